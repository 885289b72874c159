package com.lanvadex.surfingapp.presentation.screens.surfing

import org.orbitmvi.orbit.syntax.simple.SimpleSyntax
import org.orbitmvi.orbit.syntax.simple.reduce

internal class FlagStateUpdate(
    private val value: Boolean
) {
    /**
     * Overwrites isBreakPlayedPreviously with the constructor value, so repeating it with the same
     * value changes nothing.
     */
    suspend operator fun invoke(scope: SimpleSyntax<SurfingUiState, *>) {
        scope.reduce {
            state.copy(
                helperState = state.helperState.copy(isBreakPlayedPreviously = value)
            )
        }
    }
}
