package listener

import android.webkit.WebResourceRequest

/**
 * The listener AppWebView reports to: load progress, scrolling, find-on-page results and
 * navigation requests, plus the page callbacks of [PageEventListener].
 */
interface WebViewListener : PageEventListener {
    fun onProgressChanged(progress: Int) {}

    fun onScrollChanged(scrollY: Int, oldScrollY: Int, contentHeight: Int) {}

    fun onFindResultReceived(activeMatchOrdinal: Int, numberOfMatches: Int, doneCounting: Int) {}

    /** True when the listener has taken the URL and the web view must not load it. */
    fun shouldOverrideUrlLoading(request: WebResourceRequest?): Boolean = false
}
