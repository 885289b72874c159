package com.lanvadex.surfingapp.presentation.screens.surfing

import org.orbitmvi.orbit.syntax.simple.SimpleSyntax
import org.orbitmvi.orbit.syntax.simple.reduce

internal class OtherToggleUpdate {
    suspend operator fun invoke(scope: SimpleSyntax<SurfingUiState, *>) {
        // Negates the current isOtherSwitchOn; isSwitchOn is left as it is.
        scope.reduce {
            state.copy(
                helperState = state.helperState.copy(
                    isOtherSwitchOn = !state.helperState.isOtherSwitchOn
                )
            )
        }
    }
}
