package com.lanvadex.surfingapp.presentation.screens.surfing

import org.orbitmvi.orbit.syntax.simple.SimpleSyntax
import org.orbitmvi.orbit.syntax.simple.reduce

internal class CounterIncrementUpdate {
    suspend operator fun invoke(scope: SimpleSyntax<SurfingUiState, *>) {
        // Count and step state change in one reduce, so the new count never appears alongside the
        // old step.
        scope.reduce {
            val progress = state.progressState
            state.copy(
                progressState = progress.copy(
                    totalCount = state.progressState.totalCount + 1,
                    stepState = StepState.Ready
                )
            )
        }
    }
}
