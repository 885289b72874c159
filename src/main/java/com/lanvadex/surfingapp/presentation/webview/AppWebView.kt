/*
 * A WebView subclass that passes page lifecycle, errors, progress, touch and scroll to an optional
 * webViewListener. Page-finished, error, SSL and touch events go only to a listener that is also a
 * PageEventListener; progress, scroll and navigation decisions go to any WebViewListener. Each
 * constructor installs a WebViewClient, a WebChromeClient, touch and scroll listeners and the same
 * settings, and the two must be kept in step. The public flags loadingFinished and
 * isLoadingAlmostFinished are written by those callbacks for callers to read. Loading a URL with
 * headers adds an X-Requested-With entry before the request goes to the base class.
 */
package com.lanvadex.surfingapp.presentation.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import base.BaseWebView

import com.lanvadex.surfingapp.R

import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import listener.PageEventListener
import listener.WebViewListener

import logging.AppLogger

import app.support.AppUtils
import app.support.buildErrorPage

/**
 * The lint checks suppressed here are for enabling JavaScript and for a touch listener that never
 * calls performClick.
 */
@SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
class AppWebView : BaseWebView {
    companion object

    /**
     * When this is null, every callback drops its event, and shouldOverrideUrlLoading falls
     * through to default WebView loading.
     */
    var webViewListener: WebViewListener? = null

    /**
     * Set true in onPageFinished and false in onPageStarted and shouldOverrideUrlLoading, so it is
     * false while any navigation is in flight.
     */
    var loadingFinished = false
    /**
     * True while the last reported progress was 75 to 100, false below that.
     */
    var isLoadingAlmostFinished = false

    /**
     * Constructor for code; the (Context, AttributeSet) constructor below repeats the same setup.
     */
    @JvmOverloads
    constructor(context: Context) : super(context) {
        // The surface colour is resolved once here and reused by each error page; the text and
        // error colours are resolved again on every failure.
        val colorSurface = AppUtils.resolveColorAttr(R.attr.colorSurface, context)
        webViewClient =
            object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String) {
                    // The flag is set before the listener runs, so a listener that reads
                    // loadingFinished already sees true.
                    loadingFinished = true
                    (webViewListener as? PageEventListener)?.onPageFinished(url)
                    super.onPageFinished(view, url)
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    loadingFinished = false
                    super.onPageStarted(view, url, favicon)
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest,
                    error: WebResourceError
                ) {
                    val failingUrl = request.url
                    // Only a main-frame failure swaps in the error page; failed images or scripts
                    // leave the current page as it is.
                    if (request.isForMainFrame) {
                        (webViewListener as? PageEventListener)?.onReceivedError(failingUrl, error.errorCode)
                        // The page gets the failing URL, three theme colours as hex strings, the
                        // error itself and two localized strings.
                        val html = buildErrorPage(
                            failingUrl.toString(),
                            AppUtils.toHexColorString(colorSurface),
                            AppUtils.resolveColorHex(R.attr.colorOnBackground, context),
                            AppUtils.resolveColorHex(R.attr.colorError, context),
                            error,
                            context.getString(R.string.failed_to_load_web_page),
                            context.getString(R.string.an_error_of_web_page)
                        )
                        // With a null base URL and a null history URL, the generated HTML replaces
                        // the failed page inside the view.
                        view?.loadDataWithBaseURL(
                            null,
                            html,
                            "text/html",
                            "utf-8",
                            null
                        )
                    }
                    super.onReceivedError(view, request, error)
                }

                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
                ) {
                    (webViewListener as? PageEventListener)?.onReceivedSslError(error)
                    // The base WebViewClient handles an SSL error by cancelling the request, so
                    // the listener is only told about it.
                    super.onReceivedSslError(view, handler, error)
                }

                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest
                ): WebResourceResponse? {
                    // The base client returns null, so the WebView fetches every request itself.
                    return super.shouldInterceptRequest(view, request)
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?, request: WebResourceRequest
                ): Boolean {
                    // The flag is reset first because a navigation is starting, whatever the
                    // listener decides.
                    loadingFinished = false

                    // This is null when no listener is set, and null takes the default branch
                    // below.
                    val result = webViewListener?.shouldOverrideUrlLoading(request)

                    // A true result means the listener took the URL. Otherwise the WebView loads it
                    // itself.
                    return if (result == true) {
                        true
                    } else {
                        super.shouldOverrideUrlLoading(view, request)
                    }
                }
            }
        // Whatever handleTouch returns becomes this listener's result, i.e. whether the event
        // counts as consumed.
        setOnTouchListener { view, event ->
            handleTouch(view, event)
        }

        setOnScrollChangeListener { v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            handleScroll(
                v,
                scrollX,
                scrollY,
                oldScrollX,
                oldScrollY
            )
        }

        webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest) {
                // Grant permission to access encrypted media (e.g., Widevine DRM for video playback)
                request.grant(arrayOf(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID))
            }

            override fun onProgressChanged(view: WebView, progress: Int) {
                // The listener gets the raw value before the flag below is updated.
                webViewListener?.onProgressChanged(progress)

                // Check if loading has reached a range nearing completion:
                isLoadingAlmostFinished = progress in 75..<101
                super.onProgressChanged(view, progress)
            }
        }

        // JavaScript and DOM storage are on, and pinch zoom works without on-screen buttons. File
        // access is allowed, but file URLs may not read other files or other origins.
        settings.apply {
            javaScriptEnabled = true
            loadWithOverviewMode = false
            // With the wide viewport off, the layout width is the WebView's own width in CSS
            // pixels, whatever the page's viewport meta tag says.
            useWideViewPort = false
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
            domStorageEnabled = true
            setGeolocationEnabled(true)
            // Lets scripts call window.open without a user gesture.
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
        }

        setLayerType(LAYER_TYPE_HARDWARE, null)

        // Every load goes to the network and skips the HTTP cache.
        settings.cacheMode = android.webkit.WebSettings.LOAD_NO_CACHE
        settings.databaseEnabled = true

        // Dark rendering is switched on only when the WebView supports it.
        if(WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true)
        }
    }

    /**
     * Constructor used when the view is inflated from XML; it sets up the same clients, listeners
     * and settings as the first.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val colorSurface = AppUtils.resolveColorAttr(R.attr.colorSurface, context)
        webViewClient =
            object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String) {
                    loadingFinished = true
                    (webViewListener as? PageEventListener)?.onPageFinished(url)
                    super.onPageFinished(view, url)
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    loadingFinished = false
                    super.onPageStarted(view, url, favicon)
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest,
                    error: WebResourceError
                ) {
                    val failingUrl = request.url
                    if (request.isForMainFrame) {
                        (webViewListener as? PageEventListener)?.onReceivedError(failingUrl, error.errorCode)
                        val html = buildErrorPage(
                            failingUrl.toString(),
                            AppUtils.toHexColorString(colorSurface),
                            AppUtils.resolveColorHex(R.attr.colorOnBackground, context),
                            AppUtils.resolveColorHex(R.attr.colorError, context),
                            error,
                            context.getString(R.string.failed_to_load_web_page),
                            context.getString(R.string.an_error_of_web_page)
                        )
                        view?.loadDataWithBaseURL(
                            null,
                            html,
                            "text/html",
                            "utf-8",
                            null
                        )
                    }
                    super.onReceivedError(view, request, error)
                }

                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
                ) {
                    (webViewListener as? PageEventListener)?.onReceivedSslError(error)
                    super.onReceivedSslError(view, handler, error)
                }

                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest
                ): WebResourceResponse? {
                    return super.shouldInterceptRequest(view, request)
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?, request: WebResourceRequest
                ): Boolean {
                    loadingFinished = false

                    val result = webViewListener?.shouldOverrideUrlLoading(request)

                    return if (result == true) {
                        true
                    } else {
                        super.shouldOverrideUrlLoading(view, request)
                    }
                }
            }
        setOnTouchListener { view, event ->
            handleTouch(view, event)
        }

        setOnScrollChangeListener { v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            handleScroll(
                v,
                scrollX,
                scrollY,
                oldScrollX,
                oldScrollY
            )
        }

        webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest) {
                // Grant permission to access encrypted media (e.g., Widevine DRM for video playback)
                request.grant(arrayOf(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID))
            }

            override fun onProgressChanged(view: WebView, progress: Int) {
                webViewListener?.onProgressChanged(progress)

                // Check if loading has reached a range nearing completion:
                isLoadingAlmostFinished = progress in 75..<101
                super.onProgressChanged(view, progress)
            }
        }

        settings.apply {
            javaScriptEnabled = true
            loadWithOverviewMode = false
            useWideViewPort = false
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
            domStorageEnabled = true
            setGeolocationEnabled(true)
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
        }

        setLayerType(LAYER_TYPE_HARDWARE, null)

        settings.cacheMode = android.webkit.WebSettings.LOAD_NO_CACHE
        settings.databaseEnabled = true

        if(WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun handleTouch(view: View?, event: MotionEvent?): Boolean {
        if (event != null) {
            (webViewListener as? PageEventListener)?.onTouchEvent(event)
        }
        return super.onTouchEvent(event!!)
    }

    /**
     * Only vertical values are forwarded, together with the full vertical scroll range. For
     * example, a scroll from 100 to 250 over content 3000 px tall calls onScrollChanged(250, 100,
     * 3000).
     */
    private fun handleScroll(
        v: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        webViewListener?.onScrollChanged(scrollY, oldScrollY, computeVerticalScrollRange())
    }

    /**
     * Works on a mutable copy, so the caller's map is left unchanged. The key must match exactly
     * as written, so a caller's own X-Requested-With value is kept. For example, {"Accept":
     * "text/html"} becomes {"Accept": "text/html", "X-Requested-With": ""}.
     */
    fun addRequestedWithHeader(headers: Map<String, String>): MutableMap<String, String> {
        val headersCopy = headers.toMutableMap()
        
        if (!headersCopy.containsKey("X-Requested-With")) {
            headersCopy["X-Requested-With"] = ""
        }

        return headersCopy
    }

    /**
     * The request uses the copied headers, while the log below lists the caller's original keys,
     * so the added X-Requested-With entry does not appear in it.
     */
    override fun loadUrl(
        url: String,
        additionalHttpHeaders: Map<String, String>
    ) {
        val headers = addRequestedWithHeader(additionalHttpHeaders)
        super.loadUrl(url, headers)
        // Only header names are logged; values may hold cookies or tokens
        AppLogger.e("HTTP headers: %s", additionalHttpHeaders.keys.toString())
    }
}
