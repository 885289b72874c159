/*
 * Moshi reply model for a mail task check, holding a redirect URL that may be null.
 */
package com.lanvadex.surfingapp.data.network.model.task

import com.squareup.moshi.Json

data class CheckMailTaskImplementationDto(
    @Json(name = "redirect") val redirectUrl: String?
)
