/*
 * Screenshot result states: failed, in progress, or ready with a small and a big bitmap.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import androidx.compose.ui.graphics.ImageBitmap

sealed class ScreenshotState {

    data object Error : ScreenshotState()

    data object Loading : ScreenshotState()

    class ScreenshotReadyState(
        val smallImage: ImageBitmap,
        val bigImage: ImageBitmap,
    ) : ScreenshotState()

}
