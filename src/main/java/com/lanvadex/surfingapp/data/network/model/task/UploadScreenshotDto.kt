/*
 * Moshi-parsed screenshot upload reply: a required error flag and descr text.
 */
package com.lanvadex.surfingapp.data.network.model.task

import com.squareup.moshi.Json

data class UploadScreenshotDto(
    @Json(name = "error")
    val error: Boolean,
    @Json(name = "descr")
    val description: String
)
