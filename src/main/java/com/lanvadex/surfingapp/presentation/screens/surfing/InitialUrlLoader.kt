/*
 * Waits 500 ms, then asks the fragment to evaluate a query on its binding's web view and sends the
 * returned query as a SearchQuery intent. Then it sends the given web view's current URL as a
 * LoadUrl intent.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import android.net.Uri
import com.lanvadex.surfingapp.presentation.webview.AppWebView
import intent.handler.isYoutubeResultUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.loadInitialUrl(fragment: WebSurfingFragment, webView: AppWebView) {
    delay(500L)
    val bindingWebView = fragment.bindingOf().webView
    fragment.evaluateQuery(bindingWebView) { query ->
        fragment.viewModel.event(SurfingIntent.SearchQuery(query))
    }
    // A null url sends nothing, and a URL for which isYoutubeResultUrl holds is skipped.
    webView.url?.let { url ->
        val uri = Uri.parse(url)
        if (!uri.isYoutubeResultUrl()) {
            fragment.viewModel.event(SurfingIntent.LoadUrl(url))
        }
    }
}
