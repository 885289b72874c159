/*
 * Holds two text styles, one for announcement titles and one for bodies.
 */
package app.theme

import androidx.compose.ui.text.TextStyle

data class AppTypography(
    val announcementTitle: TextStyle,
    val announcementBody: TextStyle
)
