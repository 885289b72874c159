/*
 * Draws the button icon from UpdateIconProvider by turning it into a painter with D0.c_2.c and the
 * composer, then passing it to m0_2.d with null description and modifier. SettingsComposables
 * keeps it as appIcon, and ColorButtonComposable puts it in styledButton's slot after the label.
 */
package app.announcement;

import E4.p_2;

import H.m0_2;

import icons.UpdateIconProvider;

import L.r_2;

import androidx.compose.ui.graphics.painter.d_2;

import r4.E_2;

final class AppIconComposable implements p_2 {
    public static final AppIconComposable INSTANCE = new AppIconComposable();

    public final void content(r_2 composer, int changed) {
        // Nothing changed and the composer may skip this group.
        if ((changed & 0xb) == 2 && composer.t()) {
            composer.B();
            return;
        }
        m0_2.d(D0.c_2.c(UpdateIconProvider.INSTANCE.getButtonIcon(), composer, 6), null, null, 0L, composer, d_2.$stable | 0x30, 12);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Unboxes the Number to an int, so a non-Number second argument throws here.
        content((r_2) composer, ((Number) changed).intValue());
        return E_2.a;
    }
}
