package com.lanvadex.surfingapp;

import android.webkit.WebSettings;
import androidx.webkit.WebSettingsCompat;
import java.util.Map;
import java.util.WeakHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the WebView APK's part of {@link WebSettingsCompat} under Robolectric, which has no WebView
 * APK: the framework reports algorithmic darkening (API 33+) while the APK side is missing. It keeps the
 * setting per WebSettings, as the APK does. Registered in robolectric.properties.
 */
@Implements(WebSettingsCompat.class)
public class ShadowWebSettingsCompat {
    private static final Map<WebSettings, Boolean> DARKENING = new WeakHashMap<>();

    @Implementation
    public static void setAlgorithmicDarkeningAllowed(WebSettings settings, boolean allow) {
        DARKENING.put(settings, allow);
    }

    @Implementation
    public static boolean isAlgorithmicDarkeningAllowed(WebSettings settings) {
        return DARKENING.getOrDefault(settings, false);
    }
}
