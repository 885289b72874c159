package app.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import app.theme.colors.AlertColors
import app.theme.colors.SliderTickColors

/** The Kotlin form of TypographyDefaults.java: with no provider, every color is unspecified. */
val LocalExtraColors = staticCompositionLocalOf {
    ExtraColors(
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Pair(Color.Unspecified, Color.Unspecified),
        Pair(Color.Unspecified, Color.Unspecified),
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        SliderTickColors(Color.Unspecified, Color.Unspecified),
        Color.Unspecified,
        AlertColors()
    )
}
