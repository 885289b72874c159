package com.lanvadex.surfingapp.presentation.screens.surfing

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import com.lanvadex.surfingapp.presentation.mvi.UiAction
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
     * A complaint about the task. caption (the page shown) and bitmap may both be null, so
     * handlers must cope with a report that carries no image.
     */
    class TaskScreenshot(val taskId: String, val message: String, val caption: String?, val bitmap: Bitmap?) : SurfingIntent()
    class TaskTextMessage(val text: String, val id: String, val message: String) : SurfingIntent()
    class CheckImplementation(val checkImplementationType: TaskType) : SurfingIntent()
    class NavigateToUrl(val url: String) : SurfingIntent()
    data object SkipTask : SurfingIntent()
    data object BlockTask : SurfingIntent()
    class Screenshot(val screenshotType: ScreenshotSource, val currentUrl: String) : SurfingIntent()
    data object GoToPreviousWebPage : SurfingIntent()
    class ShowMessageWithUrl(val apiShowMessage: ApiShowMessage, val urlContainer: UrlContainer) : SurfingIntent()
    data object OnUserClickOnBrowser : SurfingIntent()
    data object ShowInstructionsFromHtml : SurfingIntent()
    data object OnBreakTimerFinish : SurfingIntent()
    class ShowUrlInBrowser(val url: String) : SurfingIntent()
    data object SetScreenshotWays : SurfingIntent()
    data object GetNativeCaptcha : SurfingIntent()
    data object ApplySettings : SurfingIntent()
    class TaskTypeSelected(val taskType: TaskType) : SurfingIntent()
    /** A link of the site opened in the task web view: a task link opens that task. */
    class TaskSelected(val taskId: String) : SurfingIntent()
    class OpenUri(val uri: Uri) : SurfingIntent()
    class TaskResponse(val surfTaskResponse: SurfTaskResponse) : SurfingIntent()
    class FlagChanged(val flag: Boolean) : SurfingIntent()
    /**
     * view may be null, so whoever applies the visibility has to check it first.
     */
    class ViewVisibility(val view: View?, val visible: Boolean) : SurfingIntent()
    /**
     * The view to capture as a screenshot, with the page it shows; text may be null.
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
    /** Restarts the previous task: the saved reply when asked and present, else by its id. */
    class StartTaskAgain(val useSavedData: Boolean = false, val savedData: SurfTaskResponse? = null) : SurfingIntent()
    class WantTask(val taskId: String) : SurfingIntent()
    data object InitUi : SurfingIntent()
    data object Refresh : SurfingIntent()
    class UrlChanged(val url: String) : SurfingIntent()
    class LoadUrlChanged(val url: String) : SurfingIntent()
    class FindResult(val activeMatchOrdinal: Int, val numberOfMatches: Int, val doneCounting: Int) : SurfingIntent()
    data object RefreshTask : SurfingIntent()
    data object RunCheck : SurfingIntent()
    data object OpenRunAppLink : SurfingIntent()
    data object CloseCurrentTab : SurfingIntent()
    class CookieAction(val url: String, val cookie: String) : SurfingIntent()
    data object CookiesCleared : SurfingIntent()
    /** A tap on the big captcha image at (x, y) of a view imageWidth wide. */
    class NativeCaptchaClick(val x: Float, val y: Float, val imageWidth: Int) : SurfingIntent()
    data object CancelNativeCaptcha : SurfingIntent()
    data object ChangeCaptcha : SurfingIntent()
    data object ShowAccountMenu : SurfingIntent()
    data object OpenTaskReport : SurfingIntent()
    data object ShareAppLink : SurfingIntent()
}

/** Screen lifecycle and connectivity events. */
sealed class BaseIntent : UiAction {
    data object OnWebViewDestroy : BaseIntent()
    data object OnObserveSideEffects : BaseIntent()
    class NetworkChanged(val isConnected: Boolean) : BaseIntent()
}

/** Where a screenshot comes from: a picture, or a link to one. */
sealed class ScreenshotSource {
    class FromBitmap(val bitmap: Bitmap) : ScreenshotSource()
    class FromUrl(val url: String) : ScreenshotSource()
}
