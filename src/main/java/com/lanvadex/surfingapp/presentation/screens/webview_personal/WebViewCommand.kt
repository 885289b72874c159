/*
 * Two one-shot commands, sent as MVI side effects, carrying either a full URL to open or a URL
 * path to load.
 */
package com.lanvadex.surfingapp.presentation.screens.webview_personal

import com.lanvadex.surfingapp.presentation.mvi.MviSideEffect as UiEvent

sealed class WebViewCommand: UiEvent {
    class OpenUrl(val url: String) : WebViewCommand()
    class LoadPath(val urlPath: String) : WebViewCommand()
}
