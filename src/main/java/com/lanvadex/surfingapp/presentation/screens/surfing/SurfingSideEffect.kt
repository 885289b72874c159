package com.lanvadex.surfingapp.presentation.screens.surfing

import android.content.Intent
import android.graphics.Bitmap
import android.widget.Toast
import app.surf.task.BrowserOptions
import com.lanvadex.surfingapp.domain.error.ApiShowMessage
import com.lanvadex.surfingapp.presentation.mvi.MviEvent
import com.lanvadex.surfingapp.presentation.mvi.MviSideEffect
import com.lanvadex.surfingapp.presentation.screens.surfing.dialog.model.ScreenshotDialogData
import com.lanvadex.surfingapp.presentation.webview.data.UrlContainer

/**
 * Sealed, so a when over effects can be exhaustive. Only the data objects compare by value; the
 * classes compare by identity, so two effects built from equal arguments are never equal. An
 * effect is also an event: one the screen sends comes back to it as it was.
 */
sealed class SurfingSideEffect : MviSideEffect, MviEvent {

    data object GoBack : SurfingSideEffect()

    data object ClearPage : SurfingSideEffect()

    /** The task's page, opened with its headers after clearing what the task asks to clear. */
    class LoadBrowser(val options: BrowserOptions) : SurfingSideEffect()

    /** A site page in the personal web view. */
    class OpenBrowser(val urlContainer: UrlContainer) : SurfingSideEffect()

    /** Back to the tabs, which show the server's message once. */
    class NavigateBack(val apiShowMessage: ApiShowMessage?) : SurfingSideEffect()

    /** A page in the task web view. */
    class OpenUrl(val url: String) : SurfingSideEffect()

    data object ShowNativeCaptcha : SurfingSideEffect()

    class TaskResult(val isError: Boolean) : SurfingSideEffect()

    class ShowInstructions(val html: String, val isScreenshotSamples: Boolean) : SurfingSideEffect()

    class ShowRedirectMessage(
        val apiShowMessage: ApiShowMessage,
        val urlContainer: UrlContainer,
    ) : SurfingSideEffect()

    /**
     * A complaint about the task; with no bitmap the screen takes one of itself.
     */
    class ShowTaskReport(
        val bitmap: Bitmap? = null,
        val taskId: String,
        val isCurrentTaskReport: Boolean = false,
    ) : SurfingSideEffect()

    class ShowSendScreenshot(val data: ScreenshotDialogData) : SurfingSideEffect()

    data object ShowAccountMenu : SurfingSideEffect()

    class StartActivity(val intent: Intent) : SurfingSideEffect()
}

/**
 * Messages of the screen: a toast, and the snackbars of an error (with retry or change captcha),
 * of a skip offer and of a notice.
 */
sealed class BaseSideEffect : SurfingSideEffect() {
    class ShowToast(val message: String, val duration: Int = Toast.LENGTH_SHORT) : BaseSideEffect()

    class ShowError(
        val message: String,
        val actionType: ErrorActionType = ErrorActionType.RETRY,
        val onAction: () -> Unit,
    ) : BaseSideEffect()

    class ShowSkip(val message: String) : BaseSideEffect()

    class ShowOk(val message: String) : BaseSideEffect()
}

enum class ErrorActionType {
    RETRY,
    CHANGE_CAPTCHA,
}
