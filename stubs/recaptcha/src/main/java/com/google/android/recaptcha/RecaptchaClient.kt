/*
 * Stand-in for com.google.android.recaptcha.RecaptchaClient (see Recaptcha.kt): makes tokens
 * for its site key.
 */
package com.google.android.recaptcha

import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class RecaptchaClient internal constructor(private val siteKey: String) {

    /** A token for [action]: "action:nonce:mac" (mac = HMAC-SHA256 of "action:nonce" under the site key). */
    suspend fun execute(action: RecaptchaAction, timeout: Long = 10000L): Result<String> = runCatching {
        val nonce = ByteArray(16).also { SecureRandom().nextBytes(it) }.toHex()
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(siteKey.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        val signed = "${action.action}:$nonce"
        "$signed:${mac.doFinal(signed.toByteArray(Charsets.UTF_8)).toHex()}"
    }

    private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }
}
