/*
 * Describes one dropdown entry with its click action, label and icon; by default it has no
 * divider, is enabled and has supportRtlIcon off.
 */
package app.announcement

import androidx.compose.ui.graphics.painter.Painter

data class DropDownMenuItem(
    val onClick: () -> Unit,
    val text: String,
    val icon: Painter,
    val isDividerAfter: Boolean = false,
    val enabled: Boolean = true,
    val supportRtlIcon: Boolean = false,
)
