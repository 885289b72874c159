/*
 * Gson model of a reply with a plain response string plus optional redirect and message fields,
 * exposed through the RedirectResponse interface.
 */
package com.cylalio.websurfapp.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.cylalio.websurfapp.data.network.model.info.ShowMessageDto
import r1.RedirectResponse

data class SimpleApiResponse(
    @SerializedName("response")
    @Expose
    val response: String,

    @SerializedName("redirect")
    @Expose
    override val redirectUrl: String?,

    @SerializedName("redirect_type")
    @Expose
    override val redirectCookie: String?,

    @SerializedName("show_message")
    @Expose
    override val showMessage: ShowMessageDto?
): RedirectResponse
