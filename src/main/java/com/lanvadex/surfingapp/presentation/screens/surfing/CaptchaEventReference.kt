/*
 * Adapts a SurfingViewModel into an MviEvent callback that forwards every event to its event
 * method unchanged.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import com.lanvadex.surfingapp.presentation.mvi.MviEvent

class CaptchaEventReference(
    private val receiver: SurfingViewModel
) : (MviEvent) -> Unit {

    override fun invoke(p0: MviEvent) {
        sendEvent(p0)
    }

    fun sendEvent(p0: MviEvent) { receiver.event(p0) }

}
