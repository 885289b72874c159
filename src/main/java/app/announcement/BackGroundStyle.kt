package app.announcement

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape

/** The background of a caption: its color and shape; the defaults draw nothing. */
data class BackGroundStyle(
    val color: Color = Color.Transparent,
    val shape: Shape = RectangleShape,
)
