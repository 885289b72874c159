/*
 * Shows ComposeComponents.titledActionCard with a fixed Russian title meaning "App icon" and wires
 * its click to onClick, which only returns E_2.a. AppIconBoxComposable hosts it through
 * SettingsComposables.appIconLabel.
 */
package app.announcement;

import E4.p_2;

import L.r_2;

import r4.E_2;

final class AppIconLabelComposable implements p_2 {
    public static final AppIconLabelComposable INSTANCE = new AppIconLabelComposable();

    private static final E_2 onClick() {
        return E_2.a;
    }

    public final void content(r_2 composer, int changed) {
        // Nothing changed and the composer may skip this group.
        if ((changed & 0xb) == 2 && composer.t()) {
            composer.B();
            return;
        }
        ComposeComponents.titledActionCard(() -> onClick(), "Иконка приложения", null, composer, 54, 4);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // The casts are unchecked until runtime, so a wrong argument type fails here rather than
        // inside content.
        content((r_2) composer, ((Number) changed).intValue());
        return E_2.a;
    }
}
