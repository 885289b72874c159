package com.lanvadex.surfingapp.presentation.screens.update;

public interface UpdateFragmentInjector {
    /**
     * Implemented by the object generatedComponent() returns. Hilt_UpdateFragment calls it at most once.
     */
    void injectUpdateFragment(UpdateFragment updateFragment);
}
