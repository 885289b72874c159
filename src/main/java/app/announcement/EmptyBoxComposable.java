/*
 * Draws a square Surface whose two sides both come from one size value, filled with the emptyLabel
 * lambda, which wraps EmptyLabelComposable. SettingsComposables.emptyBox wraps this class.
 */
package app.announcement;

import E4.p_2;

import L.r_2;

import T0.i_2;

import r4.E_2;

import t.N0_2;

final class EmptyBoxComposable implements p_2 {
    public static final EmptyBoxComposable INSTANCE = new EmptyBoxComposable();

    public final void content(r_2 composer, int changed) {
        // Nothing changed and the composer may skip this group.
        if ((changed & 0xb) == 2 && composer.t()) {
            composer.B();
            return;
        }
        a0.m_2.a_2 modifier = a0.m_2.a_5;
        // A single float feeds both arguments of N0_2.n, so the two sides stay equal. The int 70
        // widens to 70.0f, and changing it changes both sides.
        float size = 70;
        LayoutKt.Surface(N0_2.n(modifier, i_2.g(size), i_2.g(size)), null, SettingsComposables.INSTANCE.getEmptyLabel(), composer, 390, 2);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        content((r_2) composer, ((Number) changed).intValue());
        return E_2.a;
    }
}
