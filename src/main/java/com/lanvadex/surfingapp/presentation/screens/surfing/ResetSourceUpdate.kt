package com.lanvadex.surfingapp.presentation.screens.surfing

import org.orbitmvi.orbit.syntax.simple.SimpleSyntax
import org.orbitmvi.orbit.syntax.simple.reduce

internal class ResetSourceUpdate {
    /**
     * Returns the source id to Loading, the state that SourceIdStateUpdate replaces with a
     * TextState.
     */
    suspend operator fun invoke(scope: SimpleSyntax<SurfingUiState, *>) {
        scope.reduce {
            state.copy(
                helperState = state.helperState.copy(
                    sourceIdState = SurfingLoadingState.Loading
                )
            )
        }
    }
}
