package app.domain

/** Confirms a task with reCAPTCHA ([app.webauth.RecaptchaTokenProvider]); [action] is the site key. */
interface AppInfoSource {
    suspend fun verifyTransaction(action: String): Result<String>
}
