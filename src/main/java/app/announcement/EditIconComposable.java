/*
 * Shows ComposeComponents.titledCard with two fixed Russian strings, a title saying funds are not
 * being withdrawn and a subtitle about payment systems and timings. Its click goes to onClick.
 * SettingsComposables stores this class as noFundsContent, and NoFundsBoxComposable hosts it.
 */
package app.announcement;

import E4.p_2;

import L.r_2;

import r4.E_2;

final class EditIconComposable implements p_2 {
    public static final EditIconComposable INSTANCE = new EditIconComposable();

    private static final E_2 onClick() {
        return E_2.a;
    }

    public final void content(r_2 composer, int changed) {
        // Nothing changed and the composer may skip this group.
        if ((changed & 0xb) == 2 && composer.t()) {
            composer.B();
            return;
        }
        // The click lambda comes first, followed by null and false, and then the title and
        // subtitle in that order.
        ComposeComponents.titledCard(() -> onClick(), null, false, "Не выводятся средства", "Подробнее о платёжных системах и сроках", null, composer, 27654, 38);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        content((r_2) composer, ((Number) changed).intValue());
        return E_2.a;
    }
}
