package com.lanvadex.surfingapp.presentation.screens.webview_personal

import com.lanvadex.surfingapp.presentation.mvi.UiAction
import app.auth.AuthRequest

/**
 * Class actions are not data classes, so two with equal values are still unequal.
 */
sealed class WebViewAction : UiAction {

    object Reset : WebViewAction()

    class AuthRequested(val authRequest: AuthRequest) : WebViewAction()

    class HostUrlPath(val hostUrlPath: String) : WebViewAction()

    class Url(val url: String) : WebViewAction()

    object Cancel : WebViewAction()

    class SessionCookie(val sessionCookie: String) : WebViewAction()

    class UserAgent(val userAgent: String) : WebViewAction()

    class Cookie(val cookie: String) : WebViewAction()

    object Logout : WebViewAction()

    class Enabled(val enabled: Boolean) : WebViewAction()

}
