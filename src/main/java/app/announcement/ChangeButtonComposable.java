/*
 * Renders the text of the R$string.change resource, read through f_2.a with the composer, by
 * calling B1_2.j with every other optional argument left at null, zero or false.
 */
package app.announcement;

import D0.f_2;

import E4.p_2;

import H.B1_2;

import L.r_2;

import r4.E_2;

import com.lanvadex.surfingapp.R$string;

final class ChangeButtonComposable implements p_2 {
    public static final ChangeButtonComposable INSTANCE = new ChangeButtonComposable();

    public final void content(r_2 composer, int changed) {
        // Nothing changed and the composer may skip this group.
        if ((changed & 0xb) == 2 && composer.t()) {
            composer.B();
            return;
        }
        // Same call shape as EditTextComposable and TelegramLabelComposable, except that the text
        // comes from a resource lookup and the first int after composer is 0 where those two pass
        // 6.
        B1_2.j(f_2.a(R$string.change, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        content((r_2) composer, ((Number) changed).intValue());
        return E_2.a;
    }
}
