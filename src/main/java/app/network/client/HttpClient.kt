package app.network.client

import android.content.Context
import android.webkit.WebSettings

object HttpClient {
    /** The user agent the system's WebView sends. */
    fun getWebViewUserAgent(context: Context): String = WebSettings.getDefaultUserAgent(context)
}
