/*
 * Renders ComposeComponents.styledButton with palette swatch 37 and a text color from the theme,
 * using SettingsComposables' telegramLabel as the label and appIcon as the icon. Its click goes to
 * onClick. ColorItemComposable hosts this button through the colorButton lambda.
 */
package app.announcement;

import E4.p_2;

import H.q0_2;

import L.r_2;

import app.theme.ColorPalette;

import r4.E_2;

final class ColorButtonComposable implements p_2 {
    public static final ColorButtonComposable INSTANCE = new ColorButtonComposable();

    private static final E_2 onClick() {
        return E_2.a;
    }

    public final void content(r_2 composer, int changed) {
        // Nothing changed and the composer may skip this group.
        if ((changed & 0xb) == 2 && composer.t()) {
            composer.B();
            return;
        }
        // Both colors are read as longs before the call, and textColor depends on the composer
        // passed in.
        long swatchColor = ColorPalette.getSwatch37();
        long textColor = q0_2.a.a(composer, q0_2.b).B();
        SettingsComposables settingsComposables = SettingsComposables.INSTANCE;
        // textColor goes in the third position and swatchColor in the fourth. The local
        // settingsComposables reference supplies both slot lambdas.
        ComposeComponents.styledButton(null, false, textColor, swatchColor, settingsComposables.getTelegramLabel(), settingsComposables.getAppIcon(), () -> onClick(), composer, 1797120, 3);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        content((r_2) composer, ((Number) changed).intValue());
        return E_2.a;
    }
}
