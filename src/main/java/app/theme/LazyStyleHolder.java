/*
 * Keeps one shared j1_2 from N_2.j whose factory builds a BackgroundTheme from 0L and 0.0f.
 */
package app.theme;

import L.N_2;
import L.j1_2;

public abstract class LazyStyleHolder {
    private static final j1_2<BackgroundTheme> defaultStyle = N_2.j(() -> createDefaultStyle());

    /**
     * Builds a new BackgroundTheme each time it runs.
     */
    private static final BackgroundTheme createDefaultStyle() {
        // Mask 3 leaves both values to the constructor's defaults
        return new BackgroundTheme(0L, 0.0f, 3, null);
    }

    public static final j1_2<BackgroundTheme> getDefaultStyle() {
        return defaultStyle;
    }
}
