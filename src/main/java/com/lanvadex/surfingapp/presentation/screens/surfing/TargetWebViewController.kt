package com.lanvadex.surfingapp.presentation.screens.surfing

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebResourceRequest
import com.google.android.material.appbar.AppBarLayout
import com.lanvadex.surfingapp.presentation.mvi.MviEvent
import com.lanvadex.surfingapp.presentation.webview.AppWebView
import listener.WebViewListener

/**
 * The web view of a new tab (a link a task opens beside its page). Its pages are reported like
 * those of the task web view, and its load progress goes to [onProgress].
 */
@SuppressLint("SetJavaScriptEnabled")
class TargetWebViewController(
    context: Context,
    val sendEvent: (MviEvent) -> Unit,
    appBar: AppBarLayout?,
    private val onProgress: (Int) -> Unit,
) {
    val webView: AppWebView = AppWebView(context).apply {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        setNestedTouchEventListener(appBar)
        webViewListener = object : WebViewListener {
            override fun onProgressChanged(progress: Int) = onProgress(progress)

            override fun onPageFinished(url: String) = sendEvent(SurfingIntent.UrlChanged(url))

            override fun shouldOverrideUrlLoading(request: WebResourceRequest?): Boolean {
                request?.url?.let { sendEvent(SurfingIntent.LoadUrl(it.toString())) }
                return false
            }
        }
    }
}
