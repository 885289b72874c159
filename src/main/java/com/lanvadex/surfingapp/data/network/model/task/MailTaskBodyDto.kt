/*
 * Holds the body of a mail task, decoded by Moshi from JSON keys named in each @Json annotation;
 * its three captcha fields implement Confirmed.
 */
package com.lanvadex.surfingapp.data.network.model.task

import com.squareup.moshi.Json

/**
 * Every field has a default: empty strings, zero timer and timeout, and null referer, header and
 * recaptcha token, so MailTaskDto can build one with no arguments.
 */
data class MailTaskBodyDto(
    @Json(name = "ch") val ch: String = "",
    @Json(name = "url") val url: String = "",
    @Json(name = "referer") val referer: String? = null,
    @Json(name = "x_requested_with") val xRequestedWith: String? = null,
    @Json(name = "timer") val timer: Int = 0,
    @Json(name = "timeout") val timeout: Int = 0,
    @Json(name = "instructions") val instructions: String = "",
    @Json(name = "captcha_small") override val captchaSmall: String = "",
    @Json(name = "captcha_big") override val captchaBig: String = "",
    @Json(name = "verify_with_recaptcha") override val verifyWithRecaptchaToken: String? = null
) : Confirmed
