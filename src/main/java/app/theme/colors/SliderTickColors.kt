package app.theme.colors

import androidx.compose.ui.graphics.Color

/** The tick colors of the task text size slider. */
data class SliderTickColors(
    val inactiveTickColor: Color,
    val activeTickColor: Color,
)
