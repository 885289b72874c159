/*
 * Moshi-parsed alert JSON: id, title and text are required, while button_name, link and background
 * may be null.
 */
package com.lanvadex.surfingapp.data.network.model.user_info

import com.squareup.moshi.Json

data class AlertDto(
    @Json(name = "id")
    val id: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "text")
    val text: String,
    @Json(name = "button_name")
    val buttonName: String?,
    @Json(name = "link")
    val link: String?,
    @Json(name = "background")
    val background: String?,
)
