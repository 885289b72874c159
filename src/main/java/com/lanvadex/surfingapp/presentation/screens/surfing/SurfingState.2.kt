package com.lanvadex.surfingapp.presentation.screens.surfing

import app.surf.task.BrowserOptions
import app.surf.task.ConfirmType
import app.surf.task.MoneyInfo
import app.surf.task.TaskMetadata
import task.TaskOptions
import task.TaskTimers

/**
 * Every field has a default, so SurfingState() is the starting screen state: nothing loading or
 * uploading, the native captcha in its loading state, a surfing task type and 12f task text.
 */
data class SurfingState(
    val isNoInternetConnection: Boolean = false,
    val isTaskLoading: Boolean = false,
    val isScreenshotUploading: Boolean = false,
    val isReportUploading: Boolean = false,
    val nativeCaptchaState: ScreenshotState = ScreenshotState.ScreenshotLoadingState,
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

    val taskTextSize: Float = 12f
)
