/*
 * Sets up a WebView with JavaScript, storage, geolocation, pinch zoom and no HTTP cache, and
 * relays touch and scroll events to an optional listener. The init block installs AppWebViewClient
 * and AppWebChromeClient, each given this view. A listener set later through setWebViewListener
 * sees only the events that arrive after it is set.
 */
package com.cylalio.websurfapp.presentation.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebSettings
import base.BaseWebView
import listener.TouchWebViewListener
import listener.WebViewListener

@SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
class AppWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : BaseWebView(context, attrs) {

    companion object {

        val requestHeaders = mapOf(
            "X-Requested-With" to ""
        )
    }

    var loadingFinished = false

    var loadingAlmostFinished = false


    private var webViewListener: WebViewListener? = null

    init {

        webViewClient = AppWebViewClient(this)

        setOnTouchListener(::handleTouch)
        setOnScrollChangeListener(::handleScroll)

        webChromeClient = AppWebChromeClient(this)


        // Overview mode and wide viewport are off, so pages lay out at the view's own width; pinch
        // zoom works without on-screen zoom buttons.
        with(settings) {
            javaScriptEnabled = true
            loadWithOverviewMode = false
            useWideViewPort = false
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)

            domStorageEnabled = true
            setGeolocationEnabled(true)

            setJavaScriptCanOpenWindowsAutomatically(true)

            allowFileAccess = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
        }


        setLayerType(LAYER_TYPE_HARDWARE, null)
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.databaseEnabled = true


    }

    private fun handleTouch(view: View, event: MotionEvent?): Boolean {

        // Only a listener that is also a TouchWebViewListener sees touches; the inherited
        // onTouchEvent still handles each event, so scrolling and zoom carry on.
        event?.let { (webViewListener as? TouchWebViewListener)?.onTouch(it) }

        return super.onTouchEvent(event!!)
    }

    private fun handleScroll(view: View, x: Int, y: Int, oldX: Int, oldY: Int) {

        // The listener gets the new and old vertical offsets plus the full scrollable content
        // height; horizontal offsets are dropped.
        webViewListener?.onScroll(y, oldY, computeVerticalScrollRange())
    }


    fun getWebViewListener(): WebViewListener? {
        return webViewListener
    }

    fun setWebViewListener(webViewListener: WebViewListener?) {
        this.webViewListener = webViewListener
    }


}
