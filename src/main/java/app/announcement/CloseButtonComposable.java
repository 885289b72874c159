/*
 * Draws the close icon from UpdateIconProvider with the R$string.close text as its description, a
 * modifier chain built from SpacingTokens and 0.5f, and a color taken from the theme call on q0_2.
 * CloseIconComposables keeps it as closeButton.
 */
package app.announcement;

import E4.p_2;

import H.m0_2;

import H.q0_2;

import L.r_2;

import androidx.compose.ui.graphics.painter.d_2;

import com.lanvadex.surfingapp.R$string;

import e0.a_2;

import icons.UpdateIconProvider;

import r4.E_2;

import t.N0_2;

import app.theme.SpacingTokens;

final class CloseButtonComposable implements p_2 {
    public static final CloseButtonComposable INSTANCE = new CloseButtonComposable();

    public final void content(r_2 composer, int changed) {
        // Nothing changed and the composer may skip this group.
        if ((changed & 0xb) == 2 && composer.t()) {
            composer.B();
            return;
        }
        // N0_2.l applies getSpacing20() to a0.m_2.a_5 first, and a_2.a then applies 0.5f to that
        // result, so the spacing step sits inside the 0.5f step.
        a0.m_2 modifier = a_2.a(N0_2.l(a0.m_2.a_5, SpacingTokens.INSTANCE.getSpacing20()), 0.5f);
        // The color is read from q0_2.a.a(composer, q0_2.b).z() on each run, so it follows
        // whatever that call returns for the current composer.
        m0_2.d(D0.c_2.c(UpdateIconProvider.INSTANCE.getCloseIcon(), composer, 6), D0.f_2.a(R$string.close, composer, 0), modifier, q0_2.a.a(composer, q0_2.b).z(), composer, d_2.$stable | 0x180, 0);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        content((r_2) composer, ((Number) changed).intValue());
        return E_2.a;
    }
}
