/*
 * Wraps the new-tab prompt in an AnimatedVisibility that follows the new tab state's isVisible
 * flag, entering over 500 ms and leaving over 300 ms. While it is visible, an
 * AnimatedPromptContent is built from that state and the fragment.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

internal class AnimatedVisibilityContent(private val fragment: WebSurfingFragment) {
    @Composable
    fun Content() {
        val newTabState = fragment.uiState.value.surfingHelperUiState.newTabState
        // The tab slides in and out by its full size.
        AnimatedVisibility(
            visible = newTabState.isVisible,
            enter = l.s_2.B(tween(500, easing = m.N_2.c())) { it },
            exit = l.s_2.F(tween(300, easing = m.N_2.c())) { it },
        ) {
            // Content is an extension on AnimatedVisibilityScope, so apply calls it inside the
            // animation lambda's receiver scope.
            AnimatedPromptContent(newTabState, fragment).apply {
                Content()
            }
        }
    }
}
