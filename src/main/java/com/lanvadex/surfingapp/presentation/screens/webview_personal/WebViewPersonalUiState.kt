/*
 * Immutable screen state with cookie strings, login, mode and two flags; by default the strings
 * are empty, the mode is Personal and both flags are false.
 */
package com.lanvadex.surfingapp.presentation.screens.webview_personal

data class WebViewPersonalUiState (
    val sessionCookie: String = "",
    val allCookies: String = "",
    val login: String = "",
    val webViewMode: WebViewMode = WebViewMode.Personal,
    val isShowLoadScreen: Boolean = false,
    val isLogout: Boolean = false
)
