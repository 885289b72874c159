package com.lanvadex.surfingapp.presentation.screens.webview_personal

import com.lanvadex.surfingapp.presentation.mvi.UiAction
import app.auth.AuthRequest

/**
 * Class actions are not data classes, so two with equal values are still unequal.
 */
sealed class WebViewAction : UiAction {

    /** The screen opened: the UI state starts over. */
    object Reset : WebViewAction()

    class AuthRequested(val authRequest: AuthRequest) : WebViewAction()

    /** A path on the site's host to load. */
    class HostUrlPath(val hostUrlPath: String) : WebViewAction()

    /** A full URL to load. */
    class Url(val url: String) : WebViewAction()

    object Cancel : WebViewAction()

    /** The cookies of a page finished in Auth mode; a `session` cookie among them is a login. */
    class SessionCookie(val sessionCookie: String) : WebViewAction()

    class UserAgent(val userAgent: String) : WebViewAction()

    /** A redirect cookie to set for the site before loading [Url]. */
    class Cookie(val cookie: String) : WebViewAction()

    /** The site logged out: back to the login page. */
    object Logout : WebViewAction()

    /** A signed-in page was reached (true), or the screen starts (false). */
    class Enabled(val enabled: Boolean) : WebViewAction()

}
