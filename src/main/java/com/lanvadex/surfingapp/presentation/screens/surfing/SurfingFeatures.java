/*
 * isSurfingEnabled always returns true; no input or state changes it.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing;

public abstract class SurfingFeatures {
    public static boolean isSurfingEnabled() {
        return true;
    }
}
