package com.lanvadex.surfingapp.presentation.screens.webview_personal

import com.lanvadex.surfingapp.presentation.mvi.UiAction

/**
 * What WebViewPersonalFragment reports to MainViewModel about the site it shows.
 */
sealed class WebViewPersonalEvent : UiAction {
    /** The screen opened: the UI state starts over. */
    object Init : WebViewPersonalEvent()

    /** The cookies of a page finished in Auth mode; a `session` cookie among them is a login. */
    class SessionCookie(val sessionCookie: String) : WebViewPersonalEvent()

    /** A signed-in page was reached (true), or the screen starts (false). */
    class Enabled(val enabled: Boolean) : WebViewPersonalEvent()

    /** The site logged out: back to the login page. */
    object Logout : WebViewPersonalEvent()

    /** A path on the site's host to load. */
    class HostUrlPath(val hostUrlPath: String) : WebViewPersonalEvent()

    class UserAgent(val userAgent: String) : WebViewPersonalEvent()

    /** A redirect cookie to set for the site before loading [Url]. */
    class RedirectCookie(val cookie: String) : WebViewPersonalEvent()

    /** A full URL to load. */
    class Url(val url: String) : WebViewPersonalEvent()
}
