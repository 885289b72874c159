/*
 * Stand-in for com.google.android.recaptcha.RecaptchaAction (see Recaptcha.kt): the action a
 * token is made for.
 */
package com.google.android.recaptcha

class RecaptchaAction private constructor(val action: String) {
    companion object {
        fun custom(customAction: String): RecaptchaAction = RecaptchaAction(customAction)
    }
}
