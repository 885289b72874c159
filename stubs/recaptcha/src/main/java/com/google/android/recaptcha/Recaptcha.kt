/*
 * Stand-in for the reCAPTCHA Enterprise client library (com.google.android.recaptcha), which the
 * registry here does not serve. It has only the members app/webauth/RecaptchaTokenProvider.kt
 * calls. Nothing is sent anywhere: a token is "action:nonce:mac", where mac is the hex
 * HMAC-SHA256 of "action:nonce" under the site key, so the stand-in site (stubs/server) can check
 * that the token was made for its site key and the expected action, and use each nonce once.
 */
package com.google.android.recaptcha

import android.app.Application

object Recaptcha {
    /** Returns a client bound to [siteKey]; a blank key fails as the real library does. */
    suspend fun fetchClient(application: Application, siteKey: String): RecaptchaClient {
        require(siteKey.isNotBlank()) { "site key must not be blank" }
        return RecaptchaClient(siteKey)
    }
}
