/*
 * Moshi model of a screenshot upload reply, holding an error flag and description text.
 */
package com.cylalio.websurfapp.data.network.model.task

import com.squareup.moshi.Json

data class UploadScreenshotDto(
    @Json(name = "error")
    val error: Boolean,
    @Json(name = "descr")
    val description: String
)
