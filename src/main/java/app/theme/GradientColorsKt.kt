/*
 * Exposes gradient colors through a static composition local and turns color pairs into them.
 */
package app.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

val LocalGradientColors = staticCompositionLocalOf { GradientColors() }

fun Pair<Color, Color>.toGradientColors() = GradientColors(first, second)
