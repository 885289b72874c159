package com.lanvadex.surfingapp.presentation.screens.start;

public interface StartFragmentInjector {
    /**
     * Implemented by the object generatedComponent() returns. Hilt_StartFragment calls it at most once.
     */
    void injectStartFragment(StartFragment startFragment);
}
