package com.lanvadex.surfingapp.presentation.screens.surfing

import org.orbitmvi.orbit.syntax.simple.SimpleSyntax
import org.orbitmvi.orbit.syntax.simple.reduce

/**
 * Reads and rewrites the state inside one reduce, so the reset applies to the state current at
 * that moment.
 */
internal class MadeStateUpdate {

    suspend operator fun invoke(scope: SimpleSyntax<SurfingUiState, *>) {
        scope.reduce {
            val current = state
            val progress = current.progressState

            current.copy(
                progressState = progress.copy(
                    // Resets the first two scroll values, keeps the third.
                    scrollData = progress.scrollData.copy(0, 0)
                )
            )
        }
    }
}
