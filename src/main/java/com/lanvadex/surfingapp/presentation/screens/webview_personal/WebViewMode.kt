/*
 * A closed set of two screen modes, Auth and Personal; Personal is the mode the UI state starts
 * in.
 */
package com.lanvadex.surfingapp.presentation.screens.webview_personal

sealed class WebViewMode {
    data object Auth : WebViewMode()
    data object Personal : WebViewMode()
}
