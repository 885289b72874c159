/*
 * Pairs a NativeCaptcha's images with a reCAPTCHA key, used by the captcha confirmation of a task.
 */
package app.surf.task

data class CaptchaData(
    val nativeCaptcha: NativeCaptcha,
    val recaptchaApiKey: String,
)
