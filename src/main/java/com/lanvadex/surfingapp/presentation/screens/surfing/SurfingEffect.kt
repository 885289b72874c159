package com.lanvadex.surfingapp.presentation.screens.surfing

import android.graphics.Bitmap
import app.surf.task.BrowserOptions
import com.lanvadex.surfingapp.domain.error.ApiShowMessage
import com.lanvadex.surfingapp.presentation.screens.surfing.dialog.model.ScreenshotDialogData
import com.lanvadex.surfingapp.presentation.webview.data.UrlContainer
import mvi.UiEvent

/**
 * Sealed, so a when over effects can be exhaustive. Only the data objects compare by value; the
 * classes compare by identity, so two effects built from equal arguments are never equal.
 */
sealed class SurfingEffect : UiEvent {

    data object GoToPreviousWebPage : SurfingEffect()

    data object LoadEmptyWebPage : SurfingEffect()


    class OpenBrowser(val browserOptions: BrowserOptions) : SurfingEffect()

    class ShowMessage(val apiShowMessage: ApiShowMessage?) : SurfingEffect()

    class OpenUrl(val urlContainer: UrlContainer) : SurfingEffect()

    class UpdateState(val state: SurfingState.HtmlContent) : SurfingEffect()

    class StartTimer(val startTime: Long, val isStarted: Boolean) : SurfingEffect()

    data object ShowNativeCaptcha : SurfingEffect()

    class ShowMessageWithUrl(
        val apiShowMessage: ApiShowMessage,
        val urlContainer: UrlContainer,
    ) : SurfingEffect()

    /**
     * taskId comes after a defaulted parameter, so a call that leaves out bitmap must name taskId.
     */
    class ShowScreenshot(
        val bitmap: Bitmap? = null,
        val taskId: String,
        val isDismissible: Boolean = false,
    ) : SurfingEffect()

    class ShowScreenshotDialog(val screenshotDialogData: ScreenshotDialogData) : SurfingEffect()
}
