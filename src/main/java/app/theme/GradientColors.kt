/*
 * Start and end colors of a two-stop gradient; both default to unspecified.
 */
package app.theme

import androidx.compose.ui.graphics.Color

data class GradientColors(
    val start: Color = Color.Unspecified,
    val end: Color = Color.Unspecified,
)
