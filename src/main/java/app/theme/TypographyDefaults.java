/*
 * Despite its name, produces an ExtraColors, not a typography value, built lazily through a shared
 * j1_2 from N_2.j.
 */
package app.theme;

import L.N_2;
import L.j1_2;

import app.colors.ColorPair;
import app.colors.ColorSet;

import h0.p0_2;

public abstract class TypographyDefaults {
    private static final j1_2<ExtraColors> defaultTypography = N_2.j(() -> createDefaultTypography());

    private static final ExtraColors createDefaultTypography() {
        ExtraColors extraColors;
        // Every plain argument of ExtraColors below gets color.e(). Only the two r4.r_2 pairs, the
        // ColorPair, the ColorSet and the final null differ.
        p0_2.a_2 color = p0_2.b;
        // Each r4.r_2 takes two p0_2.g(color.e()) results, while the ColorPair takes two raw
        // color.e() values and a trailing null.
        extraColors = new ExtraColors(
            color.e(),
            color.e(),
            color.e(),
            color.e(),
            color.e(),
            color.e(),
            color.e(),
            new r4.r_2(p0_2.g(color.e()), p0_2.g(color.e())),
            new r4.r_2(p0_2.g(color.e()), p0_2.g(color.e())),
            color.e(),
            color.e(),
            color.e(),
            color.e(),
            color.e(),
            color.e(),
            color.e(),
            color.e(),
            color.e(),
            color.e(),
            color.e(),
            new ColorPair(color.e(), color.e(), null),
            color.e(),
            // Mask 63 leaves all six colors to the constructor's defaults
            new ColorSet(0L, 0L, 0L, 0L, 0L, 0L, 63, null),
            null
        );
        return extraColors;
    }

    public static final j1_2<ExtraColors> getDefaultTypography() {
        return defaultTypography;
    }
}
