/*
 * Moshi model of a user info reply, holding account details, a letter count, the current version
 * and an error, each as Strings.
 */
package com.cylalio.websurfapp.data.network.model.user_info

import com.squareup.moshi.Json

/**
 * Every field is nullable, so an absent key yields null instead of failing.
 */
data class UserInfoDto(
    @Json(name = "account")
    val accountInfo: AccountInfoDto?,
    @Json(name = "letters_count")
    val lettersCount: String?,
    @Json(name = "current_version")
    val currentVersion: String?,
    @Json(name = "error")
    val error: String?
)
