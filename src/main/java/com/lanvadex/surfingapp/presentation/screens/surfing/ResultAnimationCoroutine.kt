/*
 * Shows the last-result field, waits for the StartTimer effect's start time in milliseconds, then
 * hides the field again.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import com.lanvadex.surfingapp.presentation.mvi.MviSideEffect
import app.databinding.FragmentWebSurfingBinding
import kotlinx.coroutines.delay
import app.support.AppUtils

internal class ResultAnimationCoroutine(
    private val binding: FragmentWebSurfingBinding,
    private val event: MviSideEffect,
) {

    suspend fun animateResult() {
        AppUtils.show(binding.llLastResultField)

        // The cast throws ClassCastException unless the effect is SurfingEffect.StartTimer, so
        // this class needs that effect.
        delay((event as SurfingEffect.StartTimer).startTime)

        AppUtils.hide(binding.llLastResultField)
    }

}
