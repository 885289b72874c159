/*
 * Moshi model of account details. The balance is kept as a String, and the notification setting is
 * a nullable Int.
 */
package com.cylalio.websurfapp.data.network.model.user_info

import com.squareup.moshi.Json

data class AccountInfoDto(
    @Json(name = "login")
    val login: String,
    @Json(name = "balance")
    val balance: String,
    @Json(name = "email_notifications")
    val isAllowEmailNotifications: Int?
)
