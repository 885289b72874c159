/*
 * The vip section of user info, with id, url, payment and type all read as strings.
 */
package com.lanvadex.surfingapp.data.network.model.user_info

import com.squareup.moshi.Json

data class VipDto(
    @Json(name ="id") val id: String,
    @Json(name = "url") val url: String,
    @Json(name = "payment") val payment: String,
    @Json(name ="type") val type: String
)
