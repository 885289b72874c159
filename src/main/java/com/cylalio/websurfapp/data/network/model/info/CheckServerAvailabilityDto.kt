/*
 * Gson model of a server availability check reply, holding one data string.
 */
package com.cylalio.websurfapp.data.network.model.info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CheckServerAvailabilityDto(
    @SerializedName("data")
    @Expose
    val data: String
)
