/*
 * Builds the task panel as a column: the task text card, a steps progress hint and a progress
 * percentage, all read from the fragment's state. The card gets its actions as one
 * SurfingCallbacks bundle. Most callbacks become view model intents, the account menu opens as a
 * dialog, and skipping goes through SkipTaskRef. Other card events reach the view model through
 * TaskScreenEventForwarder.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import app.announcement.StepsProgressHint
import app.announcement.ProgressPercentage
import app.announcement.TaskTextCard
import app.announcement.SurfingCallbacks
import com.lanvadex.surfingapp.presentation.screens.home.dialog.AccountMenuDialogFragment
import com.lanvadex.surfingapp.presentation.screens.webview_personal.WebViewAction
import com.lanvadex.surfingapp.presentation.webview.data.UrlContainer
import com.lanvadex.surfingapp.presentation.webview.data.HostBasePath

internal class TaskScreenContent(private val fragment: WebSurfingFragment) {
    @Suppress("LongMethod")
    @Composable
    fun Content() {
        Column {
            val surfingHelperUiState = fragment.uiState.value.surfingHelperUiState
            // toggleTaskHint passes the fragment's anchorView only when showing; hiding sends a
            // null view with isVisible false. hasAppToRun follows the new tab state's visibility.
            TaskTextCard(
                surfingHelperModel = surfingHelperUiState,
                stepsModel = fragment.uiState.value.stepsUiState,
                textSize = fragment.uiState.value.taskTextSize,
                callbacks = SurfingCallbacks(
                    /* showAccountMenu = */ {
                        // Opens the account menu on the parent fragment manager and sends no view
                        // model intent.
                        AccountMenuDialogFragment.show(
                            fragmentManager = fragment.parentFragmentManager,
                        )
                    },
                    /* toggleTaskHint = */ { isVisible ->
                        fragment.viewModel.event(
                            SurfingIntent.ViewVisibility(
                                view = if (isVisible) fragment.anchorView else null,
                                isVisible = isVisible,
                            ),
                        )
                    },
                    /* removeCurrentTab = */ {
                        fragment.viewModel.event(
                            SurfingIntent.CloseCurrentTab,
                        )
                    },
                    /* skipTask = */ SkipTaskRef(fragment),
                    /* openMailBox = */ { openMailBox(fragment) },
                    /* openCurrentUrl = */ { openCurrentUrl(fragment) },
                    /* logoutAction = */ { logoutAction(fragment) },
                    /* openStartingUrl = */ { openStartingUrl(fragment) },
                    /* openRunApp = */ { openRunApp(fragment) },
                ),
                isMailTask = fragment.uiState.value.taskType is TaskType.MailTaskType,
                isShowHint = fragment.uiState.value.isShowScreenshotHint,
                hasAppToRun = fragment.uiState.value.surfingHelperUiState.newTabState.isVisible,
                event = TaskScreenEventForwarder(fragment.viewModel),
            )
            // isLoading is read straight from the binding's web view, not from uiState.
            StepsProgressHint(
                uiState = fragment.uiState.value.stepsUiState,
                surfingHelperUi = fragment.uiState.value.surfingHelperUiState,
                isLoading = fragment.bindingOf().webView.isLoading,
            )
            // The percentage comes from the fragment's progressState, which is kept apart from
            // uiState.
            ProgressPercentage(percentage = fragment.progressState.percentage)
        }
    }

    /**
     * Sends Logout and then ShowInstructionsFromHtml, in that order, to the same view model.
     */
    private fun logoutAction(fragment: WebSurfingFragment) {
        fragment.viewModel.event(
            WebViewAction.Logout,
        )
        fragment.viewModel.event(
            SurfingIntent.ShowInstructionsFromHtml,
        )
    }

    private fun openStartingUrl(fragment: WebSurfingFragment) {
        fragment.viewModel.event(
            SurfingIntent.OpenStartingUrlInBrowser,
        )
    }

    private fun openRunApp(fragment: WebSurfingFragment) {
        fragment.viewModel.event(
            SurfingIntent.OpenRunApp,
        )
    }

    /**
     * Sends the web view's current URL to be shown in a browser, or an empty string when it has
     * none. It then sends ConfirmTask, so each tap both opens and confirms.
     */
    private fun openCurrentUrl(fragment: WebSurfingFragment) {
        fragment.viewModel.event(
            SurfingIntent.ShowUrlInBrowser(
                fragment.bindingOf().webView.url ?: "",
            ),
        )
        fragment.viewModel.event(
            SurfingIntent.ConfirmTask,
        )
    }

    /**
     * Unlike ScreenContent's openMailBox, this loads the earnings mailbox URL whatever the task
     * type is.
     */
    private fun openMailBox(fragment: WebSurfingFragment) {
        fragment.viewModel.event(
            SurfingIntent.LoadUrlContainer(
                urlContainer = UrlContainer(
                    url = HostBasePath.EARNINGS_MAIL_BOX,
                ),
            ),
        )
    }
}
