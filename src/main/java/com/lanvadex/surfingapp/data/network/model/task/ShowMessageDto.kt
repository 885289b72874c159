/*
 * Carries a message to show: text, title, button label and link, all nullable.
 */
package com.lanvadex.surfingapp.data.network.model.task

import com.squareup.moshi.Json

data class ShowMessageDto(
    @Json(name = "text") val text: String?,
    @Json(name = "title") val title: String?,
    @Json(name = "button_name") val buttonName: String?,
    @Json(name = "link") val link: String?
)
