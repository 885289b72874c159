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
    /** Home: the user info is loading (the refresh indicator spins). */
    val isLoading: Boolean = false,
    /** Home: a refresh on return to the screen, without the indicator. */
    val isRefreshing: Boolean = false,
    /** Home: the user info offers a newer version (the update banner). */
    val isUpdateAvailable: Boolean = false,
)
