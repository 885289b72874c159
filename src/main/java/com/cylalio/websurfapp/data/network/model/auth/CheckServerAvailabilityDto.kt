/*
 * Wraps one date string, which Moshi reads from the "date" key.
 */
package com.cylalio.websurfapp.data.network.model.auth

import com.squareup.moshi.Json

data class CheckServerAvailabilityDto(
    @Json(name = "date")
    val date: String
)
