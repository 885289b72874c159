package app.surf.task

/** How a task's captcha is answered: the site's images, or reCAPTCHA. */
enum class CaptchaType {
    NATIVE,
    RECAPTCHA,
}
