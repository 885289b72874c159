package app.theme

import androidx.compose.ui.unit.dp

/**
 * The Kotlin form of SpacingTokens.java: the same nine values, and the role names the screens use
 * for them.
 */
object SpacingTokens {
    val spacing2 = 2.dp
    val spacing3 = 3.dp
    val spacing4 = 4.dp
    val spacing8 = 8.dp
    val spacing10 = 10.dp
    val spacing16 = 16.dp
    val spacing20 = 20.dp
    val spacing24 = 24.dp
    val spacing30 = 30.dp

    val spacingNone = 0.dp
    val extraSmall = spacing4
    val small = spacing8
    val medium = spacing10
    val large = spacing16
    val indicatorGap = spacing8
    val sectionGap = spacing10
    val itemGap = spacing24
    val sectionSpacing = spacing10
    val itemSpacing = spacing20
    val contentSpacing = spacing16
    val contentPadding = spacing10
    val sectionPadding = spacing16
    val spacerHeight = spacing30
    val iconPadding = spacing16
}
