/*
 * Moshi maps a server response onto this class, carrying account info, counters, user-agent data,
 * cleanup flags, script text and an error string, each under its @Json wire key.
 */
package com.cylalio.websurfapp.data.network.model.auth

import com.squareup.moshi.Json
import com.cylalio.websurfapp.data.network.model.user_info.AccountInfoDto

/**
 * Every property is nullable, so a response missing any key still parses with null there; the two
 * clear flags are integers and the rest are strings.
 */
data class AuthDto(
    @Json(name = "account")
    val accountInfo: AccountInfoDto?,
    @Json(name = "letters_count")
    val lettersCount: String?,
    @Json(name = "current_version")
    val currentVersion: String?,
    @Json(name = "user_agent")
    val userAgent: String?,
    @Json(name = "saved_ua_timestamp")
    val savedUaTimestamp: String?,
    @Json(name = "clear_temporary_files")
    val clearTemporaryFiles: Int?,
    @Json(name = "clear_cookies")
    val clearCookies: Int?,
    @Json(name = "error")
    val error: String?,
    @Json(name = "search_query_js")
    val searchQueryJs: String?
)
