/*
 * Moshi model of a server-availability reply, holding only a date string.
 */
package com.lanvadex.surfingapp.data.network.model.auth

import com.squareup.moshi.Json

data class CheckServerAvailabilityDto(
    @Json(name = "date") val date: String
)
