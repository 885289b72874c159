/*
 * Defines the four states a single step can be in.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

sealed class StepState {
    data object Ready: StepState()
    data object Initial: StepState()
    data object Done: StepState()
    data object Mistake: StepState()
}
