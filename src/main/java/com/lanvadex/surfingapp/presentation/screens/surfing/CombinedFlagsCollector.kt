package com.lanvadex.surfingapp.presentation.screens.surfing

import org.orbitmvi.orbit.syntax.simple.SimpleSyntax

internal class CombinedFlagsCollector(
    private val scope: SimpleSyntax<SurfingUiState, *>,
    private val viewModel: SurfingViewModel
) {

    suspend fun collectFlags(isMadeSteps: Boolean, isBreakPlayed: Boolean, isAtHome: Boolean) {
        val currentState = scope.state
        val batch = currentState.progressState
        val isForegroundMode = batch.isForegroundMode
        // Blocks the switch only when in foreground mode away from home; foreground at home, or
        // background anywhere, may switch.
        val shouldSwitch = !(isForegroundMode && !isAtHome)
        if ((isMadeSteps || isBreakPlayed) && shouldSwitch) {
            viewModel.prepareSurfingMode()
            // Reads scope.state again rather than currentState, so the copy starts from the tab
            // state after prepareSurfingMode.
            viewModel.updateWebViewTabState(
                scope.state.helperState.webViewTabState.copy(showSurfingMode = true)
            )
        }
    }
}
