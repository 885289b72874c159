/*
 * Shows the new-tab prompt card inside an animated visibility scope and fills it from the
 * fragment's current UI state and its tab service's web view. Closing from the card first blanks
 * that web view, then sends the view model a CloseNewWebViewTab intent.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import app.settings.screen.WebViewCard

internal class AnimatedPromptContent(
    private val tab: NewWebViewTabState,
    private val fragment: WebSurfingFragment,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        WebViewCard(
            url = tab.url,
            hasBrowserOption = fragment.uiState.value.browserOptions.option.isAvailable,
            options = fragment.uiState.value.surfingHelperUiState.newTabState.showOptions,
            removeCurrentTab = { closeTab(fragment) },
            event = PromptEventForwarder(fragment.viewModel),
            webView = fragment.webViewTabService.webView,
        )
    }

    private fun closeTab(fragment: WebSurfingFragment) {
        // Loading about:blank replaces the shared web view's page before the view model handles
        // the close.
        fragment.webViewTabService.webView.loadUrl("about:blank")
        fragment.viewModel.event(
            SurfingIntent.CloseNewWebViewTab,
        )
    }
}
