/*
 * Shows the last-result field, keeps it visible for the pause effect's duration, then hides it.
 */
package com.cylalio.websurfapp.presentation.screens.surfing

import binding.FragmentWebSurfingBinding
import com.cylalio.websurfapp.presentation.mvi.MviSideEffect
import kotlinx.coroutines.delay
import ui.ResultVisibility

internal class ResultAnimationCoroutine(
    private val binding: FragmentWebSurfingBinding,
    private val step: MviSideEffect,
) {
    suspend fun run() {
        with(binding) {
            ResultVisibility.show(llLastResultField)
            // step must be a SurfingSideEffect.PauseEffect, or this cast throws
            // ClassCastException.
            delay((step as SurfingSideEffect.PauseEffect).duration())
            ResultVisibility.hide(llLastResultField)
        }
    }
}
