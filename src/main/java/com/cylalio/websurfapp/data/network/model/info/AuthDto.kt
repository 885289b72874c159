/*
 * Gson model of an authentication reply: account, letter count and current version, plus a user
 * agent string, its saved timestamp and integer flags for clearing temporary files and cookies.
 * Every field is nullable, so an error-only reply leaves the rest null.
 */
package com.cylalio.websurfapp.data.network.model.info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AuthDto(
    @SerializedName("account")
    @Expose
    val account: AccountDto?,

    @SerializedName("letters_count")
    @Expose
    val lettersCount: String?,

    @SerializedName("current_version")
    @Expose
    val currentVersion: String?,

    @SerializedName("user_agent")
    @Expose
    val userAgent: String?,

    @SerializedName("saved_ua_timestamp")
    @Expose
    val savedUaTimestamp: String?,

    @SerializedName("clear_temporary_files")
    @Expose
    val clearTemporaryFiles: Int?,

    @SerializedName("clear_cookies")
    @Expose
    val clearCookies: Int?,

    @SerializedName("error")
    @Expose
    val error: String?
)
