package com.lanvadex.surfingapp.presentation.screens.surfing

import org.orbitmvi.orbit.syntax.simple.SimpleSyntax
import org.orbitmvi.orbit.syntax.simple.reduce

internal class ModeStateUpdate {
    /**
     * Marks the step Done; CounterIncrementUpdate is the update that sets it back to Ready.
     */
    suspend operator fun invoke(scope: SimpleSyntax<SurfingUiState, *>) {
        scope.reduce {
            state.copy(
                progressState = state.progressState.copy(stepState = StepState.Done)
            )
        }
    }
}
