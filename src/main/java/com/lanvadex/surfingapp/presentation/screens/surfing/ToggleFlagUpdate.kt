package com.lanvadex.surfingapp.presentation.screens.surfing

import org.orbitmvi.orbit.syntax.simple.SimpleSyntax
import org.orbitmvi.orbit.syntax.simple.reduce

internal class ToggleFlagUpdate {
    suspend operator fun invoke(scope: SimpleSyntax<SurfingUiState, *>) {
        // Flips the value seen inside reduce, so two toggles in a row restore the original value.
        scope.reduce {
            state.copy(
                helperState = state.helperState.copy(
                    isSwitchOn = !state.helperState.isSwitchOn
                )
            )
        }
    }
}
