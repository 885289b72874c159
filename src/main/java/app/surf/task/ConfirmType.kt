/*
 * How a task is confirmed: not yet chosen, by captcha with its data and chosen type, through a
 * social API, or by a countdown of seconds.
 */
package app.surf.task

sealed class ConfirmType {
    data object Initial : ConfirmType()

    class CaptchaConfirm(
        val captchaData: CaptchaData,
        val selectedCaptchaType: CaptchaType,
    ) : ConfirmType()

    data object SocialApi : ConfirmType()

    class Countdown(
        val seconds: Int,
    ) : ConfirmType()
}
