/*
 * Draws a Surface on a0.m_2.a_5, with 350 and 80 each passed through i_2.g into N0_2.n, and fills
 * it with the appIconLabel lambda from SettingsComposables, which wraps AppIconLabelComposable.
 */
package app.announcement;

import E4.p_2;

import L.r_2;

import T0.i_2;

import r4.E_2;

import t.N0_2;

final class AppIconBoxComposable implements p_2 {
    public static final AppIconBoxComposable INSTANCE = new AppIconBoxComposable();

    public final void content(r_2 composer, int changed) {
        // Nothing changed and the composer may skip this group.
        if ((changed & 0xb) == 2 && composer.t()) {
            composer.B();
            return;
        }
        LayoutKt.Surface(N0_2.n(a0.m_2.a_5, i_2.g(350), i_2.g(80)), null, SettingsComposables.INSTANCE.getAppIconLabel(), composer, 390, 2);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // A first argument that is not an r_2, or a second that is not a Number, throws
        // ClassCastException before content runs.
        content((r_2) composer, ((Number) changed).intValue());
        return E_2.a;
    }
}
