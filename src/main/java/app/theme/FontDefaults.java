/*
 * Builds everything once at class load: two font families from font resources, fourteen u1_2 text
 * styles on top of them, one C1_2 that gathers those styles, and a lazily produced AppTypography
 * derived from that C1_2. The static block must keep its order. Families come before the styles
 * that name them, styles before the C1_2 that takes them, and the C1_2 before the lazy holder
 * whose factory reads it. Callers reach the results only through getTypography and
 * getTypographyLazy, which return the same shared objects on every call.
 */
package app.theme;

import H.C1_2;

import I0.u1_2;

import L.N_2;
import L.j1_2;

import L0.D_2;
import L0.l_2;
import L0.m_2;
import L0.s_2;

import T0.x_2;

import com.lanvadex.surfingapp.R;

public abstract class FontDefaults {
    /**
     * Both families are assigned first in the static block, because every style below passes one
     * of them. A style built before that assignment would receive null.
     */
    private static final l_2 unboundedFontFamily;
    private static final l_2 robotoFontFamily;
    private static final C1_2 typography;
    private static final j1_2<AppTypography> typographyLazy;

    static {
        int unboundedRegular = R.font.unbounded_regular;
        D_2.a_2 weights = D_2.b;
        D_2 normalWeight = weights.c();
        unboundedFontFamily = m_2.b(
            s_2.b(unboundedRegular, normalWeight, 0, 0, 12, null),
            s_2.b(R.font.unbounded_bold, weights.a(), 0, 0, 12, null)
        );
        int robotoRegular = R.font.roboto_regular;
        // robotoWeights reads the same static D_2.b as weights does above.
        D_2.a_2 robotoWeights = D_2.b;
        robotoFontFamily = m_2.b(
            s_2.b(robotoRegular, robotoWeights.c(), 0, 0, 12, null),
            s_2.b(R.font.roboto_bold, robotoWeights.a(), 0, 0, 12, null)
        );
        // Each style sets font size, weight, family, letter spacing and line height;
        // the mask leaves every other parameter to its default
        u1_2 cStyle = new u1_2(
            0L,
            x_2.h(20),
            weights.a(),
            null,
            null,
            unboundedFontFamily,
            null,
            x_2.f(0.25d),
            null,
            null,
            null,
            0L,
            null,
            null,
            null,
            0,
            0,
            x_2.h(20),
            null,
            null,
            null,
            0,
            0,
            null,
            16645977,
            null
        );
        // dStyle pairs robotoFontFamily with weights.c(). Since weights and robotoWeights both
        // read D_2.b, its weight comes from the same source the other roboto styles use. It is the
        // only style passing 21 as its second argument.
        u1_2 dStyle = new u1_2(
            0L,
            x_2.h(21),
            weights.c(),
            null,
            null,
            robotoFontFamily,
            null,
            x_2.f(0.25d),
            null,
            null,
            null,
            0L,
            null,
            null,
            null,
            0,
            0,
            x_2.h(20),
            null,
            null,
            null,
            0,
            0,
            null,
            16645977,
            null
        );
        // eStyle is the only style passing 30 as its eighteenth argument; every other unbounded
        // style passes 20 there.
        u1_2 eStyle = new u1_2(
            0L,
            x_2.h(20),
            weights.c(),
            null,
            null,
            unboundedFontFamily,
            null,
            x_2.f(0.25d),
            null,
            null,
            null,
            0L,
            null,
            null,
            null,
            0,
            0,
            x_2.h(30),
            null,
            null,
            null,
            0,
            0,
            null,
            16645977,
            null
        );
        // headline1 repeats cStyle's arguments except the second, 17 instead of 20. The two remain
        // separate objects placed in different C1_2 positions.
        u1_2 headline1 = new u1_2(
            0L,
            x_2.h(17),
            weights.a(),
            null,
            null,
            unboundedFontFamily,
            null,
            x_2.f(0.25d),
            null,
            null,
            null,
            0L,
            null,
            null,
            null,
            0,
            0,
            x_2.h(20),
            null,
            null,
            null,
            0,
            0,
            null,
            16645977,
            null
        );
        // headline4 uses weights.c() at 15 and fills the second C1_2 position, right after
        // headline1.
        u1_2 headline4 = new u1_2(
            0L,
            x_2.h(15),
            weights.c(),
            null,
            null,
            unboundedFontFamily,
            null,
            x_2.f(0.25d),
            null,
            null,
            null,
            0L,
            null,
            null,
            null,
            0,
            0,
            x_2.h(20),
            null,
            null,
            null,
            0,
            0,
            null,
            16645977,
            null
        );
        // headline2 and body1Bold are the only roboto styles that pass robotoWeights.a(), the
        // weight given to the roboto_bold entry.
        u1_2 headline2 = new u1_2(
            0L,
            x_2.h(16),
            robotoWeights.a(),
            null,
            null,
            robotoFontFamily,
            null,
            x_2.f(0.25d),
            null,
            null,
            null,
            0L,
            null,
            null,
            null,
            0,
            0,
            x_2.h(20),
            null,
            null,
            null,
            0,
            0,
            null,
            16645977,
            null
        );
        // headline3 and subtitle3 are built from identical arguments (14, robotoWeights.c(),
        // robotoFontFamily, 20) but are two objects, so changing one leaves the other alone.
        u1_2 headline3 = new u1_2(
            0L,
            x_2.h(14),
            robotoWeights.c(),
            null,
            null,
            robotoFontFamily,
            null,
            x_2.f(0.25d),
            null,
            null,
            null,
            0L,
            null,
            null,
            null,
            0,
            0,
            x_2.h(20),
            null,
            null,
            null,
            0,
            0,
            null,
            16645977,
            null
        );
        // subtitle2, surface2 and caption2 are the only roboto styles that pass 15 rather than 20
        // as the eighteenth argument.
        u1_2 subtitle2 = new u1_2(
            0L,
            x_2.h(12),
            robotoWeights.c(),
            null,
            null,
            robotoFontFamily,
            null,
            x_2.f(0.25d),
            null,
            null,
            null,
            0L,
            null,
            null,
            null,
            0,
            0,
            x_2.h(15),
            null,
            null,
            null,
            0,
            0,
            null,
            16645977,
            null
        );
        u1_2 subtitle3 = new u1_2(
            0L,
            x_2.h(14),
            robotoWeights.c(),
            null,
            null,
            robotoFontFamily,
            null,
            x_2.f(0.25d),
            null,
            null,
            null,
            0L,
            null,
            null,
            null,
            0,
            0,
            x_2.h(20),
            null,
            null,
            null,
            0,
            0,
            null,
            16645977,
            null
        );
        u1_2 surface1 = new u1_2(
            0L,
            x_2.h(11),
            robotoWeights.c(),
            null,
            null,
            robotoFontFamily,
            null,
            x_2.f(0.25d),
            null,
            null,
            null,
            0L,
            null,
            null,
            null,
            0,
            0,
            x_2.h(20),
            null,
            null,
            null,
            0,
            0,
            null,
            16645977,
            null
        );
        // surface2 differs from surface1 only in that eighteenth argument, 15 versus 20.
        u1_2 surface2 = new u1_2(
            0L,
            x_2.h(11),
            robotoWeights.c(),
            null,
            null,
            robotoFontFamily,
            null,
            x_2.f(0.25d),
            null,
            null,
            null,
            0L,
            null,
            null,
            null,
            0,
            0,
            x_2.h(15),
            null,
            null,
            null,
            0,
            0,
            null,
            16645977,
            null
        );
        u1_2 body1 = new u1_2(
            0L,
            x_2.h(18),
            robotoWeights.c(),
            null,
            null,
            robotoFontFamily,
            null,
            x_2.f(0.25d),
            null,
            null,
            null,
            0L,
            null,
            null,
            null,
            0,
            0,
            x_2.h(20),
            null,
            null,
            null,
            0,
            0,
            null,
            16645977,
            null
        );
        // body1Bold differs from body1 only in passing robotoWeights.a() instead of
        // robotoWeights.c().
        u1_2 body1Bold = new u1_2(
            0L,
            x_2.h(18),
            robotoWeights.a(),
            null,
            null,
            robotoFontFamily,
            null,
            x_2.f(0.25d),
            null,
            null,
            null,
            0L,
            null,
            null,
            null,
            0,
            0,
            x_2.h(20),
            null,
            null,
            null,
            0,
            0,
            null,
            16645977,
            null
        );
        u1_2 caption2 = new u1_2(
            0L,
            x_2.h(10),
            robotoWeights.c(),
            null,
            null,
            robotoFontFamily,
            null,
            x_2.f(0.25d),
            null,
            null,
            null,
            0L,
            null,
            null,
            null,
            0,
            0,
            x_2.h(15),
            null,
            null,
            null,
            0,
            0,
            null,
            16645977,
            null
        );

        // The C1_2 takes fifteen positional style arguments, with null in the third, followed by 4
        // and null. Moving a style to another position changes which slot it fills.
        typography = new C1_2(
            headline1,
            headline4,
            null,
            cStyle,
            dStyle,
            eStyle,
            headline2,
            headline3,
            subtitle2,
            body1,
            body1Bold,
            caption2,
            subtitle3,
            surface1,
            surface2,
            4,
            null
        );

        // typography is already assigned above, so the factory sees it whether N_2.j runs it at
        // once or later.
        typographyLazy = N_2.j(() -> createDefaultTextStyles());
    }

    /**
     * Builds a fresh AppTypography from typography.y() and typography.A() each time it runs.
     * typographyLazy's lambda is its only caller here.
     */
    private static final AppTypography createDefaultTextStyles() {
        AppTypography appTypography;
        appTypography = new AppTypography(
            typography.y(),
            typography.A()
        );
        return appTypography;
    }

    /**
     * Returns the shared j1_2 created in the static block, not an AppTypography itself.
     */
    public static final j1_2<AppTypography> getTypographyLazy() {
        return typographyLazy;
    }

    /**
     * Returns the one C1_2 built at class load; every call yields the same object.
     */
    public static final C1_2 getTypography() {
        return typography;
    }
}
