/*
 * Gson model of an action reply: a non-null result string plus an optional error string.
 */
package com.cylalio.websurfapp.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiActionResult(
    @SerializedName("result")
    @Expose
    val result: String,

    @SerializedName("error")
    @Expose
    val error: String?
)
