/*
 * isSettingsEnabled always returns true; no input or state changes it.
 */
package com.lanvadex.surfingapp.presentation.screens.settings;

public abstract class SettingsFeatures {
    public static boolean isSettingsEnabled() {
        return true;
    }
}
