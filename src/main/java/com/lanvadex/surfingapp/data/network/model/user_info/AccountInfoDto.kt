/*
 * Moshi-parsed account object, held by SurfTaskDto under its account key.
 */
package com.lanvadex.surfingapp.data.network.model.user_info

import com.squareup.moshi.Json

/**
 * Only login and balance must be present; email_notifications arrives as an Int, not a Boolean.
 */
data class AccountInfoDto(
    @Json(name = "login")
    val login: String,
    @Json(name = "balance")
    val balance: String,
    @Json(name = "avatar")
    val avatar: String?,
    @Json(name = "referal_link")
    val referalLink: String?,
    @Json(name = "status")
    val status: String?,
    @Json(name = "email_notifications")
    val isAllowEmailNotifications: Int?
)
