/*
 * Calls ComposeComponents.userAvatar with an empty string as its first argument and onClick as its
 * click handler. EmptyBoxComposable hosts it through emptyLabel.
 */
package app.announcement;

import E4.p_2;

import L.r_2;

import r4.E_2;

final class EmptyLabelComposable implements p_2 {
    public static final EmptyLabelComposable INSTANCE = new EmptyLabelComposable();

    private static final E_2 onClick() {
        return E_2.a;
    }

    public final void content(r_2 composer, int changed) {
        // Nothing changed and the composer may skip this group.
        if ((changed & 0xb) == 2 && composer.t()) {
            composer.B();
            return;
        }
        ComposeComponents.userAvatar("", () -> onClick(), composer, 54);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // A non-r_2 composer or a non-Number flag throws ClassCastException here.
        content((r_2) composer, ((Number) changed).intValue());
        return E_2.a;
    }
}
