package com.lanvadex.surfingapp.presentation.screens.surfing;

public interface WebSurfingFragmentInjector {
    /**
     * Implemented by the object generatedComponent() returns. Hilt_WebSurfingFragment calls it at most once.
     */
    void injectWebSurfingFragment(WebSurfingFragment webSurfingFragment);
}
