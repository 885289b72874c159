/*
 * Turns a layout-inflated WebView into the app's main browser. setup enables scripting, zoom, DOM
 * storage, geolocation and cookies, then hands page events to a BrowserClient and starts at
 * UrlConfig.START_URL. The client is built from the activity, this view, the callbacks and the
 * DEBUG flag. The same client also backs a JsBridge exposed to pages as "HTMLOUT". setup must run
 * once after inflation and before any other page load.
 */
package com.cylalio.websurfapp.web.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cylalio.websurfapp.activity.AppBrowserActivity;

public class AppBrowser extends WebView {

    /**
     * Stays null until setup creates it.
     */
    private BrowserClient client;

    public AppBrowser(Context context, AttributeSet X) { super(context, X); }

    @SuppressLint("SetJavaScriptEnabled")
    public void setup(AppBrowserActivity mainActivity, BrowserClient.BrowserCallback callbacks, boolean DEBUG) {

        setVisibility(VISIBLE);

        setSoundEffectsEnabled(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setAllowContentAccess(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setSupportZoom(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setGeolocationEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        getSettings().setLoadsImagesAutomatically(true);
        // Geolocation data is kept under the app's private files directory.
        getSettings().setGeolocationDatabasePath(getContext().getFilesDir().getPath());
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookies can be allowed per view only from Lollipop (API 21) on; older
        // platforms get just the global accept-cookie flag.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            cookieManager.setAcceptThirdPartyCookies(this, true);
        else
            cookieManager.setAcceptCookie(true);

        this.client = new BrowserClient(mainActivity, this, callbacks, DEBUG);
        // Registered before the first load, because a JavaScript interface added to a WebView
        // becomes visible to pages only from the next page load on.
        addJavascriptInterface(new BrowserClient.JsBridge(this.client), "HTMLOUT");
        setWebViewClient(this.client);
        this.client.loadUrl(UrlConfig.START_URL);
    }
}
