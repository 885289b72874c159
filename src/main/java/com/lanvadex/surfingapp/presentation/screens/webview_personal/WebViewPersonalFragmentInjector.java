package com.lanvadex.surfingapp.presentation.screens.webview_personal;

public interface WebViewPersonalFragmentInjector {
    /**
     * Implemented by the object generatedComponent() returns. Hilt_WebViewPersonalFragment calls it at most once.
     */
    void injectWebViewPersonalFragment(WebViewPersonalFragment webViewPersonalFragment);
}
