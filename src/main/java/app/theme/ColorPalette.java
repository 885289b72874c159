/*
 * Defines thirty-seven long constants that the rest of the theme code reads through static
 * getters. Each constant is computed once, during class initialization, by passing a literal to
 * r0_2.d, except swatch12, which goes through r0_2.b instead. The fields are static final and
 * assigned in declaration order. Calling any getter first triggers class initialization, which
 * runs all thirty-seven assignments before that getter returns. No getter changes its value; each
 * returns exactly what the initializer stored.
 */
package app.theme;

import h0.r0_2;

/**
 * Abstract with only static members, so callers go through the class name rather than an instance,
 * and the getters are the only public way to read the stored values.
 */
public abstract class ColorPalette {
    /**
     * Each swatch field is fixed at class load, so editing a literal here changes what the
     * matching getter returns for every caller.
     */
    private static final long swatch01 = r0_2.d(4280164658L);
    private static final long swatch02 = r0_2.d(4283059554L);
    private static final long swatch03 = r0_2.d(4283059290L);
    private static final long swatch04 = r0_2.d(4293191143L);
    private static final long swatch05 = r0_2.d(4282533473L);
    private static final long swatch06 = r0_2.d(4288914348L);
    private static final long swatch07 = r0_2.d(4284043643L);
    private static final long swatch08 = r0_2.d(4292863984L);
    private static final long swatch09 = r0_2.d(4292797417L);
    private static final long swatch10 = r0_2.d(4292211967L);
    private static final long swatch11 = r0_2.d(4293849845L);
    /**
     * Unlike its neighbours, swatch12 is built by r0_2.b from an int literal rather than by r0_2.d
     * from a long literal. If the value is edited, keep that call and argument type together.
     */
    private static final long swatch12 = r0_2.b(505492011);
    private static final long swatch13 = r0_2.d(4282855542L);
    private static final long swatch14 = r0_2.d(4284361315L);
    private static final long swatch15 = r0_2.d(4291674062L);
    private static final long swatch16 = r0_2.d(4287707483L);
    private static final long swatch17 = r0_2.d(4293595783L);
    private static final long swatch18 = r0_2.d(4278827908L);
    private static final long swatch19 = r0_2.d(4282041469L);
    /**
     * swatch20 and swatch29 are built from the same literal, as are swatch11 and swatch31. They
     * are still separate fields with separate getters, so either member of a pair can be edited
     * without touching the other.
     */
    private static final long swatch20 = r0_2.d(4291946461L);
    private static final long swatch21 = r0_2.d(4292486480L);
    private static final long swatch22 = r0_2.d(4293353601L);
    private static final long swatch23 = r0_2.d(4280230194L);
    private static final long swatch24 = r0_2.d(4279243296L);
    private static final long swatch25 = r0_2.d(4281217609L);
    private static final long swatch26 = r0_2.d(4282660219L);
    private static final long swatch27 = r0_2.d(4294498266L);
    private static final long swatch28 = r0_2.d(4294962380L);
    private static final long swatch29 = r0_2.d(4291946461L);
    private static final long swatch30 = r0_2.d(4292338679L);
    private static final long swatch31 = r0_2.d(4293849845L);
    private static final long swatch32 = r0_2.d(4292618044L);
    private static final long swatch33 = r0_2.d(4292448039L);
    private static final long swatch34 = r0_2.d(4279753828L);
    private static final long swatch35 = r0_2.d(4280900569L);
    private static final long swatch36 = r0_2.d(4292336606L);
    private static final long swatch37 = r0_2.d(4278225100L);

    /**
     * Each getter is a plain read of its like-numbered field, and getters and fields match one to
     * one from getSwatch01 through getSwatch37.
     */
    public static final long getSwatch01() {
        return swatch01;
    }

    public static final long getSwatch02() {
        return swatch02;
    }

    public static final long getSwatch03() {
        return swatch03;
    }

    public static final long getSwatch04() {
        return swatch04;
    }

    public static final long getSwatch05() {
        return swatch05;
    }

    public static final long getSwatch06() {
        return swatch06;
    }

    public static final long getSwatch07() {
        return swatch07;
    }

    public static final long getSwatch08() {
        return swatch08;
    }

    public static final long getSwatch09() {
        return swatch09;
    }

    public static final long getSwatch10() {
        return swatch10;
    }

    public static final long getSwatch11() {
        return swatch11;
    }

    public static final long getSwatch12() {
        return swatch12;
    }

    public static final long getSwatch13() {
        return swatch13;
    }

    public static final long getSwatch14() {
        return swatch14;
    }

    public static final long getSwatch15() {
        return swatch15;
    }

    public static final long getSwatch16() {
        return swatch16;
    }

    public static final long getSwatch17() {
        return swatch17;
    }

    public static final long getSwatch18() {
        return swatch18;
    }

    public static final long getSwatch19() {
        return swatch19;
    }

    public static final long getSwatch20() {
        return swatch20;
    }

    public static final long getSwatch21() {
        return swatch21;
    }

    public static final long getSwatch22() {
        return swatch22;
    }

    public static final long getSwatch23() {
        return swatch23;
    }

    public static final long getSwatch24() {
        return swatch24;
    }

    public static final long getSwatch25() {
        return swatch25;
    }

    public static final long getSwatch26() {
        return swatch26;
    }

    public static final long getSwatch27() {
        return swatch27;
    }

    public static final long getSwatch28() {
        return swatch28;
    }

    public static final long getSwatch29() {
        return swatch29;
    }

    public static final long getSwatch30() {
        return swatch30;
    }

    public static final long getSwatch31() {
        return swatch31;
    }

    public static final long getSwatch32() {
        return swatch32;
    }

    public static final long getSwatch33() {
        return swatch33;
    }

    public static final long getSwatch34() {
        return swatch34;
    }

    public static final long getSwatch35() {
        return swatch35;
    }

    public static final long getSwatch36() {
        return swatch36;
    }

    public static final long getSwatch37() {
        return swatch37;
    }
}
