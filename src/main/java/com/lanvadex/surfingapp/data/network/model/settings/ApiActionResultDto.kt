/*
 * Moshi reply model for settings calls; result and error may each be null.
 */
package com.lanvadex.surfingapp.data.network.model.settings

import com.squareup.moshi.Json

data class ApiActionResultDto(
    @Json(name = "result") val result: String?,
    @Json(name = "error") val error: String?,
)
