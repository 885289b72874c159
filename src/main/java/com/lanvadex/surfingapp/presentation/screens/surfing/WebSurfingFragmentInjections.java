package com.lanvadex.surfingapp.presentation.screens.surfing;

import headers.HeaderProvider;

public abstract class WebSurfingFragmentInjections {
    /**
     * Stores the HeaderProvider in the field named headerProvider, which cannot be private.
     */
    public static void injectWebSurfingDependency(WebSurfingFragment webSurfingFragment, HeaderProvider headerProvider) {
        webSurfingFragment.headerProvider = headerProvider;
    }
}
