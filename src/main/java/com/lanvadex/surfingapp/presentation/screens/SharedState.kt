package com.lanvadex.surfingapp.presentation.screens

import app.user.UserInfo
import com.lanvadex.surfingapp.presentation.screens.webview_personal.WebViewPersonalUiState

/**
 * The state of [app.authwebview.MainViewModel], which the start screen, the tabs and the personal
 * web view share.
 */
data class SharedState(
    val isNoInternet: Boolean = false,
    val userInfo: UserInfo = UserInfo(),
    val uiState: WebViewPersonalUiState = WebViewPersonalUiState(),
)
