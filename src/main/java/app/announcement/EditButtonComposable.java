/*
 * Renders ComposeComponents.styledButton with 0L for both colors, no icon, and the editText lambda
 * as its label, so it nests EditTextComposable. Clicks go to onClick. EditIconBoxComposable hosts
 * it through editButton.
 */
package app.announcement;

import E4.p_2;

import L.r_2;

import r4.E_2;

final class EditButtonComposable implements p_2 {
    public static final EditButtonComposable INSTANCE = new EditButtonComposable();

    private static final E_2 onClick() {
        return E_2.a;
    }

    public final void content(r_2 composer, int changed) {
        // Nothing changed and the composer may skip this group.
        if ((changed & 0xb) == 2 && composer.t()) {
            composer.B();
            return;
        }
        // Passes null for the icon slot, where ColorButtonComposable passes appIcon. The two
        // colors are 0L rather than palette values.
        ComposeComponents.styledButton(null, false, 0L, 0L, SettingsComposables.INSTANCE.getEditText(), null, () -> onClick(), composer, 1597440, 47);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        content((r_2) composer, ((Number) changed).intValue());
        return E_2.a;
    }
}
