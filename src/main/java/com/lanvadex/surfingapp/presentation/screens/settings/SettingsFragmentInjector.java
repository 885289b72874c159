package com.lanvadex.surfingapp.presentation.screens.settings;

public interface SettingsFragmentInjector {
    /**
     * Implemented by the object generatedComponent() returns. Hilt_SettingsFragment calls it at most once.
     */
    void injectSettingsFragment(SettingsFragment settingsFragment);
}
