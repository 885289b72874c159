/*
 * The update_app section of user info: version, url and size, all read as strings.
 */
package com.lanvadex.surfingapp.data.network.model.user_info

import com.squareup.moshi.Json

data class UpdateAppDto(
    @Json(name ="version") val version: String,
    @Json(name ="url") val url: String,
    @Json(name ="size") val size: String
)
