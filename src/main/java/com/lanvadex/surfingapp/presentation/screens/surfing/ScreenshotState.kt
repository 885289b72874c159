package com.lanvadex.surfingapp.presentation.screens.surfing

import h0.c1_2

sealed class ScreenshotState {

    data object Error : ScreenshotState()

    data object Loading : ScreenshotState()

    /**
     * Not a data class, so two ready states are equal only when they are the same instance.
     */
    class ScreenshotReadyState(
        val smallImage: c1_2,
        val bigImage: c1_2,
    ) : ScreenshotState()

}
