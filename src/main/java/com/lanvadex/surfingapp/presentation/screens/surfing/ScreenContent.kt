/*
 * Builds the main surfing screen. It sets the navigation bar color, then stacks the surfing header
 * and the web view screen in a column, and both are fed from the fragment's current UI state.
 * Header callbacks copy the task id or open the mailbox. Web view screen events reach the view
 * model through ScreenEventForwarder, and reload acts directly on the binding's web view.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.navigation.fragment.findNavController
import app.announcement.SurfingScreen
import app.announcement.WebViewScreen
import app.announcement.ProgressInfo
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.webview.data.UrlContainer
import com.lanvadex.surfingapp.presentation.webview.data.HostBasePath
import app.text.SystemBarColorEffect

internal class ScreenContent(private val fragment: WebSurfingFragment) {
    @Composable
    fun Content() {
        SystemBarColorEffect(navigationBarColor = H.q0_2.a.a(currentComposer, H.q0_2.b).a0())
        Column {
            // State is read once, so both screens get the same snapshot. canGoBack below is true
            // only if three things hold: there is an earlier history entry, that entry is not
            // about:blank, and the web view reports it can go back. For example, history
            // [about:blank, page] at index 1 gives false.
            val state = fragment.uiState.value
            SurfingScreen(
                state,
                fragment.viewModel.screenState,
                { copyTaskId(fragment) },
                { openMailBox(fragment) },
            )
            // taskPosition is one-based, so currentStepIndex 0 of 4 steps shows as 1 of 4.
            WebViewScreen(
                mailFragment = state.surfingHelperUiState.mailFragment,
                stepsUiState = state.moneyInfo.text,
                progressInfo = ProgressInfo(
                    taskCount = state.stepsUiState.steps.size,
                    taskPosition = state.stepsUiState.currentStepIndex + 1,
                ),
                showHint = state.isShowScreenshotHint,
                showTaskDialog = state.stepsUiState.currentStep(),
                event = ScreenEventForwarder(fragment.viewModel),
                reloadPage = { reloadPage(fragment) },
                canGoBack = fragment.bindingOf().webView.copyBackForwardList()
                    .let { list ->
                        list.currentIndex > 0 &&
                            !list.getItemAtIndex(list.currentIndex - 1).url.equals("about:blank") &&
                            fragment.bindingOf().webView.canGoBack()
                    },
                isMailTask = state.taskType is TaskType.MailTaskType,
                webView = fragment.bindingOf().webView,
            )
        }
    }

    /**
     * Sends the current task id as a TaskTextMessage titled task_id, with the task_id_copied
     * string as its message.
     */
    private fun copyTaskId(fragment: WebSurfingFragment) {
        fragment.viewModel.event(
            SurfingIntent.TaskTextMessage(
                text = fragment.uiState.value.taskData.taskId,
                textTitle = "task_id",
                message = fragment.getString(R.string.task_id_copied),
            ),
        )
    }

    private fun openMailBox(fragment: WebSurfingFragment) {
        val mailTask = fragment.uiState.value.taskType is TaskType.MailTaskType
        // Mail tasks send a LoadUrlContainer for HostBasePath.EARNINGS_MAIL_BOX. Any other task
        // type calls S on the fragment's nav controller instead.
        if (mailTask) {
            fragment.viewModel.event(
                SurfingIntent.LoadUrlContainer(
                    UrlContainer(
                        url = HostBasePath.EARNINGS_MAIL_BOX,
                    ),
                ),
            )
        } else {
            fragment.findNavController().S()
        }
    }

    /**
     * Reloads the binding's web view directly, without going through the view model.
     */
    private fun reloadPage(fragment: WebSurfingFragment) {
        fragment.bindingOf().webView.reload()
    }
}
