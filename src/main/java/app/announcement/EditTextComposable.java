/*
 * Renders the fixed Russian literal for "Change" through B1_2.j with all optional arguments at
 * defaults. SettingsComposables.editText wraps it, and EditButtonComposable uses it as its label.
 */
package app.announcement;

import E4.p_2;

import H.B1_2;

import L.r_2;

import r4.E_2;

final class EditTextComposable implements p_2 {
    public static final EditTextComposable INSTANCE = new EditTextComposable();

    public final void content(r_2 composer, int changed) {
        // Nothing changed and the composer may skip this group.
        if ((changed & 0xb) == 2 && composer.t()) {
            composer.B();
            return;
        }
        B1_2.j("Изменить", null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 262142);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Returns E_2.a after content so the call fits the p_2 signature.
        content((r_2) composer, ((Number) changed).intValue());
        return E_2.a;
    }
}
