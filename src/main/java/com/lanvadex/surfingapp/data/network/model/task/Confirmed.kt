package com.lanvadex.surfingapp.data.network.model.task

/**
 * Implementers must supply all three strings, and none of them may be null.
 */
interface Confirmed {
    val captchaSmall: String
    val captchaBig: String
    val verifyWithRecaptchaToken: String
}
