/*
 * Holds a social task body with the same keys as the mail body plus page_id, but with no captcha
 * fields and no Confirmed interface.
 */
package com.lanvadex.surfingapp.data.network.model.task

import com.squareup.moshi.Json

/**
 * Every field has a default, so a body with no keys holds blank strings, null referer and header,
 * and a zero timer and timeout.
 */
data class SocialTaskBodyDto(
    @Json(name = "page_id") val pageId: String = "",
    @Json(name = "ch") val ch: String = "",
    @Json(name = "url") val url: String = "",
    @Json(name = "referer") val referer: String? = null,
    @Json(name = "x_requested_with") val xRequestedWith: String? = null,
    @Json(name = "timer") val timer: Int = 0,
    @Json(name = "timeout") val timeout: Int = 0,
    @Json(name = "instructions") val instructions: String = ""
)
