package com.lanvadex.surfingapp.presentation.screens.surfing

import app.surf.task.BrowserOptions
import app.surf.task.ConfirmType
import app.surf.task.MoneyInfo
import app.surf.task.TaskMetadata
import app.surf.task.TaskOptions
import app.surf.task.TaskTimers

/**
 * Every field has a default, so SurfingUiState() is the starting screen state: nothing loading or
 * uploading, the native captcha in its loading state, a surfing task type and 12f task text.
 */
data class SurfingUiState(
    val isNoInternetConnection: Boolean = false,
    val isTaskLoading: Boolean = false,
    val isScreenshotUploading: Boolean = false,
    val isReportUploading: Boolean = false,
    val nativeCaptchaState: ScreenshotState = ScreenshotState.Loading,
    val showLoadingHint: Boolean = false,

    val taskType: TaskType = TaskType.SurfingTaskType,
    val moneyInfo: MoneyInfo = MoneyInfo(),
    val taskData: TaskMetadata = TaskMetadata(),
    val browserOptions: BrowserOptions = BrowserOptions(),
    val confirmType: ConfirmType = ConfirmType.Initial,
    val taskTimers: TaskTimers = TaskTimers(),
    val taskOptions: TaskOptions = TaskOptions(),
    val surfingHelperUiState: SurfingHelperUiState = SurfingHelperUiState(),
    val stepsUiState: StepsUiState = StepsUiState(),
    val isShowScreenshotHint: Boolean = false,

    val taskTextSize: Float = 12f,

    // A page of the task web view is loading (from a navigation until its page finished).
    val isPageLoading: Boolean = false,
    // The implementation check is on its way to the server.
    val isSending: Boolean = false,
    val isBlocking: Boolean = false,
    // A new task's page is opening: its first redirect may go to another app.
    val isRedirectPending: Boolean = false,
    val isVipTask: Boolean = false,
    val currentUrl: String = "",
    val isSurfingButtonVisible: Boolean = false,
)
