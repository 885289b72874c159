/*
 * Renders ComposeComponents.switchRow with false for both flags and a fixed Russian title about
 * receiving push messages for new tasks. Each change goes to onCheckedChange, which forwards to
 * ignoreChecked and returns E_2.a, so the new value is not kept in this class.
 */
package app.announcement;

import E4.p_2;

import L.r_2;

import r4.E_2;

final class PushToggleComposable implements p_2 {
    public static final PushToggleComposable INSTANCE = new PushToggleComposable();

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
        // The lambda casts its argument to Boolean and unboxes it, so a null or non-Boolean value
        // throws before onCheckedChange runs.
        ComposeComponents.switchRow(value -> onCheckedChange((Boolean) value), false, false, "Получать пуш о новых заданиях", composer, 3462, 2);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        content((r_2) composer, ((Number) changed).intValue());
        return E_2.a;
    }
}
