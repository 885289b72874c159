package com.lanvadex.surfingapp.presentation.screens.home;

/**
 * Implemented by the object generatedComponent() returns. Hilt_HomeFragment calls it at most once.
 */
public interface HomeFragmentInjector {
    void injectHomeFragment(HomeFragment homeFragment);
}
