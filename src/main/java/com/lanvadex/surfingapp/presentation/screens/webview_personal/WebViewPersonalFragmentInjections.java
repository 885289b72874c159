package com.lanvadex.surfingapp.presentation.screens.webview_personal;

import app.server.TestingServerProvider;
import repository.PreferencesRepository;

public abstract class WebViewPersonalFragmentInjections {
    public static void injectSessionStore(WebViewPersonalFragment webViewPersonalFragment, PreferencesRepository preferencesRepository) {
        webViewPersonalFragment.preferencesRepository = preferencesRepository;
    }

    public static void injectTestingServerProvider(WebViewPersonalFragment webViewPersonalFragment, TestingServerProvider testingServerProvider) {
        webViewPersonalFragment.testingServerProvider = testingServerProvider;
    }
}
