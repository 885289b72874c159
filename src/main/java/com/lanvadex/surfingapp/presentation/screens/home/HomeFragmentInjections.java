/*
 * Sets HomeFragment's preferencesRepository field, which therefore cannot be private.
 */
package com.lanvadex.surfingapp.presentation.screens.home;

import repository.PreferencesRepository;

public abstract class HomeFragmentInjections {
    public static void injectHomeDependency(HomeFragment homeFragment, PreferencesRepository preferencesRepository) {
        homeFragment.preferencesRepository = preferencesRepository;
    }
}
