package com.lanvadex.surfingapp.presentation.screens.webview_personal

import mvi.UiEvent

/**
 * Commands delivered as UiEvent values, kept apart from WebViewPersonalUiState.
 */
sealed class WebViewCommand: UiEvent {
    class OpenUrl(val url: String) : WebViewCommand()
    class LoadPath(val urlPath: String) : WebViewCommand()
}
