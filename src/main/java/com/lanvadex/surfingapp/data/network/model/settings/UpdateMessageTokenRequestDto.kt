/*
 * Moshi request body carrying a push token, with action defaulting to update_prefs.
 */
package com.lanvadex.surfingapp.data.network.model.settings

import com.squareup.moshi.Json

data class UpdateMessageTokenRequestDto(
    @Json(name = "action") val action: String = "update_prefs",
    @Json(name = "push_token") val token: String
)
