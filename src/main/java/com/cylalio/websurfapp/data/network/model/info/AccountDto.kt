/*
 * Gson model of the account object nested in both AuthDto and UserInfoDto.
 */
package com.cylalio.websurfapp.data.network.model.info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AccountDto(
    @SerializedName("login")
    @Expose
    val login: String,

    @SerializedName("balance")
    @Expose
    val balance: String,

    @SerializedName("email_notifications")
    @Expose
    val isAllowEmailNotifications: Int?
)
