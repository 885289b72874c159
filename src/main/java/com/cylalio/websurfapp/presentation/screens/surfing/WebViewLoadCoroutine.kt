/*
 * After a 500 ms delay, hooks URI selection on the fragment's web view to send Search intents,
 * then reports the view's current page as UrlChanged.
 */
package com.cylalio.websurfapp.presentation.screens.surfing

import android.net.Uri
import com.cylalio.websurfapp.presentation.webview.AppWebView
import kotlinx.coroutines.delay
import utils.UriUtils

internal class WebViewLoadCoroutine(
    private val fragment: WebSurfingFragment,
    private val view: AppWebView,
) {
    suspend fun run() {
        delay(500)

        with(fragment) {
            onUriSelected(fragmentBinding.webview) { sendSearch(it) }

            // A null url sends nothing.
            this@WebViewLoadCoroutine.view.url?.let { url ->
                val isSearch = UriUtils.isSearchUri(Uri.parse(url))
                // Search result pages are skipped, so only ordinary pages update the URL.
                if (!isSearch) {
                    fragmentViewModel.onIntent(SurfingIntent.UrlChanged(url))
                }
            }
        }
    }
    private fun sendSearch(query: String) {
        fragment.fragmentViewModel.onIntent(SurfingIntent.Search(query))
    }
}
