/*
 * One entry of the ipweb_socials list: Moshi reads its icon, name, url, color and
 * content_description keys as strings.
 */
package com.lanvadex.surfingapp.data.network.model.user_info

import com.squareup.moshi.Json

data class IpwebSocialDto(
    @Json(name ="icon") val icon: String,
    @Json(name ="name") val name: String,
    @Json(name ="url") val url: String,
    @Json(name ="color") val color: String,
    @Json(name ="content_description") val contentDescription: String
)
