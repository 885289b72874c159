/*
 * Shows ComposeComponents.balanceDisplay with a fixed amount string ending in the ruble sign, with
 * onClick as its click handler. PriceBoxComposable hosts it.
 */
package app.announcement;

import E4.p_2;

import L.r_2;

import r4.E_2;

final class PriceLabelComposable implements p_2 {
    public static final PriceLabelComposable INSTANCE = new PriceLabelComposable();

    private static final E_2 onClick() {
        return E_2.a;
    }

    public final void content(r_2 composer, int changed) {
        // Nothing changed and the composer may skip this group.
        if ((changed & 0xb) == 2 && composer.t()) {
            composer.B();
            return;
        }
        // The amount is a string literal, so nothing in this class computes or formats it.
        ComposeComponents.balanceDisplay(null, "12394 ₽", () -> onClick(), composer, 432, 1);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        content((r_2) composer, ((Number) changed).intValue());
        return E_2.a;
    }
}
