/*
 * Moshi request body reporting the app version as surf_version, with action defaulting to
 * update_prefs.
 */
package com.lanvadex.surfingapp.data.network.model.settings

import com.squareup.moshi.Json

data class UpdateAppVersionInfoRequestDto(
    @Json(name = "action") val action: String = "update_prefs",
    @Json(name = "surf_version") val appVersion: String
)
