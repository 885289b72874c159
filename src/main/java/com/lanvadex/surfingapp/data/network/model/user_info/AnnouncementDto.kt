/*
 * Moshi-parsed announcement JSON, shaped like AlertDto without background: id, title and text are
 * required, button_name and link nullable.
 */
package com.lanvadex.surfingapp.data.network.model.user_info

import com.squareup.moshi.Json

data class AnnouncementDto(
    @Json(name = "id")
    val id: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "text")
    val text: String,
    @Json(name = "button_name")
    val buttonName: String?,
    @Json(name = "link")
    val link: String?
)
