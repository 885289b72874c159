/*
 * Renders ComposeComponents.textActionButton with the fixed Russian text "Load", null as its first
 * argument, two false flags, and onClick as its click handler. LoadBoxComposable hosts it.
 */
package app.announcement;

import E4.p_2;

import L.r_2;

import r4.E_2;

final class LoadButtonComposable implements p_2 {
    public static final LoadButtonComposable INSTANCE = new LoadButtonComposable();

    private static final E_2 onClick() {
        return E_2.a;
    }

    public final void content(r_2 composer, int changed) {
        // Nothing changed and the composer may skip this group.
        if ((changed & 0xb) == 2 && composer.t()) {
            composer.B();
            return;
        }
        // The text is the fourth argument, after null, false and false, and the click lambda
        // follows it.
        ComposeComponents.textActionButton(null, false, false, "Загрузить", () -> onClick(), composer, 27648, 7);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        content((r_2) composer, ((Number) changed).intValue());
        return E_2.a;
    }
}
