/*
 * Drives the surfing screen's state through an intent/reduce store, where each action runs inside
 * intent, reads state and replaces it with a copied state via reduce. Longer work, such as value
 * processing, the captcha loading flag and the report request, is launched on the injected
 * coroutineScope. Report submission raises isReportUploading, sends the report through
 * announcementRepository, then clears the flag and either forwards a screenshot result or shows an
 * error with a retry.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import android.graphics.Bitmap
import errors.ReportFailedException
import event.SurfingEvent
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import processing.ValueProcessor
import report.ReportData
import report.ReportResult
import repository.AnnouncementRepository

/**
 * ViewModel for surfing action handling
 */
class SurfingViewModel(
    private val enhancedStateStore: EnhancedStateStore<SurfingState2, SurfingIntent2, SurfingAction2>,
    private val announcementRepository: AnnouncementRepository,
    private val errorHandler: ErrorHandler,
    private val coroutineScope: CoroutineScope
) : OrbitViewModel<SurfingState2, SurfingIntent2, SurfingAction2>(
    container = enhancedStateStore,
    savedStateHandle = null
) {

    private fun processSelection(processor: ValueProcessor, event: SurfingEvent) {
        coroutineScope.launch {
            // Callers must pass a SurfingEvent.Selection, since the event is cast before its item
            // value goes to the processor; the call returns before processing finishes.
            processor.process((event as SurfingEvent.Selection).item.value)
        }
    }

    private fun initProgress(progress: Int) = intent {
        val currentState = state

        // When pageLimit is null the intent does nothing: no loading flag changes and no count
        // update.
        currentState.confirmType.pageLimit?.let { pageLimit ->
            if (progress >= pageLimit && currentState.moneyInfo.limitReached) {
                // Captcha loading turns on only when progress has reached the limit and
                // moneyInfo.limitReached is true; e.g. limit 10 and progress 10 set it, while
                // progress 9 resets the flags instead.
                coroutineScope.launch {
                    captchaLoading.value = true
                }
            } else {
                resetLoadingFlags()
            }

            // Remaining pages until the limit is reached
            reduce {
                // E.g. limit 10 and progress 7 give 3; progress 12 gives -2, as the count is not
                // clamped.
                state.copy(
                    surfingHelperUiState = currentState.surfingHelperUiState.copy(
                        pendingScreenshotCount = pageLimit - progress
                    )
                )
            }
        }
    }

    fun expandSurfingHelper() = intent {
        // Only turns the flag on; the other helper fields are kept by copy.
        reduce {
            state.copy(
                surfingHelperUiState = state.surfingHelperUiState.copy(
                    isExpanded = true
                )
            )
        }
    }

    suspend fun onSubmitReport(
        title: String,
        name: String?,
        description: String,
        bitmap: Bitmap?
    ) = intent {
        // Raised before the request; the success and failure branches below both clear it.
        reduce { state.copy(isReportUploading = true) }

        val reportData = ReportData(
            title = title,
            name = name,
            description = description
        )

        coroutineScope.launch {
            announcementRepository.sendReport(reportData)
                .onSuccess { response ->
                    reduce { state.copy(isReportUploading = false) }
                    // A result is forwarded only when a bitmap was given; a null name becomes an
                    // empty taskId, and the URL is read from state when the request succeeds.
                    bitmap?.let {
                        sendReportResult(
                            ReportResult(
                                result = it,
                                successMessage = response,
                                siteUrl = state.browserOptions.url,
                                taskId = name ?: ""
                            )
                        )
                    }
                }
                .onFailure { e ->
                    reduce { state.copy(isReportUploading = false) }
                    // Cancellation is not shown as an error, though the upload flag is still
                    // cleared.
                    if (e !is CancellationException) {
                        // ReportFailedException gets a fixed message; any other failure gets its
                        // text from errorHandler.
                        val error = if (e is ReportFailedException) {
                            "Task report failed!"
                        } else {
                            errorHandler.message(e)
                        }
                        // Handle error
                        showError(
                            error = error,
                            onRetry = {
                                saveReport(
                                    title = title,
                                    description = description,
                                    name = name,
                                    image = bitmap
                                )
                            }
                        )
                    }
                }
        }
    }
}
