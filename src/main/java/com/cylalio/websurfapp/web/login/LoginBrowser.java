/*
 * Configures a layout-inflated WebView for a login page. It uses the main browser's scripting,
 * zoom, storage, geolocation and cookie setup, but without its file-access and image-loading
 * settings. setup routes page events to a LoginCallbacks built from the activity, this view, the
 * listener and DEBUG. It also exposes a LoginJsBridge to pages as "HTMLOUT". setup itself loads no
 * page, so a load has to follow it.
 */
package com.cylalio.websurfapp.web.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class LoginBrowser extends WebView {

    /**
     * Assigned in setup and installed as the WebViewClient, so it receives this view's navigation
     * events.
     */
    private LoginCallbacks client;

    public LoginBrowser(Context context, AttributeSet X) { super(context, X); }

    @SuppressLint("SetJavaScriptEnabled")
    public void setup(Activity mainActivity, LoginCallbacks.LoginListener listener, boolean DEBUG) {
        setVisibility(VISIBLE);

        setSoundEffectsEnabled(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setLoadWithOverviewMode(true);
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
        getSettings().setGeolocationDatabasePath(getContext().getFilesDir().getPath());
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // Same split as in the main browser: per-view third-party cookies from Lollipop on,
        // otherwise only the global cookie flag.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            cookieManager.setAcceptThirdPartyCookies(this, true);
        else
            cookieManager.setAcceptCookie(true);

        this.client = new LoginCallbacks(mainActivity, this, listener, DEBUG);

        // Registered before any page is loaded, so the first page shown already sees the bridge.
        addJavascriptInterface(new LoginCallbacks.LoginJsBridge(), "HTMLOUT");
        setWebViewClient(this.client);
    }
}
