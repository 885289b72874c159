/*
 * Wraps a SurfingViewModel as a no-argument callback that cancels its pending native captcha
 * request.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

class CancelCaptchaReference(
    private val receiver: SurfingViewModel
) : () -> Unit {

    override fun invoke() {
        cancelCaptcha()
    }

    fun cancelCaptcha() { receiver.cancelNativeCaptchaRequest() }

}
