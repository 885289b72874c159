/*
 * Holds the body of a mail task decoded by Moshi, with each property bound to its JSON key by
 * @Json. The defaults turn missing keys into empty strings, zeros or null, so a no-argument
 * instance is valid. The three captcha fields implement Confirmed.
 */
package com.cylalio.websurfapp.data.network.model.task

import com.squareup.moshi.Json

data class MailTaskBodyDto(
    @param:Json(name = "ch")
    val ch: String = "",

    @param:Json(name = "url")
    val url: String = "",

    @param:Json(name = "referer")
    val referer: String? = null,

    @param:Json(name = "timer")
    val timer: Int = 0,

    @param:Json(name = "timeout")
    val timeout: Int = 0,

    @param:Json(name = "instructions")
    val instructions: String = "",

    @param:Json(name = "captcha_small")
    override val captchaSmall: String = "",

    @param:Json(name = "captcha_big")
    override val captchaBig: String = "",

    @param:Json(name = "verify_with_recaptcha")
    override val verifyWithRecaptchaToken: String? = null
) : Confirmed
