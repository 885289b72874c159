/*
 * Exposes nine floats through getters on a single INSTANCE. Each float is i_2.g applied to the
 * number in its name and is computed once at class load.
 */
package app.theme;

import T0.i_2;

public final class SpacingTokens {
    /**
     * INSTANCE is created before the spacing fields are assigned, because static initializers run
     * in declaration order. The constructor is empty, but any code added there that read those
     * fields would see 0.0f.
     */
    public static final SpacingTokens INSTANCE = new SpacingTokens();
    private static final float spacing2 = i_2.g(2);
    private static final float spacing3 = i_2.g(3);
    private static final float spacing4 = i_2.g(4);
    private static final float spacing8 = i_2.g(8);
    private static final float spacing10 = i_2.g(10);
    private static final float spacing16 = i_2.g(16);
    private static final float spacing20 = i_2.g(20);
    private static final float spacing24 = i_2.g(24);
    private static final float spacing30 = i_2.g(30);

    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private SpacingTokens() {
    }

    public final float getSpacing2() {
        return spacing2;
    }

    public final float getSpacing3() {
        return spacing3;
    }

    public final float getSpacing4() {
        return spacing4;
    }

    public final float getSpacing8() {
        return spacing8;
    }

    public final float getSpacing10() {
        return spacing10;
    }

    public final float getSpacing16() {
        return spacing16;
    }

    public final float getSpacing20() {
        return spacing20;
    }

    public final float getSpacing24() {
        return spacing24;
    }

    public final float getSpacing30() {
        return spacing30;
    }
}
