/*
 * Gson model of a message to show the user, with text, title, button label and link, each of which
 * may be null on its own.
 */
package com.cylalio.websurfapp.data.network.model.info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ShowMessageDto(
    @SerializedName("text")
    @Expose
    val text: String?,

    @SerializedName("title")
    @Expose
    val title: String?,

    @SerializedName("button_name")
    @Expose
    val buttonName: String?,

    @SerializedName("link")
    @Expose
    val link: String?
)
