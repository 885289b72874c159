package com.lanvadex.surfingapp.presentation.screens.surfing

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import mvi.UiAction
import taskcheck.CheckImplementationType
import taskcheck.ScreenshotType
import app.surf.task.SurfTaskResponse
import com.lanvadex.surfingapp.domain.error.ApiShowMessage
import com.lanvadex.surfingapp.presentation.webview.data.UrlContainer

/**
 * Sealed, so every exhaustive `when` over intents stops compiling until a new subtype is handled
 * there.
 */
sealed class SurfingIntent : UiAction {
    /**
     * Intents with payloads are plain classes, so equality is by instance: two ShowUrl with the
     * same url are never equal.
     */
    class ShowUrl(val url: String) : SurfingIntent()
    /**
     * Payload-free intents are data objects: a single instance each, equal to itself, with the
     * type name as toString.
     */
    data object ShowWantTask : SurfingIntent()
    data object RecaptchaError : SurfingIntent()
    class ErrorLoad(val errorCode: Int, val errorUri: Uri) : SurfingIntent()
    data object SetScreenshotHintState : SurfingIntent()
    class SearchQuery(val query: String) : SurfingIntent()
    data object ShowSearchOnPage : SurfingIntent()
    data object ConfirmTask : SurfingIntent()
    /**
     * caption and bitmap may both be null, so handlers must cope with a screenshot intent that
     * carries no image.
     */
    class TaskScreenshot(val taskId: String, val message: String, val caption: String?, val bitmap: Bitmap?) : SurfingIntent()
    class TaskTextMessage(val text: String, val id: String, val message: String) : SurfingIntent()
    class CheckImplementation(val checkImplementationType: CheckImplementationType) : SurfingIntent()
    class NavigateToUrl(val url: String) : SurfingIntent()
    data object SkipTask : SurfingIntent()
    data object BlockTask : SurfingIntent()
    class Screenshot(val screenshotType: ScreenshotType, val currentUrl: String) : SurfingIntent()
    data object GoToPreviousWebPage : SurfingIntent()
    class ShowMessageWithUrl(val apiShowMessage: ApiShowMessage, val urlContainer: UrlContainer) : SurfingIntent()
    data object OnUserClickOnBrowser : SurfingIntent()
    data object ShowInstructionsFromHtml : SurfingIntent()
    data object OnBreakTimerFinish : SurfingIntent()
    class ShowUrlInBrowser(val url: String) : SurfingIntent()
    data object SetScreenshotWays : SurfingIntent()
    data object GetNativeCaptcha : SurfingIntent()
    data object ApplySettingsParams : SurfingIntent()
    class TaskTypeSelected(val taskType: TaskType) : SurfingIntent()
    class TaskSelected(val taskId: String) : SurfingIntent()
    class OpenUri(val uri: Uri) : SurfingIntent()
    class TaskResponse(val surfTaskResponse: SurfTaskResponse) : SurfingIntent()
    class FlagChanged(val flag: Boolean) : SurfingIntent()
    /**
     * view may be null, so whoever applies the visibility has to check it first.
     */
    class ViewVisibility(val view: View?, val visible: Boolean) : SurfingIntent()
    /**
     * Here the view is required, but text may be null.
     */
    class ViewWithText(val view: View, val text: String?) : SurfingIntent()
    class TimeValues(val first: Int, val second: Int, val third: Int) : SurfingIntent()
    class LoadUrl(val url: String) : SurfingIntent()
    class LoadUrlContainer(val urlContainer: UrlContainer) : SurfingIntent()
    data object ResetScrollData : SurfingIntent()
    data object CloseNewWebViewTab : SurfingIntent()
    data object ClearAllStates : SurfingIntent()
    data object OpenRunApp : SurfingIntent()
    data object OpenStartingUrlInBrowser : SurfingIntent()
    data object StartTaskAgain : SurfingIntent()
}
