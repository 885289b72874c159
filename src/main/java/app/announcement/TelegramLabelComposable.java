/*
 * Renders a fixed literal label through B1_2.j, with the same arguments as EditTextComposable.
 * ColorButtonComposable uses it as the styledButton label through telegramLabel.
 */
package app.announcement;

import E4.p_2;

import H.B1_2;

import L.r_2;

import r4.E_2;

final class TelegramLabelComposable implements p_2 {
    public static final TelegramLabelComposable INSTANCE = new TelegramLabelComposable();

    public final void content(r_2 composer, int changed) {
        // Nothing changed and the composer may skip this group.
        if ((changed & 0xb) == 2 && composer.t()) {
            composer.B();
            return;
        }
        B1_2.j("Telegram", null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 262142);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Casts the composer and unboxes the flag, then returns E_2.a.
        content((r_2) composer, ((Number) changed).intValue());
        return E_2.a;
    }
}
