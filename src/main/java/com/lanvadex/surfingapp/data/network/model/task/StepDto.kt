/*
 * Describes one step decoded from JSON by Moshi; every property is nullable with no default, so
 * any absent key becomes null.
 */
package com.lanvadex.surfingapp.data.network.model.task

import com.squareup.moshi.Json

data class StepDto(
    @Json(name = "text")
    val text: String?,
    @Json(name = "timer")
    val timer: Long?,
    @Json(name = "url")
    val url: String?,
    @Json(name = "target")
    val target: Int?,
    @Json(name = "scroll")
    val scroll: Int?,
    @Json(name = "query")
    val query: String?,
)
