/*
 * Routes the one UiAction given at construction to its handling inside an Orbit SimpleSyntax for
 * SurfingState2. Each branch does one of three things: it reduces state directly, posts a side
 * effect, or delegates to a SurfingViewModel method. Reads of state go through the syntax
 * receiver, so they see the container's state when they run. For restarts and cookie actions, the
 * receiver itself (this@invoke) is passed to viewModel coroutines on the Main dispatcher, so those
 * can reduce or post after this call has returned. Actions with no matching branch fall through to
 * else and change nothing.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import action.UiAction
import action.UiEffect
import android.content.Intent
import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.domain.error.ApiShowMessage
import com.lanvadex.surfingapp.presentation.screens.home.HomeAction
import com.lanvadex.surfingapp.presentation.screens.home.HomeEffect
import com.lanvadex.surfingapp.presentation.screens.surfing.dialog.model.ScreenshotDialogData
import com.lanvadex.surfingapp.presentation.screens.webview_personal.WebViewAction
import com.lanvadex.surfingapp.presentation.webview.data.UrlContainer
import common.CommonAction
import common.CommonEffect
import com.lanvadex.surfingapp.presentation.screens.surfing.SurfingEffect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.orbitmvi.orbit.syntax.simple.SimpleSyntax
import org.orbitmvi.orbit.syntax.simple.intent
import org.orbitmvi.orbit.syntax.simple.postSideEffect
import org.orbitmvi.orbit.syntax.simple.reduce
import app.surf.task.CheckState
import task.ScreenshotWay
import task.ScreenshotWaysState

class SurfingEffectHandler(
    private val action: UiAction,
    private val viewModel: SurfingViewModel,
) {

    suspend operator fun SimpleSyntax<SurfingState2, UiEffect>.invoke() {
        when (action) {
            is SurfingIntent.TaskTypeSelected -> {
                // The task type is stored in state first, but the check effect takes
                // action.taskType directly, so it does not depend on when the reduce is applied.
                reduce { state.copy(taskType = action.taskType) }
                viewModel.launchContinuation {
                    viewModel.emitEvent(SurfingEffect.CheckImplementation(action.taskType))
                }
            }

            is SurfingIntent.RefreshTask -> {
                // Re-checks whatever taskType is already in state, that is, the last one stored by
                // TaskTypeSelected.
                viewModel.emitEvent(SurfingEffect.CheckImplementation(state.taskType))
            }

            is SurfingIntent.ConfirmTask -> {
                viewModel.launchContinuation {
                    // state.taskType and state.taskInfo.id are read when this block executes, not
                    // when the intent arrived.
                    viewModel.emitEvent(SurfingEffect.ConfirmTask(state.taskType, state.taskInfo.id))
                }
            }

            is SurfingIntent.BlockTask -> {
                viewModel.launchContinuation {
                    // The original BlockTask action is captured and passed to onTaskBlocked as the
                    // callback.
                    viewModel.blockTask { viewModel.onTaskBlocked(action) }
                }
            }

            is SurfingIntent.TaskSelected -> {
                viewModel.launchContinuation { viewModel.startTask() }
            }

            is SurfingIntent.TaskScreenshot -> {
                viewModel.showScreenshotDialog(
                    action.bitmap,
                    action.taskId,
                    action.caption,
                    action.message
                )
            }

            is SurfingIntent.FlagChanged -> {
                viewModel.toggleFlag()
            }

            //Дальше обработка данных с WebView
            is SurfingIntent.NavigateToUrl -> {
                // While the break timer runs, no tab is opened and the user only sees the
                // wait_timer message.
                if (state.taskData.isBreakTimerStarted) {
                    val string = viewModel.appContext.getString(R.string.wait_timer)
                    viewModel.showMessage(string)
                } else {
                    // Opens the tab with the requested url and isNewTabOpen set to true, then asks
                    // the user to close it when the timer ends.
                    viewModel.openNewTab(
                        NewWebViewTabState(
                            newWebViewUrl = action.url,
                            isNewTabOpen = true,
                            false
                        )
                    )
                    val string = viewModel.appContext
                        .getString(R.string.new_tab_opened_close_it_when_the_timer_ends)
                    viewModel.showMessage(string)
                }
            }

            is SurfingIntent.CloseNewWebViewTab -> {
                // Only isNewTabOpen is passed, so every other field of this state takes its
                // constructor default and the earlier url is not carried over.
                viewModel.openNewTab(
                    NewWebViewTabState(
                        isNewTabOpen = false
                    )
                )
            }

            is SurfingIntent.CheckImplementation -> {
                viewModel.checkImplementation(action.checkImplementationType)
            }

            is SurfingIntent.TaskResponse -> {
                // The response is applied in a fixed sequence. First settings are handled, then
                // the update hook runs and states are cleared. Next both loading flags are reset,
                // the response is saved, TaskLoaded is posted with the task, and finally info.id
                // is persisted as the last task.
                viewModel.handleTaskResponse(action.surfTaskResponse.settings)
                viewModel.onTaskResponseUpdated()
                viewModel.clearAllStates()
                reduce { state.copy(isTaskLoading = false, isLoading = false) }
                viewModel.saveTaskResponse(action.surfTaskResponse)
                postSideEffect(SurfingSideEffect.TaskLoaded(action.surfTaskResponse.task))
                viewModel.preferences.saveLastTask(action.surfTaskResponse.info.id)
            }

            is SurfingIntent.TimeValues -> {
                viewModel.handleTaskFinished(action)
            }

            is SurfingIntent.PageStarted,
            is SurfingIntent.PageFinished,
            is SurfingIntent.PageProgress,
            is SurfingIntent.PageTitle -> {
                // This branch groups four subtypes, so action keeps its declared UiAction type
                // here and is cast to SurfingIntent explicitly.
                viewModel.handleOtherAction(action as SurfingIntent)
            }

            is SurfingIntent.ShowUrl -> {
                viewModel.showUrl()
            }

            is SurfingIntent.ShowUrlInBrowser -> {
                viewModel.openUrlInBrowser(action.url)
            }

            is SurfingIntent.SearchQuery -> {
                viewModel.handleSearchQuery(action.query)
            }

            is HomeAction.ShareAppLink -> {
                val useCase = viewModel.shareAppUrlUseCase
                // The use case is invoked as a function that returns the share Intent, which is
                // then posted as a HomeEffect for the screen to open.
                val intent: Intent = useCase()
                postSideEffect(HomeEffect.OpenIntent(intent))
            }

            is SurfingIntent.ShowSearchOnPage -> {
                viewModel.showSearchOnPage()
            }

            is SurfingIntent.ShowWantTask -> {
                viewModel.showWantTask()
            }

            is CommonEffect.ShowToast -> {
                // Incoming CommonEffect actions are rebuilt with the same fields and re-posted as
                // Orbit side effects; the dialog, message and snackbar branches below do the same.
                postSideEffect(CommonEffect.ShowToast(action.message, action.duration))
            }

            is CommonEffect.ShowDialog -> {
                postSideEffect(CommonEffect.ShowDialog(action.message, action.dialogType, action.onConfirm))
            }

            is CommonEffect.ShowMessage -> {
                postSideEffect(CommonEffect.ShowMessage(action.message))
            }

            is CommonEffect.ShowSnackbar -> {
                postSideEffect(CommonEffect.ShowSnackbar(action.message))
            }

            is SurfingIntent.SkipTask -> {
                viewModel.skipTask()
            }

            is SurfingIntent.OpenRunApp -> {
                // The initial url from the browser options goes along with the run-app request.
                viewModel.openRunApp(state.browserOptions.initialUrl)
            }

            is SurfingIntent.OpenRunAppLink -> {
                val link = state.runApp.link
                // Without a run-app link this action does nothing.
                if (link != null) {
                    viewModel.openRunAppLink(link, state.browserOptions.initialUrl)
                }
            }

            is SurfingIntent.GetNativeCaptcha -> {
                val confirmData = state.taskData.confirmType
                // Only a captcha confirm type yields the native captcha effect; any other confirm
                // type is ignored.
                if (confirmData is ConfirmType.CaptchaConfirm) {
                    postSideEffect(SurfingSideEffect.ShowNativeCaptcha(confirmData))
                }
            }

            is WebViewAction.GoToPreviousWebPage -> {
                viewModel.goToPreviousWebPage()
            }

            is SurfingIntent.StartTaskAgain -> {
                // The saved-data path needs both the flag and non-null data. restartTask is
                // launched on Main in viewModelScope with the syntax receiver, and this branch
                // returns without waiting for it.
                if (action.useSavedData && action.savedData != null) {
                    viewModel.viewModelScope.launch(Dispatchers.Main) {
                        viewModel.restartTask(action, this@invoke)
                    }
                } else {
                    val previousUrl = viewModel.preferences.previousTaskUrl
                    // Otherwise the previous task url from preferences is reopened. An empty url
                    // means there is nothing to reopen, so a toast is sent instead.
                    if (previousUrl.isNotEmpty()) {
                        postSideEffect(SurfingSideEffect.OpenUrl(url = previousUrl))
                    } else {
                        val string = viewModel.appContext
                            .getString(R.string.no_data_for_the_previous_task)
                        viewModel.sendEffect(CommonEffect.ShowToast(string))
                    }
                }
            }

            is SurfingIntent.Screenshot -> {
                // captureScreenshot runs in workScope, which is on the IO dispatcher once
                // StartWork has run, while this handler suspends on await. A null bitmap produces
                // a message; any other result opens the screenshot dialog.
                val bitmap: Bitmap? = viewModel.workScope.async {
                    viewModel.captureScreenshot(action)
                }.await()
                if (bitmap == null) {
                    viewModel.showMessage("Failed to get screenshot!")
                } else {
                    postSideEffect(SurfingSideEffect.ShowScreenshotDialog(ScreenshotDialogData(bitmap)))
                }
            }

            is SurfingIntent.CookieAction -> {
                // As with the restart, the cookie handling runs in a Main coroutine that holds the
                // syntax receiver, and this branch does not wait for it.
                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    viewModel.handleCookieAction(action, this@invoke)
                }
            }

            is SurfingIntent.ShowMessageWithUrl -> {
                val message: ApiShowMessage = action.apiShowMessage
                val container: UrlContainer = action.urlContainer
                postSideEffect(SurfingSideEffect.ShowMessageWithUrl(message, container))
            }

            is SurfingIntent.ClearAllStates -> {
                // After the viewModel clears its own states, a separate Orbit intent replaces the
                // whole container state with a default SurfingState2, rather than reducing within
                // this one.
                viewModel.clearAllStates()
                viewModel.intent {
                    reduce { SurfingState2() }
                }
            }

            is SurfingIntent.OnBreakTimerFinish -> {
                viewModel.onBreakTimerFinished()
            }

            is SurfingIntent.LoadUrlContainer -> {
                val container: UrlContainer = action.urlContainer
                postSideEffect(SurfingSideEffect.LoadUrlContainer(container))
            }

            is CommonAction.SetVisibility -> {
                // isHidden is stored as the inverse, so isVisible = false gives isHidden = true.
                reduce { state.copy(isHidden = !action.isVisible) }
            }

            is CommonAction.StartWork -> {
                // Each StartWork assigns a new IO-dispatcher scope, which Screenshot then uses
                // through workScope.
                viewModel.workScope = CoroutineScope(Dispatchers.IO)
            }

            is CommonAction.StopWork -> {
                // A cancelled scope cannot start new coroutines, so StartWork has to run again
                // before workScope can be used for the next screenshot.
                viewModel.workScope.cancel()
            }

            is SurfingIntent.SetScreenshotWays -> {
                // Only a Loaded ways state is applied; any other state leaves
                // taskData.screenshotWays as it was. For example, Loaded ways [NATIVE, X] with
                // native disabled store [X].
                val waysState = state.screenshotSettings.waysState
                if (waysState is ScreenshotWaysState.Loaded) {
                    // Native screenshots are dropped when the task does not allow them
                    val list = if (state.taskData.isNativeScreenshotDisabled) {
                        waysState.ways.filter { it != ScreenshotWay.NATIVE }
                    } else {
                        waysState.ways
                    }
                    // The nested copy replaces only screenshotWays and keeps every other taskData
                    // field.
                    reduce { state.copy(taskData = state.taskData.copy(screenshotWays = list)) }
                }
            }

            is SurfingIntent.ErrorLoad -> {
                viewModel.handleErrorLoad(action.errorCode, action.errorUri)
            }

            is SurfingIntent.ViewWithText -> {
                viewModel.setViewText(action.view, action.text, action.attribute)
            }

            is SurfingIntent.OpenUri -> {
                viewModel.openUri(action.uri)
            }

            is SurfingIntent.OpenStartingUrlInBrowser -> {
                // The url to open is taken from the starting url saved in preferences, not from
                // the current state.
                viewModel.openStartingUrlInBrowser(viewModel.preferences.startingUrl)
            }

            is SurfingIntent.OnUserClickOnBrowser -> {
                viewModel.onUserClickOnBrowser()
            }

            is SurfingIntent.ApplySettings -> {
                viewModel.applySettings()
            }

            is SurfingIntent.RunCheck -> {
                val checkState = state.checkState
                // The check runs only when checkState is Ready, and it receives the value of that
                // state's result; any other check state is ignored.
                if (checkState is CheckState.Ready) {
                    viewModel.runCheck(checkState.result.value)
                }
            }

            else -> {}
        }

    }
}
