/*
 * Shows ComposeComponents.linkText with a fixed link string, with null, null and 0 around it and
 * onClick as its click handler. UrlBoxComposable hosts it through urlLabel.
 */
package app.announcement;

import E4.p_2;

import L.r_2;

import r4.E_2;

final class UrlLabelComposable implements p_2 {
    public static final UrlLabelComposable INSTANCE = new UrlLabelComposable();

    private static final E_2 onClick() {
        return E_2.a;
    }

    public final void content(r_2 composer, int changed) {
        // Nothing changed and the composer may skip this group.
        if ((changed & 0xb) == 2 && composer.t()) {
            composer.B();
            return;
        }
        // The string is the second argument, and the click lambda comes fifth, after null and 0.
        ComposeComponents.linkText(null, "portal.example/?portalportalportal/loremipsumloremipsumloremipsumloremipsum", null, 0, () -> onClick(), composer, 24624, 13);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        content((r_2) composer, ((Number) changed).intValue());
        return E_2.a;
    }
}
