/*
 * Gson model of a user info reply that shares the account, letters_count, current_version and
 * error keys with AuthDto but has html_response instead of the user agent and clearing flags.
 */
package com.cylalio.websurfapp.data.network.model.info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserInfoDto(
    @SerializedName("account")
    @Expose
    val account: AccountDto?,

    @SerializedName("letters_count")
    @Expose
    val lettersCount: String?,

    @SerializedName("current_version")
    @Expose
    val currentVersion: String?,

    @SerializedName("error")
    @Expose
    val error: String?,

    @SerializedName("html_response")
    @Expose
    val htmlResponse: String?
)
