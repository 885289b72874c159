package app.theme.colors

import androidx.compose.ui.graphics.Color

/** The card colors of the home screen messages, one per background kind. */
data class AlertColors(
    val info: Color = Color.Unspecified,
    val success: Color = Color.Unspecified,
    val warning: Color = Color.Unspecified,
    val neutral: Color = Color.Unspecified,
    val critical: Color = Color.Unspecified,
    val promo: Color = Color.Unspecified,
)
