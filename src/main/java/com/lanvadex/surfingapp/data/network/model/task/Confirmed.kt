package com.lanvadex.surfingapp.data.network.model.task

/**
 * Implementers supply both captcha images; the reCAPTCHA site key may be null.
 */
interface Confirmed {
    val captchaSmall: String
    val captchaBig: String
    val verifyWithRecaptchaToken: String?
}
