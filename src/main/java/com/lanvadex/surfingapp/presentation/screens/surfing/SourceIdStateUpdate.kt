package com.lanvadex.surfingapp.presentation.screens.surfing

import org.orbitmvi.orbit.syntax.simple.SimpleSyntax
import org.orbitmvi.orbit.syntax.simple.reduce

internal class SourceIdStateUpdate {
    suspend operator fun invoke(scope: SimpleSyntax<SurfingUiState, *>) {
        // Takes the id from currentSource inside reduce, so it matches the source held at the
        // moment of the update.
        scope.reduce {
            state.copy(
                helperState = state.helperState.copy(
                    sourceIdState = SurfingLoadingState.TextState(
                        state.progressState.currentSource.id
                    )
                )
            )
        }
    }
}
