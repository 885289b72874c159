/*
 * Renders ComposeComponents.toggleRow with the fixed Russian title "Colour theme", using the same
 * flags and ints as PushToggleComposable's switchRow. Each change passes through onCheckedChange
 * to ignoreChecked, which returns E_2.a.
 */
package app.announcement;

import E4.p_2;

import L.r_2;

import r4.E_2;

final class ThemeToggleComposable implements p_2 {
    public static final ThemeToggleComposable INSTANCE = new ThemeToggleComposable();

    public static E_2 onCheckedChange(boolean checked) {
        return ignoreChecked(checked);
    }

    private static final E_2 ignoreChecked(boolean checked) {
        return E_2.a;
    }

    public final void content(r_2 composer, int changed) {
        // Nothing changed and the composer may skip this group.
        if ((changed & 0xb) == 2 && composer.t()) {
            composer.B();
            return;
        }
        // The Boolean cast and unboxing throw on a null or non-Boolean argument before
        // onCheckedChange is reached.
        ComposeComponents.toggleRow(value -> onCheckedChange((Boolean) value), false, false, "Цветовая тема", composer, 3462, 2);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        content((r_2) composer, ((Number) changed).intValue());
        return E_2.a;
    }
}
