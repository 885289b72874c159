/*
 * Bundles an icon id, a ScreenshotWay value and a click callback.
 */
package app.announcement

import app.surf.task.ScreenshotWay

data class FloatingActionButton(
    val iconId: Int,
    val screenshotWay: ScreenshotWay,
    val onClick: () -> Unit,
)
