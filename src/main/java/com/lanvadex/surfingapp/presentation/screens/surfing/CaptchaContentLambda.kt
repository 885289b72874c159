/*
 * Composable body that renders CaptchaContent from the fragment's current UI state, taking the
 * native captcha state and the loading hint from it. The close, cancel and event callbacks are
 * routed back to the fragment and its view model.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import L.r_2
import captcha.CaptchaContent

internal class CaptchaContentLambda(
    private val fragment: WebSurfingFragment,
) : Function2<r_2, Int, Unit> {

    override fun invoke(p1: r_2, p2: Int) {
        val composer = p1
        // Skip when the composer reports nothing has changed
        if ((p2 and 0xb) == 2 && composer.t()) {
            composer.B()
        } else {
            // Each call builds fresh callback wrappers over the view model. Closing only sets the
            // fragment's VIP notification flag to false and sends nothing to the view model.
            CaptchaContent(
                onCloseCaptcha = {
                    WebSurfingFragment.getVipNotificationVisible(fragment).value = false
                    Unit
                },
                nativeCaptchaState = WebSurfingFragment.getUiState(fragment).value.nativeCaptchaState,
                showLoadingHint = WebSurfingFragment.getUiState(fragment).value.showLoadingHint,
                onCancelCaptcha = CancelCaptchaReference(WebSurfingFragment.viewModelOf(fragment)),
                onEvent = CaptchaEventReference(WebSurfingFragment.viewModelOf(fragment)),
                composer = p1,
                changed = 0,
            )
        }
    }

}
