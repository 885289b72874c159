package com.lanvadex.surfingapp.presentation.screens.surfing

import android.os.CountDownTimer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanvadex.surfingapp.R
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.syntax.simple.intent
import org.orbitmvi.orbit.syntax.simple.postSideEffect
import org.orbitmvi.orbit.syntax.simple.reduce
import org.orbitmvi.orbit.viewmodel.container
import report.ScreenshotReport
import task.CaptchaConfig
import task.CaptchaType
import app.surf.task.CheckState
import app.surf.task.SurfTaskResponse
import app.support.CountdownTimer

class SurfingViewModel : ViewModel(), ContainerHost<SurfingUiState, SurfingSideEffect> {

    override val container = container<SurfingUiState, SurfingSideEffect>(SurfingUiState())

    /**
     * Both timers write to this flow, so the shown text follows whichever timer updated it last.
     */
    private val _countdownQuery = MutableStateFlow("")

    private var isCountdownStarted = false

    private var primaryTimer: CountDownTimer? = null

    private var secondaryTimer: CountDownTimer? = null

    private fun startPrimaryCountdown(durationMillis: Long, onFinish: (() -> Unit)?) {
        viewModelScope.launch {
            // CountDownTimer needs a thread with a Looper
            withContext(Dispatchers.Main) {
                // Only the primary countdown sets this flag.
                isCountdownStarted = true
                primaryTimer = object : CountdownTimer(durationMillis) {
                    override fun onFinish() {
                        // Sets the text to zero before the callback, whatever the last tick
                        // showed.
                        _countdownQuery.value = CountdownTimer.format(0L)
                        onFinish?.invoke()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        _countdownQuery.value = CountdownTimer.format(millisUntilFinished)
                    }
                }
                primaryTimer?.start()
            }
        }
    }

    private fun startSecondaryCountdown(durationMillis: Long, onFinish: (() -> Unit)?) {
        viewModelScope.launch {
            // CountDownTimer needs a thread with a Looper
            withContext(Dispatchers.Main) {
                secondaryTimer = object : CountdownTimer(durationMillis) {
                    override fun onFinish() {
                        _countdownQuery.value = CountdownTimer.format(0L)
                        onFinish?.invoke()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        _countdownQuery.value = CountdownTimer.format(millisUntilFinished)
                    }
                }
                secondaryTimer?.start()
            }
        }
    }

    fun switchCaptchaToNative() = intent {
        reduce {
            val captcha = state.captcha
            // Keeps the captcha data and swaps only the type; a disabled captcha leaves the state
            // unchanged.
            if (captcha is CaptchaConfig.Enabled) {
                state.copy(captcha = CaptchaConfig.Enabled(captcha.data, CaptchaType.NATIVE))
            } else {
                state
            }
        }
    }

    fun showDialog(dialog: SurfingDialog?) = intent {
        reduce { state.copy(dialog = dialog) }
    }

    fun setNotice(notice: SessionNotice?) = intent {
        reduce { state.copy(session = state.session.copy(notice = notice)) }
    }

    fun setOverlayShown(isShown: Boolean) = intent {
        reduce { state.copy(isOverlayShown = isShown) }
    }

    fun startTask(response: SurfTaskResponse) = intent {
        // When the task duration runs out, the session stage becomes Finished.
        startPrimaryCountdown(response.timers.durationMs) {
            setStage(SurfingStage.Finished)
        }
        // After checkDelayMs the check runs unless it has already passed; state is read when the
        // timer finishes, not when the task starts.
        startSecondaryCountdown(response.timers.checkDelayMs) {
            // Run the check only if it has not passed yet
            if (state.checkInfo.status !is CheckState.Passed) {
                runCheck()
            }
        }
        // The reduce below leaves webPage unchanged, so the tracked URL is the same before or
        // after it.
        pageTracker.track(state.webPage.url)
        // The session is rebuilt from scratch except isMuted, which carries over, and step
        // progress restarts at zero.
        reduce {
            state.copy(
                metadata = response.metadata.copy(text = response.metadata.description),
                limits = response.limits,
                browserOptions = response.browserOptions,
                captcha = response.captcha,
                timers = response.timers,
                money = response.money,
                session = SurfingSession(
                    isStarted = true,
                    startTimeMillis = System.currentTimeMillis(),
                    isMuted = state.session.isMuted,
                    stepCount = countSteps(response.steps),
                    reward = response.money.reward
                ),
                steps = StepsUiState(
                    steps = response.steps,
                    status = StepStatus.Idle,
                    currentStep = 0,
                    completedSteps = 0,
                    activeStep = null
                )
            )
        }
        if (response.metadata.description.isNotEmpty()) {
            // The hint stays for 8000 ms and takes its title from the state just reduced.
            postSideEffect(SurfingSideEffect.ShowTaskHint(8000L, state.metadata.title))
        }
        // The response does not set taskType or checkInfo, so their values from before this task
        // decide whether checking starts.
        if (state.taskType is TaskType.AutoCheck || state.checkInfo.controls.isEnabled) {
            startChecking()
        }
    }

    private fun setStage(stage: SurfingStage) = intent {
        reduce { state.copy(session = state.session.copy(stage = stage)) }
    }

    private fun uploadReportScreenshot(report: ScreenshotReport) {
        intent {
            viewModelScope.launch {
                repository.uploadReportScreenshot(report)
                    .onSuccess {
                        // The uploading flag is cleared on both success and failure.
                        reduce { state.copy(isReportUploading = false) }
                        showMessage(context.getString(R.string.text_complaint_sent))
                        AppLogger.log("uploadReportScreenshot onSuccess")
                    }
                    .onFailure { error ->
                        reduce { state.copy(isReportUploading = false) }
                        // A cancelled upload clears the flag but shows no error.
                        if (error !is CancellationException) {
                            var message = errorHandler.getErrorMessage(error)
                            // This key is replaced with the localized screenshot error text; other
                            // messages are shown as they are.
                            if (message == "failed_upload_screenshot") {
                                message = context.getString(R.string.screenshot_uploading_error)
                            }
                            // A retry sends the same report again.
                            showError(message) { uploadReportScreenshot(report) }
                        }
                    }
            }
        }
    }
}
