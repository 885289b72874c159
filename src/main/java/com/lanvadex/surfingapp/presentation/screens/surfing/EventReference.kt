/*
 * Callback adapter that passes each MviEvent straight to a SurfingViewModel's event method, as
 * CaptchaEventReference does.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import com.lanvadex.surfingapp.presentation.mvi.MviEvent

class EventReference(
    private val receiver: SurfingViewModel
) : (MviEvent) -> Unit {

    override fun invoke(p0: MviEvent) {
        sendEvent(p0)
    }

    fun sendEvent(p0: MviEvent) { receiver.event(p0) }

}
