/*
 * Drives the surfing screen as an Orbit container: the screen sends events through sendEvent, and
 * each one runs inside an intent that reduces SurfingUiState and posts side effects for the screen
 * to act on. A task comes from the announcement repository and goes through handleTaskResponse,
 * which stops the old timers, starts two countdowns and loads the task's steps into state. Page
 * loads, search queries and screenshot uploads then move the step index forward. Confirming runs a
 * captcha or goes straight to runCheck, whose reply is either the next task or a redirect that
 * opens a page. The timers, the captcha job and workScope are mutable fields shared by all
 * intents; clearAllStates stops them before each new task and again in onCleared.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.CountDownTimer
import android.view.View
import android.webkit.CookieManager
import android.widget.Toast
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.view.drawToBitmap
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.AppInfoSource
import app.http.exception.ApiException
import app.network.request.CheckImplementationParams
import app.network.request.ReportParams
import app.network.request.ReportWithScreenshotParams
import app.network.request.ScreenshotParams
import app.network.request.WaitingParams
import app.redirect.RedirectResult
import app.redirect.RedirectSite
import app.support.CountdownTimer
import app.surf.task.CaptchaType
import app.surf.task.CheckState
import app.surf.task.ConfirmType
import app.surf.task.InstructionState
import app.surf.task.SurfTaskResponse
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.domain.error.RedirectType
import com.lanvadex.surfingapp.domain.model.request.MailTaskRequest
import com.lanvadex.surfingapp.presentation.mvi.MviEvent
import com.lanvadex.surfingapp.presentation.screens.surfing.dialog.model.ScreenshotDialogData
import com.lanvadex.surfingapp.presentation.webview.data.HostBasePath
import com.lanvadex.surfingapp.presentation.webview.data.UrlContainer
import errors.ErrorHandler
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.syntax.Syntax
import org.orbitmvi.orbit.viewmodel.container
import repository.AnnouncementRepository
import repository.PreferencesRepository
import timber.log.Timber
import tracking.VisitTracker
import usecase.ViewModelHelper

/**
 * The surfing screen's view model: fetches a task of the chosen type, runs its timer and steps,
 * confirms it (captcha, screenshots) and checks it with the server, then goes on to the next task.
 * Everything the screen sends goes through [sendEvent].
 */
class SurfingViewModel(
    private val announcementRepository: AnnouncementRepository,
    val preferences: PreferencesRepository,
    private val context: Context,
    private val errorHandler: ErrorHandler,
    private val pageTracker: VisitTracker,
    private val viewModelHelper: ViewModelHelper,
    private val appInfoSource: AppInfoSource,
) : ViewModel(), ContainerHost<SurfingUiState, SurfingSideEffect> {

    /**
     * Starts from a default SurfingUiState. Each reduce replaces it, and code outside an intent
     * (timer callbacks, markPageVisited) reads the latest value from stateFlow.value.
     */
    override val container = container<SurfingUiState, SurfingSideEffect>(SurfingUiState())

    /**
     * Work of the open screen (captures, uploads): StartWork makes it anew, StopWork cancels it.
     */
    var workScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Holds the secondary timer's remaining time as minutes-and-seconds text. It is rewritten on
     * every tick and set from zero milliseconds when that timer finishes.
     */
    private val _countdownQuery = MutableStateFlow("")

    /**
     * Set true when the primary countdown is created on the main thread, and back to false by
     * clearAllStates.
     */
    private var isCountdownStarted = false

    /**
     * The countdown that runs for the task's timeSkipMax. It is replaced for each task and is
     * cancelled and nulled only in clearAllStates.
     */
    private var primaryTimer: CountDownTimer? = null

    /**
     * The countdown that runs for the task's time and asks for RunCheck when it ends.
     * clearAllStates cancels it the same way as the primary timer.
     */
    private var secondaryTimer: CountDownTimer? = null

    /** The last task reply, for starting that task again. */
    private var savedTaskResponse: SurfTaskResponse? = null

    /**
     * The Deferred that loads both captcha images. It is cancelled by CancelNativeCaptcha and by
     * clearAllStates, and getNativeCaptcha then ends in the Error state.
     */
    private var captchaJob: Job? = null

    /**
     * Each call opens its own Orbit intent. Retry callbacks in error dialogs also come back
     * through here, because they run after the intent that showed the dialog has already finished.
     */
    fun sendEvent(event: MviEvent) {
        intent { onEvent(event) }
    }

    /**
     * Delegates to viewModelHelper on every call, so any change in the helper shows up at once.
     */
    fun userAgent(): String = viewModelHelper.getUserAgent()

    /**
     * Read from preferences on every call and not cached in the view model.
     */
    fun queryScript(): String = preferences.searchQueryScript

    /** The page the screen leaves is the last page visited for the task. */
    fun markPageVisited() {
        // Reads stateFlow.value directly, because this is a plain function and not part of an
        // intent.
        pageTracker.track(container.stateFlow.value.currentUrl)
    }

    /**
     * Applies one event inside an Orbit intent. Event types with no branch are ignored.
     */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.onEvent(action: MviEvent) {
        // Branches run in the order they are written. The SurfingSideEffect branch echoes any
        // effect type the screen sends, so effects and intents share one entry point.
        when (action) {
            is SurfingIntent.TaskTypeSelected -> {
                // The new taskType is stored first. The fetch below takes it from the action, not
                // from state.
                reduce { state.copy(taskType = action.taskType) }
                checkImplementation(action.taskType)
            }

            is SurfingIntent.RefreshTask, is SurfingIntent.Refresh, is SurfingIntent.SkipTask -> {
                // Fetches a task of whatever type is already in state. The action carries none.
                checkImplementation(state.taskType)
            }

            is SurfingIntent.ConfirmTask -> confirmTask()

            is SurfingIntent.BlockTask -> blockedCheckJob()

            is SurfingIntent.TaskSelected -> openTaskLink(action.taskId)

            is SurfingIntent.WantTask -> wantTask(action.taskId)

            is SurfingIntent.TaskScreenshot -> {
                // The fields become the reason, page id, page url and optional bitmap of
                // onSubmitReport. Its retry rebuilds this same event from those four values.
                onSubmitReport(action.message, action.taskId, action.caption, action.bitmap)
            }

            is SurfingIntent.FlagChanged -> toggleFlag()

            //Дальше обработка данных с WebView
            is SurfingIntent.NavigateToUrl -> {
                // isBreakTimerStarted is set true by startTask and false by prepareSurfingMode or
                // setTimerRunning. While it is true, no new tab opens and only a toast is shown.
                if (state.surfingHelperUiState.isBreakTimerStarted) {
                    showMessage(context.getString(R.string.wait_timer))
                } else {
                    // The tab state carries the url to open. collectFlags later turns on its close
                    // button once the task's steps are done or the timer has played.
                    openNewTab(NewWebViewTabState(action.url, true, false))
                    showMessage(context.getString(R.string.new_tab_opened_close_it_when_the_timer_ends))
                }
            }

            is SurfingIntent.CloseNewWebViewTab, is SurfingIntent.CloseCurrentTab -> {
                // Both close events put the default NewWebViewTabState back, which drops the url
                // and the close button flag.
                openNewTab(NewWebViewTabState())
            }

            is SurfingIntent.CheckImplementation -> checkImplementation(action.checkImplementationType)

            is SurfingIntent.TaskResponse -> handleTaskResponse(action.surfTaskResponse)

            is SurfingIntent.ShowUrl -> postSideEffect(SurfingSideEffect.OpenUrl(action.url))

            is SurfingIntent.ShowUrlInBrowser -> openUrlInBrowser(action.url)

            is SurfingIntent.SearchQuery -> handleSearchQuery(action.query)

            is SurfingIntent.ShareAppLink -> {
                // The link is built from this app's own package name, so it always points to the
                // installed application id.
                val link = "https://play.google.com/store/apps/details?id=" + context.packageName
                val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
                // The chooser has no title, so the system picks its default wording.
                postSideEffect(SurfingSideEffect.StartActivity(Intent.createChooser(intent, null)))
            }

            is SurfingIntent.ShowSearchOnPage -> showSearchOnPage()

            is SurfingIntent.ShowWantTask -> showWantTask()

            // Messages sent by the screen go back to it as side effects.
            is SurfingSideEffect -> postSideEffect(action)

            is SurfingIntent.OpenRunApp -> openRunApp(state.taskOptions.appParam, state.browserOptions.initialUrl)

            is SurfingIntent.OpenRunAppLink -> {
                // The same initial url that startTask stored. An empty one does nothing, and
                // openUrlInBrowser checks for that too.
                val link = state.browserOptions.initialUrl
                if (link.isNotEmpty()) openUrlInBrowser(link)
            }

            is SurfingIntent.GetNativeCaptcha -> {
                // Asking for a native captcha while the task is confirmed another way is ignored
                // here, before getNativeCaptcha checks again.
                if (state.confirmType is ConfirmType.CaptchaConfirm) getNativeCaptcha()
            }

            is SurfingIntent.CancelNativeCaptcha -> cancelNativeCaptchaRequest()

            is SurfingIntent.NativeCaptchaClick -> onNativeCaptchaClick(action)

            is SurfingIntent.RecaptchaError -> {
                // The error dialog's action sends ChangeCaptcha, which switches to the native
                // captcha and loads it.
                postSideEffect(
                    BaseSideEffect.ShowError(
                        context.getString(R.string.to_confirm_the_task_change_the_captcha_type),
                        ErrorActionType.CHANGE_CAPTCHA,
                    ) { sendEvent(SurfingIntent.ChangeCaptcha) }
                )
            }

            is SurfingIntent.ChangeCaptcha -> {
                // switchCaptchaToNative posts its own intent and does not reduce inside this one.
                switchCaptchaToNative()
                // Does not depend on the swapped type having landed yet. It only needs a captcha
                // confirm type and reads captchaData, which the swap keeps.
                getNativeCaptcha()
            }

            is SurfingIntent.GoToPreviousWebPage -> postSideEffect(SurfingSideEffect.GoBack)

            is SurfingIntent.StartTaskAgain -> {
                // Saved data is used only when it is both requested and present. Otherwise the
                // previous task is asked for by its id, or a toast is shown if none is stored.
                val savedData = action.savedData ?: savedTaskResponse
                // For example, useSavedData true with no saved reply falls through to the stored
                // previous id.
                if (action.useSavedData && savedData != null) {
                    handleTaskResponse(savedData)
                } else {
                    // handleTaskResponse saves this id as its last step, so it is empty until a
                    // task has been handled completely at least once.
                    val previousId = preferences.previousTaskId.orEmpty()
                    if (previousId.isNotEmpty()) {
                        wantTask(previousId)
                    } else {
                        postSideEffect(BaseSideEffect.ShowToast(context.getString(R.string.no_data_for_the_previous_task)))
                    }
                }
            }

            is SurfingIntent.Screenshot -> {
                // The screenshot number starts at the helper's default for each task, and
                // onScreenshotUploaded raises it to the uploaded number plus one.
                val count = state.surfingHelperUiState.currentScreenshotNumber
                when (val source = action.screenshotType) {
                    is ScreenshotSource.FromBitmap -> screenshotPrepareJob(source.bitmap, count, action.currentUrl)
                    is ScreenshotSource.FromUrl -> linkPrepareJob(source.url, count, action.currentUrl)
                }
            }

            is SurfingIntent.ViewWithText -> captureScreenshot(action.view, action.text)

            is SurfingIntent.OpenUri -> showScreenshot(action.uri, null)

            is SurfingIntent.CookieAction -> handleCookieAction(action)

            is SurfingIntent.CookiesCleared -> restoreSessionCookies()

            is SurfingIntent.ShowMessageWithUrl -> {
                postSideEffect(SurfingSideEffect.ShowRedirectMessage(action.apiShowMessage, action.urlContainer))
            }

            is SurfingIntent.ClearAllStates -> {
                // Timers, the captcha job and page tracking are stopped first, because resetting
                // state does not touch these fields.
                clearAllStates()
                // Replaces the whole state with the defaults.
                reduce { SurfingUiState() }
            }

            is SurfingIntent.OnBreakTimerFinish -> onBreakTimerFinished()

            is SurfingIntent.LoadUrlContainer -> loadUrlContainer(action.urlContainer)

            is BaseIntent.OnObserveSideEffects -> {
                // A fresh scope is made each time the screen starts observing effects, so work
                // started after OnWebViewDestroy has cancelled the old scope still has somewhere
                // to run.
                workScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
            }

            is BaseIntent.OnWebViewDestroy -> {
                // Cancels captures and decodes started on workScope. Work launched on
                // viewModelScope, such as the captcha download, is not affected.
                workScope.cancel()
            }

            is BaseIntent.NetworkChanged -> reduce { state.copy(isNoInternetConnection = !action.isConnected) }

            is SurfingIntent.SetScreenshotWays -> {
                // Screenshot ways are set only when the task waits for a screenshot. In any other
                // state, screenshotWays stays unchanged.
                val waysState = state.stepsUiState.currentAction
                if (waysState is CheckState.ScreenshotWaiting) {
                    reduce {
                        state.copy(
                            surfingHelperUiState = state.surfingHelperUiState.copy(screenshotWays = waysState.screenshotWays)
                        )
                    }
                }
            }

            is SurfingIntent.ErrorLoad -> handleErrorLoad(action.errorCode, action.errorUri)

            is SurfingIntent.OpenStartingUrlInBrowser -> openUrlInBrowser(state.browserOptions.initialUrl)

            is SurfingIntent.OnUserClickOnBrowser -> {
                // onUrlLoading ignores page loads until this flag is true. startTask builds a new
                // helper state, which brings it back to its default for each task.
                reduce {
                    state.copy(surfingHelperUiState = state.surfingHelperUiState.copy(isUserClickOnBrowser = true))
                }
            }

            is SurfingIntent.ApplySettings -> applySettings()

            is SurfingIntent.InitUi -> {
                // Read from preferences once each time the screen starts.
                reduce { state.copy(isShowScreenshotHint = preferences.shouldShowScreenshotHint()) }
            }

            is SurfingIntent.SetScreenshotHintState -> {
                // The preference is written before the state changes, so the hint stays hidden on
                // later visits too.
                preferences.setScreenshotHint(false)
                reduce { state.copy(isShowScreenshotHint = false) }
            }

            is SurfingIntent.RunCheck -> runCheck()

            is SurfingIntent.UrlChanged -> {
                // A page has finished loading. It is tracked as visited, then checked against the
                // current step's page.
                reduce { state.copy(currentUrl = action.url, isPageLoading = false) }
                pageTracker.track(action.url)
                matchStep(action.url)
            }

            is SurfingIntent.LoadUrlChanged -> {
                // isRedirectPending is set true by startTask and cleared as soon as any page
                // starts to load.
                reduce { state.copy(isPageLoading = true, isRedirectPending = false) }
                onUrlLoading(action.url)
            }

            is SurfingIntent.LoadUrl -> addSurfingData(action.url)

            is SurfingIntent.ResetScrollData -> resetScrollData()

            is SurfingIntent.TaskTextMessage -> {
                // The clipboard service is used on the main thread. action.id becomes the clip's
                // label, and a null service skips the copy.
                withContext(Dispatchers.Main) {
                    context.getSystemService(ClipboardManager::class.java)
                        ?.setPrimaryClip(ClipData.newPlainText(action.id, action.text))
                }
                postSideEffect(BaseSideEffect.ShowToast(action.message))
            }

            is SurfingIntent.ShowInstructionsFromHtml -> {
                // The flag is true for the two kinds that carry sample screenshots.
                // InstructionWithSamples joins its instruction and samples html into one string.
                val effect = when (val instruction = state.taskOptions.instruction) {
                    is InstructionState.BigInstruction -> SurfingSideEffect.ShowInstructions(instruction.html, false)
                    is InstructionState.ScreenshotsSamples -> SurfingSideEffect.ShowInstructions(instruction.html, true)
                    is InstructionState.InstructionWithSamples ->
                        SurfingSideEffect.ShowInstructions(instruction.instruction + instruction.samples, true)
                    // With no instructions the dialog shows its page for a missing one.
                    is InstructionState.Initial -> SurfingSideEffect.ShowInstructions("", false)
                }
                // Every kind of instruction posts exactly one effect, including the case with no
                // instructions.
                postSideEffect(effect)
            }

            is SurfingIntent.ShowAccountMenu -> postSideEffect(SurfingSideEffect.ShowAccountMenu)

            is SurfingIntent.OpenTaskReport -> {
                // Opens the report for the shown task with no screenshot attached.
                postSideEffect(SurfingSideEffect.ShowTaskReport(null, state.taskData.taskId, true))
            }

            is SurfingIntent.ViewVisibility -> {
                // A null view changes nothing. Visibility is set on the main thread because it
                // touches a view.
                withContext(Dispatchers.Main) { action.view?.isVisible = action.visible }
            }

            else -> {}
        }
    }

    // ── Task ─────────────────────────────────────────────────────────────────────────────

    /** Fetches a task of the given type. */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.checkImplementation(taskType: TaskType) {
        // The header's task id returns to Loading until the next task is in.
        reduce {
            // isTaskLoading is cleared by handleTaskResponse on success and by onTaskResult on
            // failure.
            state.copy(
                isTaskLoading = true,
                surfingHelperUiState = state.surfingHelperUiState.copy(
                    surfingHeaderTextState = SurfingLoadingState.Loading
                ),
            )
        }
        // Only the mail type carries its own request. The surfing and social fetches take no
        // arguments.
        val result = when (taskType) {
            is TaskType.SurfingTaskType -> announcementRepository.getSurfTaskById()
            is TaskType.SocialTaskType -> announcementRepository.getSocialTasks()
            is TaskType.MailTaskType -> announcementRepository.startMailTask(taskType.mailTaskRequest)
        }
        // The retry sends RefreshTask, which fetches whatever type is in state when the retry is
        // tapped. TaskTypeSelected has already stored this type, so the two normally match.
        onTaskResult(result) { sendEvent(SurfingIntent.RefreshTask) }
    }

    /** The task with this id (or the task of this link), in the surf or social list. */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.wantTask(taskId: String) {
        // A blank id only shows a toast. No loading flag is set and nothing is fetched.
        if (taskId.isBlank()) {
            postSideEffect(BaseSideEffect.ShowToast(context.getString(R.string.wrong_id)))
            return
        }
        reduce {
            state.copy(
                isTaskLoading = true,
                surfingHelperUiState = state.surfingHelperUiState.copy(isShowWantTask = false),
            )
        }
        // A social type stays social and fetches by id. Every other type, mail included, is
        // switched to surfing and fetched as a surf task for this value.
        val result = if (state.taskType is TaskType.SocialTaskType) {
            announcementRepository.getSocialTaskById(taskId)
        } else {
            reduce { state.copy(taskType = TaskType.SurfingTaskType) }
            announcementRepository.getSurfTaskForUrl(taskId)
        }
        // The retry sends the same id again through WantTask, which runs this function again in a
        // new intent.
        onTaskResult(result) { sendEvent(SurfingIntent.WantTask(taskId)) }
    }

    /** A task link of the site opens that task; any other page is left to the web view. */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.openTaskLink(url: String) {
        // A url with no path is ignored. Each branch also needs an id query parameter, and links
        // that match none of the branches do nothing.
        val uri = Uri.parse(url)
        val path = uri.path ?: return
        val id = uri.getQueryParameter("id")
        when {
            path == HostBasePath.SURF.path && id != null -> {
                // The whole url is passed to openSurfTask, and the retry sends TaskSelected with
                // the same url.
                reduce { state.copy(isTaskLoading = true, taskType = TaskType.SurfingTaskType) }
                onTaskResult(announcementRepository.openSurfTask(url)) { sendEvent(SurfingIntent.TaskSelected(url)) }
            }

            path == HostBasePath.SURF_SOCIAL.path && id != null -> {
                // The social type is stored first, so wantTask fetches by id from the social list.
                reduce { state.copy(taskType = TaskType.SocialTaskType) }
                wantTask(id)
            }

            path == HostBasePath.PAID_MAIL.path && id != null -> {
                // A missing open_url parameter becomes an empty string. Going through
                // TaskTypeSelected stores the mail type before the fetch.
                val request = MailTaskRequest(id, uri.getQueryParameter("open_url").orEmpty())
                onEvent(SurfingIntent.TaskTypeSelected(TaskType.MailTaskType(request)))
            }
        }
    }

    /**
     * Task fetches, opened links and implementation checks all end here. The retry lambda decides
     * what a retry repeats.
     */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.onTaskResult(
        result: Result<SurfTaskResponse>,
        retry: () -> Unit,
    ) {
        result.onSuccess { response ->
            handleTaskResponse(response)
        }.onFailure { error ->
            reduce { state.copy(isTaskLoading = false) }
            // Loading is cleared before the failure is handled, so a redirect or an error dialog
            // appears with the spinner already gone.
            handleFailure(error, retry)
        }
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.handleFailure(error: Throwable, retry: () -> Unit) {
        // A redirect arrives as a failure carrying a RedirectResult. Cancellation is silent, and
        // anything else becomes a message with a retry action.
        when (error) {
            is RedirectResult -> handleRedirect(error)
            is CancellationException -> {}
            else -> showError(errorHandler.toMessage(error), retry)
        }
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.handleTaskResponse(response: SurfTaskResponse) {
        // Timers and the captcha job of the task being left are stopped before the new task starts
        // its own.
        clearAllStates()
        // Fills state with the new task and starts its timers; details are in startTask.
        startTask(response)
        reduce { state.copy(isTaskLoading = false) }
        // Saving and the browser effect come after the loading flags are cleared. If an earlier
        // step throws, the last task id is not saved.
        saveTaskResponse(response)
        // Posted after state holds the new task, so the screen loads the browser options that
        // match what is shown.
        postSideEffect(SurfingSideEffect.LoadBrowser(response.browserOptions))
        // The result of the previous check comes with the next task.
        if (response.moneyInfo.lastResult.isNotEmpty()) {
            // An empty lastResult means there is no previous check to report.
            postSideEffect(SurfingSideEffect.TaskResult(response.moneyInfo.isLastResultError))
        }
        // StartTaskAgain reads this id when it has no saved reply to use.
        preferences.setPreviousTaskId(response.taskData.taskId)
    }

    private fun saveTaskResponse(response: SurfTaskResponse) {
        // Only the most recent reply is kept; StartTaskAgain replays it when saved data is
        // requested.
        savedTaskResponse = response
        // An empty balance leaves the stored balance unchanged.
        if (response.moneyInfo.balance.isNotEmpty()) preferences.setBalance(response.moneyInfo.balance)
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.startTask(response: SurfTaskResponse) {
        // Captured now so the secondary timer can tell later whether the same task is still shown.
        // For example, timeSkipMax 30 and time 20 give a 30000 ms primary and a 20000 ms secondary
        // countdown.
        val taskId = response.taskData.taskId
        // When the task duration runs out, the header becomes Finished (SurfingCountdownTimer),
        // then offers what ends the task (OnBreakTimerFinish).
        startPrimaryCountdown(response.taskTimers.timeSkipMax * 1000L, null)
        // After the task's timeout the check runs unless the task has changed; state is read when
        // the timer finishes, not when the task starts.
        startSecondaryCountdown(response.taskTimers.time * 1000L) {
            // Run the check only if this task is still shown
            if (container.stateFlow.value.taskData.taskId == taskId) {
                sendEvent(SurfingIntent.RunCheck)
            }
        }
        // The task's pages are tracked from its first one.
        pageTracker.reset()
        // The initial url is tracked as the first page, after the tracker has been reset.
        pageTracker.track(response.browserOptions.initialUrl)
        // Counts screenshot actions across all steps. For example, steps with actions
        // [ScreenshotWaiting, MatchChecking] and [ScreenshotWaiting] give 2, and a count of 0
        // becomes null through takeIf.
        val screenshotCount = response.steps.sumOf { step -> step.actions.count { it is CheckState.ScreenshotWaiting } }
        // Step progress restarts at zero.
        reduce {
            // The helper state is built from scratch, so the tab state, expansion, search and
            // screenshot number go back to their defaults. isBreakTimerStarted true stops new tabs
            // from opening until the steps are done or the timer has played.
            state.copy(
                moneyInfo = response.moneyInfo,
                taskData = response.taskData,
                taskTimers = response.taskTimers,
                taskOptions = response.taskOptions,
                browserOptions = response.browserOptions,
                confirmType = response.confirmType,
                nativeCaptchaState = ScreenshotState.Loading,
                isRedirectPending = true,
                currentUrl = response.browserOptions.initialUrl,
                surfingHelperUiState = SurfingHelperUiState(
                    surfingHeaderTextState = SurfingLoadingState.TextState(taskId),
                    isBreakTimerStarted = true,
                    startingUserSurfingTime = System.currentTimeMillis(),
                    startingUserSurfingUrl = response.browserOptions.initialUrl,
                    userSurfingDataList = arrayListOf(),
                    pendingScreenshotCount = screenshotCount.takeIf { it > 0 },
                ),
                stepsUiState = StepsUiState(steps = response.steps),
            )
        }
        // Empty when the task has no steps or its first step has no text, and then no toast is
        // shown.
        val description = response.steps.firstOrNull()?.text.orEmpty()
        if (description.isNotEmpty()) {
            // The hint takes its text from the task's first step.
            postSideEffect(BaseSideEffect.ShowToast(description, Toast.LENGTH_LONG))
        }
    }

    /** The header's state: the timer, the confirm button and the like. */
    fun updateSurfingState(surfingState: SurfingState) = intent {
        // Changes only surfingHeaderState and keeps the rest of the helper. As a public function,
        // it opens its own intent.
        reduce {
            state.copy(surfingHelperUiState = state.surfingHelperUiState.copy(surfingHeaderState = surfingState))
        }
    }

    /**
     * Sets the same flag that NavigateToUrl checks before it opens a new tab.
     */
    fun setTimerRunning(isRunning: Boolean) = intent {
        reduce {
            state.copy(surfingHelperUiState = state.surfingHelperUiState.copy(isBreakTimerStarted = isRunning))
        }
    }

    // Shows the surfing button again and puts the helper back into its initial surfing state
    fun copyStateToStore() = intent {
        // Both changes are made in one reduce, so the screen never sees one without the other.
        reduce {
            state.copy(
                isSurfingButtonVisible = true,
                surfingHelperUiState = state.surfingHelperUiState.copy(
                    surfingHeaderState = SurfingState.Initial
                )
            )
        }
    }

    /**
     * Only ever sets the flag to true; nothing shown here collapses the helper again.
     */
    fun expandSurfingHelper() = intent {
        reduce {
            state.copy(
                surfingHelperUiState = state.surfingHelperUiState.copy(
                    isExpanded = true
                )
            )
        }
    }

    private fun startPrimaryCountdown(durationMillis: Long, onFinish: (() -> Unit)?) {
        // Launched on viewModelScope, so the timer is created a little after startTask returns and
        // not inside the intent.
        viewModelScope.launch {
            // CountDownTimer needs a thread with a Looper
            withContext(Dispatchers.Main) {
                isCountdownStarted = true
                // The timer is given this view model along with the optional finish callback,
                // which startTask passes as null.
                primaryTimer = SurfingCountdownTimer(durationMillis, this@SurfingViewModel, onFinish)
                primaryTimer?.start()
            }
        }
    }

    private fun startSecondaryCountdown(durationMillis: Long, onFinish: (() -> Unit)?) {
        viewModelScope.launch {
            // CountDownTimer needs a thread with a Looper
            withContext(Dispatchers.Main) {
                // Each call assigns a new timer. Cancelling the previous one is left to
                // clearAllStates, which handleTaskResponse calls before it starts a task.
                secondaryTimer = object : CountdownTimer(durationMillis) {
                    override fun onFinish() {
                        // At the end the text shows zero time before the callback runs.
                        _countdownQuery.value = formatMinutesSeconds(0L)
                        // The RunCheck callback from startTask runs here, on the main thread.
                        onFinish?.invoke()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        _countdownQuery.value = formatMinutesSeconds(millisUntilFinished)
                    }
                }
                secondaryTimer?.start()
            }
        }
    }

    /** Stops the timers and forgets the pages of the task that is left. */
    private fun clearAllStates() {
        // Works whether or not timers exist: each is cancelled, then nulled so the next task
        // starts with none.
        primaryTimer?.cancel()
        secondaryTimer?.cancel()
        primaryTimer = null
        secondaryTimer = null
        isCountdownStarted = false
        // Cancelling the captcha download makes its await fail, so getNativeCaptcha stores the
        // Error state.
        captchaJob?.cancel()
        // Forgets the visited pages and clicks that runCheck would otherwise send with the next
        // check.
        pageTracker.reset()
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.onBreakTimerFinished() {
        val steps = state.stepsUiState
        // isMadeSteps is true only on the last action of the last step. isBreakPlayed is always
        // true here, so the task-ending header always follows.
        collectFlags(isMadeSteps = steps.isOnLastStep && steps.isOnLastAction, isBreakPlayed = true)
    }

    /**
     * When the steps are done or the timer has played, the header offers what ends the task and
     * a new tab may be closed.
     */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.collectFlags(isMadeSteps: Boolean, isBreakPlayed: Boolean) {
        if (isMadeSteps || isBreakPlayed) {
            prepareSurfingMode()
            // Reads state again, so the copy starts from the tab state after prepareSurfingMode.
            updateWebViewTabState(state.surfingHelperUiState.newWebViewTabState.copy(enableCloseTabBtn = true))
        }
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.prepareSurfingMode() {
        // Run-app tasks offer to open the app, and every other task offers Confirm. Clearing
        // isBreakTimerStarted lets NavigateToUrl open tabs again.
        val header = if (state.taskOptions.isRunApp) SurfingState.RunApp else SurfingState.Confirm
        reduce {
            state.copy(
                surfingHelperUiState = state.surfingHelperUiState.copy(
                    surfingHeaderState = header,
                    isBreakTimerStarted = false,
                )
            )
        }
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.updateWebViewTabState(tab: NewWebViewTabState) {
        // Replaces the whole tab state. Callers that only want one field copy from the current tab
        // first.
        reduce { state.copy(surfingHelperUiState = state.surfingHelperUiState.copy(newWebViewTabState = tab)) }
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.openNewTab(tab: NewWebViewTabState) {
        // Does nothing beyond updateWebViewTabState; the separate name marks that a tab is being
        // opened or closed.
        updateWebViewTabState(tab)
    }

    // ── Steps ────────────────────────────────────────────────────────────────────────────

    /** A visited page that matches the current step's page moves the step on. */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.matchStep(url: String) {
        val action = state.stepsUiState.currentAction
        // This is a substring test. For example, a checkMatch of "/done" matches any loaded url
        // that contains "/done", query strings included.
        if (action is CheckState.MatchChecking && url.contains(action.checkMatch)) nextAction()
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.handleSearchQuery(query: String) {
        // The raw query is stored before the comparison. The comparison trims it and ignores case,
        // so "  Shoes " matches a checkQuery of "shoes".
        reduce { state.copy(stepsUiState = state.stepsUiState.copy(rightUserSearchQuery = query)) }
        val action = state.stepsUiState.currentAction
        if (action is CheckState.QueryChecking && action.checkQuery.equals(query.trim(), ignoreCase = true)) nextAction()
    }

    /** The next action of the step, or the next step after its last action. */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.nextAction() {
        // For example, with 3 actions per step, action index 1 moves to 2, index 2 on a step that
        // is not the last moves to the next step at action 0, and index 2 on the last step marks
        // it Done.
        val steps = state.stepsUiState
        when {
            !steps.isOnLastAction -> counterIncrement()
            !steps.isOnLastStep -> reduce {
                state.copy(
                    stepsUiState = steps.copy(
                        currentStepIndex = steps.currentStepIndex + 1,
                        currentActionIndex = 0,
                        currentStepState = StepState.Ready,
                    )
                )
            }
            else -> markStepDone()
        }
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.counterIncrement() {
        // The index and the Ready state change in one reduce, so the screen never shows a new
        // action with the old step state.
        reduce {
            val progress = state.stepsUiState
            state.copy(
                stepsUiState = progress.copy(
                    currentActionIndex = progress.currentActionIndex + 1,
                    currentStepState = StepState.Ready
                )
            )
        }
    }

    /**
     * Marks the step Done; counterIncrement is the update that sets it back to Ready.
     */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.markStepDone() {
        // Only the step state changes. The indexes stay on the last action of the last step.
        reduce {
            state.copy(
                stepsUiState = state.stepsUiState.copy(currentStepState = StepState.Done)
            )
        }
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.resetScrollData() {
        // Copies the current state once, so the steps state being changed is the one that is kept.
        reduce {
            val current = state
            val progress = current.stepsUiState
            current.copy(
                stepsUiState = progress.copy(
                    // Resets the first two scroll values, keeps the third.
                    scrollData = progress.scrollData.copy(0, 0)
                )
            )
        }
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.addSurfingData(newData: String) {
        // Reads the helper state as it stands before the reduce below; the new url is stored only
        // there.
        val helper = state.surfingHelperUiState
        // A new list is built so state receives a different list instance from the one it held.
        val updatedList = helper.userSurfingDataList.toMutableList()
        // Time spent since the last update, attributed to the previous page.
        val record = SurfingRecord(
            System.currentTimeMillis() - helper.startingUserSurfingTime,
            helper.startingUserSurfingUrl
        )
        // A repeated page extends the last record. For example, with 3000 ms stored for "a", 500
        // ms elapsed and previous page "a", it becomes 3500 ms.
        if (updatedList.isNotEmpty() && record.token == updatedList.last().token) {
            // Only the last record is merged, so going from page a to b and back to a adds a new
            // record for a.
            val last = updatedList.last()
            last.duration = last.duration + record.duration
        } else {
            updatedList.add(record)
        }
        // The url passed in becomes the page being timed, and its clock starts now. The next call
        // will add a record for it.
        reduce {
            Timber.d("New Surfing Data: %s", updatedList)
            state.copy(
                surfingHelperUiState = state.surfingHelperUiState.copy(
                    startingUserSurfingUrl = newData,
                    userSurfingDataList = updatedList,
                    startingUserSurfingTime = System.currentTimeMillis()
                )
            )
        }
    }

    /** A page the user opens: the first one after a click on the page becomes the one timed. */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.onUrlLoading(value: String) {
        // With no click on the page, nothing changes.
        if (!state.surfingHelperUiState.isUserClickOnBrowser) return
        // isFirstUrl is set false and the loading url becomes the page being timed, without adding
        // a record.
        reduce {
            state.copy(
                surfingHelperUiState = state.surfingHelperUiState.copy(
                    isFirstUrl = false,
                    startingUserSurfingUrl = value
                )
            )
        }
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.toggleFlag() {
        // Toggles the hint for the screen only; nothing is written to preferences, unlike
        // SetScreenshotHintState.
        reduce { state.copy(isShowScreenshotHint = !state.isShowScreenshotHint) }
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.showSearchOnPage() {
        // Toggles the search-on-page panel and leaves the want-task panel as it is.
        reduce {
            state.copy(
                surfingHelperUiState = state.surfingHelperUiState.copy(
                    isShowSearchOnPage = !state.surfingHelperUiState.isShowSearchOnPage
                )
            )
        }
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.showWantTask() {
        // Negates the current isShowWantTask; isShowSearchOnPage is left as it is.
        reduce {
            state.copy(
                surfingHelperUiState = state.surfingHelperUiState.copy(
                    isShowWantTask = !state.surfingHelperUiState.isShowWantTask
                )
            )
        }
    }

    // ── Confirm and check ────────────────────────────────────────────────────────────────

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.confirmTask() {
        // Read once at the start; a captcha swap posted later does not change which branch is
        // taken.
        val confirm = state.confirmType
        if (confirm is ConfirmType.CaptchaConfirm) {
            // A native captcha opens its dialog, and the check waits for the user's tap on the
            // image.
            if (confirm.selectedCaptchaType == CaptchaType.NATIVE) {
                getNativeCaptcha()
            } else {
                // The site key comes from the task's captcha data. On success the token goes
                // straight into runCheck inside this same intent.
                appInfoSource.verifyTransaction(confirm.captchaData.recaptchaApiKey)
                    .onSuccess { token -> runCheck(recaptchaToken = token) }
                    .onFailure { error ->
                        AppLogger.error(error, "reCAPTCHA failed")
                        // Handled in this intent, so the dialog offering the native captcha
                        // appears at once.
                        onEvent(SurfingIntent.RecaptchaError)
                    }
            }
        } else {
            // Every confirm type that is not a captcha checks the task directly.
            runCheck()
        }
    }

    /**
     * Public and wrapped in its own intent, so it can be called from inside another intent without
     * waiting for that one to finish.
     */
    fun switchCaptchaToNative() = intent {
        reduce {
            val captcha = state.confirmType
            // Keeps the captcha data and swaps only the type; other confirm types leave the state
            // unchanged.
            if (captcha is ConfirmType.CaptchaConfirm) {
                state.copy(confirmType = ConfirmType.CaptchaConfirm(captcha.captchaData, CaptchaType.NATIVE))
            } else {
                state
            }
        }
    }

    fun setOverlayShown(isShown: Boolean) = intent {
        // Sets only the loading overlay flag. getNativeCaptcha and initProgress also write this
        // same flag.
        reduce { state.copy(showLoadingHint = isShown) }
    }

    /** Loads both captcha images and asks the screen for the captcha dialog. */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.getNativeCaptcha() {
        // Returns quietly when the task is not confirmed by captcha.
        val confirm = state.confirmType as? ConfirmType.CaptchaConfirm ?: return
        // The captcha state goes back to Loading first, so a dialog opened again does not show
        // images from an earlier load.
        reduce { state.copy(nativeCaptchaState = ScreenshotState.Loading, showLoadingHint = true) }
        // Posted before the download starts, so the dialog opens in its Loading state.
        postSideEffect(SurfingSideEffect.ShowNativeCaptcha)
        // Runs on viewModelScope rather than workScope, so cancelling workScope does not stop it.
        // The big image is fetched first, then the small one.
        val images = viewModelScope.async(Dispatchers.IO) {
            val captcha = confirm.captchaData.nativeCaptcha
            // getOrThrow makes a failed download throw inside the Deferred; await then rethrows it
            // and the state becomes Error.
            val big = announcementRepository.downloadBytes(captcha.bigImgUrl).getOrThrow()
            val small = announcementRepository.downloadBytes(captcha.smallImgUrl).getOrThrow()
            // The pair is small then big. decodeByteArray returns null for bytes it cannot decode,
            // which also ends in Error.
            BitmapFactory.decodeByteArray(small, 0, small.size) to BitmapFactory.decodeByteArray(big, 0, big.size)
        }
        captchaJob = images
        // Cancellation and failed downloads both become null here and do not reach the intent.
        val loaded = runCatching { images.await() }.getOrNull()
        val small = loaded?.first
        val big = loaded?.second
        reduce {
            state.copy(
                showLoadingHint = false,
                nativeCaptchaState = if (small != null && big != null) {
                    ScreenshotState.ScreenshotReadyState(small.asImageBitmap(), big.asImageBitmap())
                } else {
                    ScreenshotState.Error
                },
            )
        }
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.cancelNativeCaptchaRequest() {
        // A download in flight is cancelled, and getNativeCaptcha then stores Error. The reduce
        // below sets the state back to Loading.
        captchaJob?.cancel()
        reduce { state.copy(nativeCaptchaState = ScreenshotState.Loading, showLoadingHint = false) }
    }

    /** The tap is sent in the big image's own pixels. */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.onNativeCaptchaClick(click: SurfingIntent.NativeCaptchaClick) {
        // A tap before both images are ready does nothing.
        val image = (state.nativeCaptchaState as? ScreenshotState.ScreenshotReadyState)?.bigImage ?: return
        // For example, an image 600 px wide shown 300 px wide gives a scale of 2, so a tap at
        // (100, 40) is sent as (200, 80). A reported width of 0 keeps the raw coordinates.
        val scale = if (click.imageWidth > 0) image.width.toDouble() / click.imageWidth else 1.0
        runCheck(captchaX = click.x * scale, captchaY = click.y * scale)
    }

    /** The implementation check: its reply is the next task, or the same one with the reason. */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.runCheck(
        recaptchaToken: String? = null,
        captchaX: Double? = null,
        captchaY: Double? = null,
    ) {
        // Without a checksum there is nothing to check. isSending stays unset and no request is
        // made.
        if (state.taskData.checkSum.isEmpty()) return
        reduce { state.copy(isSending = true) }
        // checkUrl is the page now shown, or the task's initial url when no page change has been
        // seen. clicks come from the page tracker, which clearAllStates resets for each task.
        val params = CheckImplementationParams(
            pageId = state.taskData.taskId,
            checkUrl = state.currentUrl.ifEmpty { state.browserOptions.initialUrl },
            checkSum = state.taskData.checkSum,
            taskId = (state.confirmType as? ConfirmType.Countdown)?.seconds?.toString(),
            clicks = pageTracker.clicks,
            recaptchaToken = recaptchaToken,
            captchaX = captchaX,
            captchaY = captchaY,
        )
        // A retry sends ConfirmTask, so any captcha is solved again instead of reusing a token.
        val retry = { sendEvent(SurfingIntent.ConfirmTask) }
        // In every branch isSending is cleared as soon as the reply arrives, before it is handled.
        when (state.taskType) {
            is TaskType.MailTaskType -> {
                val result = announcementRepository.checkMailTaskImplementation(params)
                reduce { state.copy(isSending = false) }
                // A successful mail check always replies with a redirect, never with the next
                // task.
                result.onSuccess { redirect -> handleRedirect(redirect) }.onFailure { handleFailure(it, retry) }
            }

            is TaskType.SocialTaskType -> {
                val result = announcementRepository.getSocialTask(params)
                reduce { state.copy(isSending = false) }
                // A social check replies with the next task, which goes through handleTaskResponse
                // like a fresh fetch.
                onTaskResult(result, retry)
            }

            is TaskType.SurfingTaskType -> {
                val result = announcementRepository.checkSurfTaskImplementation(params)
                reduce { state.copy(isSending = false) }
                onTaskResult(result, retry)
            }
        }
    }

    // ── Redirects ────────────────────────────────────────────────────────────────────────

    /**
     * A reply that sends the app to a page instead of a task: the page opens in the task web view,
     * after the server's message when there is one.
     */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.handleRedirect(redirect: RedirectResult) {
        // The task that was shown is over: its timers stop.
        clearAllStates()
        // Each redirect kind becomes a url container. The login and flag kinds return early, so
        // they skip the header change and the page load below.
        val container = when (val type = redirect.type) {
            is RedirectType.UrlCookieRedirect -> UrlContainer(externalUrl = type.url, redirectCookie = type.cookie)
            is RedirectType.DefaultUrlRedirect -> {
                if (type.defaultUrlRedirectPath == RedirectSite.LOGIN) {
                    // A login redirect opens the sign-in page in the browser and leaves the task
                    // header as it is.
                    postSideEffect(SurfingSideEffect.OpenBrowser(UrlContainer(HostBasePath.AUTH)))
                    return
                }
                // Other default redirects use the path value of their site.
                UrlContainer(hostCustomPath = type.defaultUrlRedirectPath.value)
            }
            is RedirectType.ValueRedirect -> UrlContainer(hostCustomPath = type.value)
            is RedirectType.PathRedirect -> UrlContainer(externalUrl = type.value)
            is RedirectType.FlagRedirect -> {
                // A task link of the social list goes to the social tasks.
                if (type.flag) onEvent(SurfingIntent.TaskTypeSelected(TaskType.SocialTaskType))
                // A flag that is false ends the redirect with no page and no change to the header.
                return
            }
        }
        // From here the header offers to go on earning, whether or not a message comes first.
        reduce { state.copy(surfingHelperUiState = state.surfingHelperUiState.copy(surfingHeaderState = SurfingState.ContinueEarning)) }
        val message = redirect.showMessage
        // With a message, the screen shows it along with the container. Without one, the page
        // opens at once.
        if (message != null) {
            postSideEffect(SurfingSideEffect.ShowRedirectMessage(message, container))
        } else {
            loadUrlContainer(container)
        }
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.loadUrlContainer(container: UrlContainer) {
        // The external url wins. Otherwise the base url has its trailing slashes removed before
        // the path is added, so a base ending in "/" plus a path starting with "/" gives a single
        // slash.
        val path = container.getPath()
        val url = container.externalUrl ?: (preferences.apiBaseUrl.trimEnd('/') + path.orEmpty())
        // The cookie is set for the final url on the main thread, before the page opens, so the
        // first request already carries it.
        container.redirectCookie?.let { cookie ->
            withContext(Dispatchers.Main) { CookieManager.getInstance().setCookie(url, cookie) }
        }
        // The task counts as VIP when the container's path is the VIP tasks path, or when the url
        // contains that path.
        reduce { state.copy(isVipTask = path == HostBasePath.EARNINGS_VIP_TASKS.path || url.contains(HostBasePath.EARNINGS_VIP_TASKS.path)) }
        postSideEffect(SurfingSideEffect.OpenUrl(url))
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.handleCookieAction(action: SurfingIntent.CookieAction) {
        // Goes through the same path as redirects, so the cookie is set before OpenUrl is posted.
        loadUrlContainer(UrlContainer(externalUrl = action.url, redirectCookie = action.cookie))
    }

    /** Clearing the web view's cookies keeps the app signed in on the site. */
    private suspend fun restoreSessionCookies() {
        // Read from preferences at call time. An empty cookie value is skipped rather than written
        // as an empty cookie.
        val baseUrl = preferences.apiBaseUrl
        val session = preferences.accessCookie.orEmpty()
        val login = preferences.loginCookie.orEmpty()
        withContext(Dispatchers.Main) {
            val cookieManager = CookieManager.getInstance()
            if (session.isNotEmpty()) cookieManager.setCookie(baseUrl, "session=$session")
            if (login.isNotEmpty()) cookieManager.setCookie(baseUrl, "login=$login")
            // Flushing writes the restored cookies to storage right away.
            cookieManager.flush()
        }
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.handleErrorLoad(errorCode: Int, errorUri: Uri) {
        // Every failed load is logged, but only the task's own starting page changes state.
        AppLogger.warn("Page error %s: %s", errorCode, errorUri)
        // Only the task's own page counts: the task can then be skipped.
        if (errorUri.toString() == state.browserOptions.initialUrl) {
            reduce {
                state.copy(surfingHelperUiState = state.surfingHelperUiState.copy(isErrorLoadingInitialUrl = true))
            }
            postSideEffect(BaseSideEffect.ShowSkip(context.getString(R.string.error_loading_initial_url_description)))
        }
    }

    // ── Screenshots ──────────────────────────────────────────────────────────────────────

    /** A picture picked or taken, for the send dialog. */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.showScreenshot(uri: Uri, description: String?) {
        // Decoding runs on workScope and the intent waits for it. A null result shows an error
        // toast instead of the dialog.
        val bitmap = workScope.async { getScreenshotBitmap(uri) }.await()
        if (bitmap != null) {
            postSideEffect(
                SurfingSideEffect.ShowSendScreenshot(ScreenshotDialogData(bitmap, description ?: state.currentUrl))
            )
        } else {
            showErrorMessage("Failed to get screenshot!")
        }
    }

    /**
     * A decode or stream exception, or a null stream, gives null instead of throwing.
     */
    private fun getScreenshotBitmap(uri: Uri): Bitmap? = runCatching {
        // use closes the stream whether decoding succeeds or fails.
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    }.getOrNull()

    /** The screen captured as it is, for the send dialog. */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.captureScreenshot(view: View, pageUrl: String?) {
        // drawToBitmap must run on the main thread and throws for a view that has not been laid
        // out; runCatching turns that into null.
        val bitmap = withContext(Dispatchers.Main) { runCatching { view.drawToBitmap() }.getOrNull() }
        if (bitmap == null) {
            showErrorMessage("Failed to get screenshot!")
        } else {
            // Without a page url, the dialog takes the current url from state.
            postSideEffect(SurfingSideEffect.ShowSendScreenshot(ScreenshotDialogData(bitmap, pageUrl ?: state.currentUrl)))
        }
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.screenshotPrepareJob(
        screenshot: Bitmap,
        tabId: Int,
        uri: String
    ) {
        // One snapshot of state gives the confirm type and the task id that go into the request.
        val st = state
        // The waiting id is the Countdown confirm type's value, or 0 for any other confirm type.
        val request = ScreenshotParams(
            waitingId = (st.confirmType as? ConfirmType.Countdown)?.seconds ?: 0,
            count = tabId,
            pageId = st.taskData.taskId,
            realUrl = uri,
            screenshot = screenshot,
        )

        // Cleared in both result branches of uploadScreenshotJob, so the spinner never stays on
        // after the upload ends.
        reduce { state.copy(isScreenshotUploading = true) }

        // The bitmap, tab id and uri are passed along separately so a retry can rebuild the
        // request from scratch.
        uploadScreenshotJob(request, screenshot, tabId, uri)
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.uploadScreenshotJob(
        request: ScreenshotParams,
        screenshot: Bitmap,
        tabId: Int,
        uri: String
    ) {
        // On success the flag is cleared, then the screenshot number and step progress move on,
        // and then the success toast is shown.
        announcementRepository.submitScreenshot(request).onSuccess {
            reduce { state.copy(isScreenshotUploading = false) }
            AppLogger.log("uploadScreenshot onSuccess")
            onScreenshotUploaded(tabId)
            showMessage(context.getString(R.string.screenshot_successfully_sent))
        }.onFailure { throwable ->
            reduce { state.copy(isScreenshotUploading = false) }
            // A cancelled upload clears the flag but shows no dialog.
            when (throwable) {
                is CancellationException -> {}
                else -> {
                    val mes = errorHandler.toMessage(throwable)

                    // The key "failed_upload_screenshot" becomes a localized string; any other message
                    // is shown as given. Retry starts over from the bitmap, tab id and uri.
                    showError(
                        message = when (mes) {
                            "failed_upload_screenshot" -> context.getString(R.string.screenshot_uploading_error)
                            else -> mes
                        },
                        retryBlock = {
                            retryUpload(screenshot, tabId, uri)
                        }
                    )
                }
            }
        }
    }

    /**
     * Runs as a new intent because the retry is tapped from a dialog after this intent has
     * finished; the request is rebuilt from current state.
     */
    private fun retryUpload(screenshot: Bitmap, tabId: Int, uri: String) = intent {
        screenshotPrepareJob(screenshot, tabId, uri)
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.linkPrepareJob(
        url: String,
        id: Int,
        title: String?
    ) {
        // The same state snapshot pattern as screenshotPrepareJob. The page's title argument
        // becomes the request's real url, or empty when null.
        val st = state
        // Links use the same waiting id as screenshots: Countdown's value, or 0 otherwise.
        val request = WaitingParams(
            waitingId = (st.confirmType as? ConfirmType.Countdown)?.seconds ?: 0,
            count = id,
            pageId = st.taskData.taskId,
            realUrl = title.orEmpty(),
            screenshotLink = url,
        )

        // Links share the isScreenshotUploading flag; the upload clears it on success or failure.
        reduce { state.copy(isScreenshotUploading = true) }

        // The url, id and title are passed along so a retry can rebuild the request.
        uploadLinkJob(request, url, id, title)
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.uploadLinkJob(
        request: WaitingParams,
        url: String,
        id: Int,
        title: String?
    ) {
        // On success the link moves progress on like a screenshot upload, but with no success
        // toast.
        announcementRepository.uploadScreenshotForTask(request).onSuccess {
            reduce { state.copy(isScreenshotUploading = false) }
            AppLogger.log("uploadScreenshot onSuccess")
            onScreenshotUploaded(id)
        }.onFailure { throwable ->
            reduce { state.copy(isScreenshotUploading = false) }
            // A cancelled link upload only clears the flag.
            when (throwable) {
                is CancellationException -> {}
                else -> {
                    // Two known keys become localized strings, and any other message is shown as
                    // errorHandler produced it.
                    val mes = errorHandler.toMessage(throwable)

                    showError(
                        message = when (mes) {
                            "incorrect_screenshot_link" -> context.getString(R.string.incorrect_screenshot_url)
                            "failed_upload_screenshot" -> context.getString(R.string.screenshot_uploading_error)
                            else -> mes
                        },
                        retryBlock = {
                            retryLinkUpload(url, id, title)
                        }
                    )
                }
            }
        }
    }

    /**
     * Runs as a new intent from the dialog's retry and rebuilds the link request from current
     * state.
     */
    private fun retryLinkUpload(url: String, id: Int, title: String?) = intent {
        linkPrepareJob(url, id, title)
    }

    /** The next screenshot gets the next number; the waiting step moves on. */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.onScreenshotUploaded(count: Int) {
        // For example, uploading screenshot 2 makes the next screenshot number 3.
        reduce {
            state.copy(surfingHelperUiState = state.surfingHelperUiState.copy(currentScreenshotNumber = count + 1))
        }
        // Uses the uploaded number, not the new one; see initProgress for the remaining count.
        initProgress(count)
        // The step moves on only when its current action is waiting for a screenshot. Otherwise
        // the upload counts but the step stays put.
        if (state.stepsUiState.currentAction is CheckState.ScreenshotWaiting) nextAction()
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.initProgress(progress: Int) {
        // The limit is read once from this snapshot, before the reduce.
        val currentState = state

        // With no screenshot count, nothing happens: loading flags stay as they are and the count
        // is untouched.
        currentState.taskOptions.useScreeshots?.let { pageLimit ->
            // Remaining screenshots until the limit is reached
            reduce {
                // For example, a limit of 10 at progress 7 leaves 3 pending screenshots.
                state.copy(
                    showLoadingHint = false,
                    surfingHelperUiState = state.surfingHelperUiState.copy(
                        pendingScreenshotCount = pageLimit - progress
                    )
                )
            }
        }
    }

    // ── Report and block ─────────────────────────────────────────────────────────────────

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.onSubmitReport(
        reason: String,
        pageId: String,
        realUrl: String?,
        bitmap: Bitmap?
    ) {
        // Cleared in both branches below; uploadReportScreenshot sets it again for its own upload.
        reduce { state.copy(isReportUploading = true) }

        // realUrl may be null here. Only the screenshot upload falls back to the task's initial
        // url.
        announcementRepository.reportActionResult(ReportParams(reason, pageId, realUrl))
            .onSuccess { reportId ->
                reduce { state.copy(isReportUploading = false) }
                // The screenshot is sent under the report's id; without one the report is done.
                if (bitmap != null) {
                    // The report id returned by the server ties the screenshot to this report.
                    uploadReportScreenshot(
                        ReportWithScreenshotParams(
                            reportId = reportId,
                            pageId = pageId,
                            realUrl = realUrl ?: state.browserOptions.initialUrl,
                            screenshot = bitmap,
                        )
                    )
                } else {
                    // A report without a screenshot is finished once the server accepts it.
                    showMessage(context.getString(R.string.text_complaint_sent))
                }
            }
            .onFailure { e ->
                reduce { state.copy(isReportUploading = false) }
                // A cancelled report clears the flag but shows no dialog.
                if (e !is CancellationException) {
                    // A refused report gets a fixed message; every other failure is turned into
                    // text by the error handler.
                    val error = if (e is ApiException && e.message == "action_failed") {
                        "Task report failed!"
                    } else {
                        errorHandler.toMessage(e)
                    }
                    // A retry sends the whole report again, screenshot included, with the same
                    // reason, page, url and bitmap.
                    showError(error) {
                        sendEvent(SurfingIntent.TaskScreenshot(pageId, reason, realUrl, bitmap))
                    }
                }
            }
    }

    /**
     * Called only after the report itself has been accepted. It sets its own uploading flag and
     * clears it in both branches.
     */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.uploadReportScreenshot(report: ReportWithScreenshotParams) {
        reduce { state.copy(isReportUploading = true) }
        announcementRepository.uploadScreenshot(report)
            .onSuccess {
                reduce { state.copy(isReportUploading = false) }
                showMessage(context.getString(R.string.text_complaint_sent))
                AppLogger.log("uploadReportScreenshot onSuccess")
            }
            .onFailure { error ->
                reduce { state.copy(isReportUploading = false) }
                if (error !is CancellationException) {
                    // The failed_upload_screenshot key becomes a localized string; any other text
                    // is shown as it is.
                    var message = errorHandler.toMessage(error)
                    if (message == "failed_upload_screenshot") {
                        message = context.getString(R.string.screenshot_uploading_error)
                    }
                    // A retry sends the same screenshot again.
                    showError(message) { intent { uploadReportScreenshot(report) } }
                }
            }
    }

    /**
     * The task id is read before the request, so the block goes to the task that was shown when it
     * was asked for.
     */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.blockedCheckJob() {
        val pageId = state.taskData.taskId
        reduce { state.copy(isBlocking = true) }
        // After a successful block, a new task of the type in state is fetched at once.
        announcementRepository.submitBlockCheck(pageId).onSuccess {
            reduce { state.copy(isBlocking = false) }
            showMessage(context.getString(R.string.blocked))
            checkImplementation(state.taskType)
        }.onFailure { throwable ->
            reduce { state.copy(isBlocking = false) }
            when (throwable) {
                is CancellationException -> {}
                else -> {
                    // A refused block gets a fixed, unlocalized text; other errors go through
                    // errorHandler. Retry asks for the block again.
                    val message = if (throwable is ApiException && throwable.message == "action_failed")
                        "Task block failed!"
                    else
                        errorHandler.toMessage(throwable)

                    // Retry sends BlockTask, which blocks whatever task is shown at that moment.
                    showError(message) { sendEvent(SurfingIntent.BlockTask) }
                }
            }
        }
    }

    // ── Other apps, settings, messages ───────────────────────────────────────────────────

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.openUrlInBrowser(url: String) {
        // An empty url opens nothing; every browser opening in this class goes through here.
        if (url.isEmpty()) return
        postSideEffect(SurfingSideEffect.StartActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))))
    }

    /** A run-app task opens its app, or its store page when the app is missing. */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.openRunApp(app: String?, initialUrl: String) {
        // A null app skips the package lookup. An installed package gives its launch intent.
        val launch = app?.let { context.packageManager.getLaunchIntentForPackage(it) }
        if (launch != null) {
            postSideEffect(SurfingSideEffect.StartActivity(launch))
        } else if (app != null) {
            // The package is installed but has no launch intent, so its store page is opened
            // instead.
            openUrlInBrowser("market://details?id=$app")
        } else {
            // With no app parameter, the task's initial url is opened instead, and an empty one
            // opens nothing.
            openUrlInBrowser(initialUrl)
        }
    }

    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.applySettings() {
        // Read at the moment settings are applied; only the task text size is taken from them.
        val settings = preferences.settingsParams
        // Changes only the text size in state; the other settings are not read here.
        reduce { state.copy(taskTextSize = settings.taskTextFontSize) }
    }

    /**
     * Posts a plain toast with the given text.
     */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.showMessage(message: String) {
        postSideEffect(BaseSideEffect.ShowToast(message))
    }

    /**
     * Posts the same toast effect as showMessage; the separate name only marks error text.
     */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.showErrorMessage(message: String) {
        postSideEffect(BaseSideEffect.ShowToast(message))
    }

    /**
     * Always uses the RETRY action type, so the dialog offers retryBlock and nothing else.
     */
    private suspend fun Syntax<SurfingUiState, SurfingSideEffect>.showError(message: String, retryBlock: () -> Unit) {
        postSideEffect(BaseSideEffect.ShowError(message, ErrorActionType.RETRY, retryBlock))
    }

    override fun onCleared() {
        // The timers, the captcha job and page tracking are stopped first, then workScope, before
        // the base class clears viewModelScope.
        clearAllStates()
        // Cancels any capture or decode still running for the screen.
        workScope.cancel()
        super.onCleared()
    }
}
