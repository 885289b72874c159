package com.lanvadex.surfingapp.presentation.screens.surfing

import org.orbitmvi.orbit.syntax.simple.SimpleSyntax
import org.orbitmvi.orbit.syntax.simple.reduce

internal class StringStateUpdate(
    private val value: String
) {
    suspend operator fun invoke(scope: SimpleSyntax<SurfingUiState, *>) {
        // With tracking off, nothing changes: the pending flag stays set and the token is not
        // replaced.
        if (!scope.state.helperState.isTrackingEnabled) return
        scope.reduce {
            state.copy(
                helperState = state.helperState.copy(
                    hasPendingCopy = false,
                    currentCopyToken = value
                )
            )
        }
    }
}
