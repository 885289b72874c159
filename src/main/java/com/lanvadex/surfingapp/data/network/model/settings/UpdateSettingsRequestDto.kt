/*
 * Moshi request body for changing language and automatic task checking, with action defaulting to
 * update_prefs.
 */
package com.lanvadex.surfingapp.data.network.model.settings

import com.squareup.moshi.Json

data class UpdateSettingsRequestDto(
    @Json(name = "action") val action: String = "update_prefs",
    @Json(name = "change_language") val languageParam: String,
    @Json(name = "check_new_surfing_automatically") val isCheckNewTaskAutomatically: Int
)
