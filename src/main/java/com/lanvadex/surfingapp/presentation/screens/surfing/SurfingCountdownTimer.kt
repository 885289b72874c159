/*
 * Counts down, pushing each tick's remaining time into the view model as formatted text.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import app.support.CountdownTimer

public class SurfingCountdownTimer(
    millisInFuture: Long,
    private val viewModel: SurfingViewModel,
    private val onFinish: (() -> Unit)?
) : CountdownTimer(millisInFuture) {

    override fun onTick(millisUntilFinished: Long) {
        // Publishes the remaining time as formatted text.
        viewModel.updateSurfingState(SurfingState.FormattedTime(formatMinutesSeconds(millisUntilFinished)))
    }

    /**
     * Updates the view model in a fixed order (running flag off, finished state, then the
     * break-finish intent) before invoking the caller's callback, which is skipped when null.
     */
    override fun onFinish() {
        viewModel.setTimerRunning(false)
        viewModel.updateSurfingState(SurfingState.Finished)
        viewModel.sendEvent(SurfingIntent.OnBreakTimerFinish)
        onFinish?.invoke()
    }
}
