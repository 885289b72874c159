package com.lanvadex.surfingapp.presentation.screens.surfing

import android.graphics.Bitmap
import com.lanvadex.surfingapp.R
import events.DownloadEvent
import java.util.concurrent.CancellationException
import logging.AppLogger
import requests.ScreenshotRequest
import y6.a_2
import y6.b_2
import y6.e

internal suspend fun SurfingViewModel.uploadScreenshotJob(
    uriMimeType: ScreenshotRequest,
    presenter: b_2<SurfingState, *>,
    screenshot: Bitmap,
    tabId: Int,
    uri: String
) {
    // The uploading flag is cleared on both success and failure, before any message or error is
    // shown.
    announcementRepository.uploadScreenshot(uriMimeType).onSuccess {
        presenter.e { setLoadingState(it) }
        AppLogger.log("uploadScreenshot onSuccess")
        onScreenshotUploaded(tabId)
        emitEvent(
            DownloadEvent.Message(
                context.getString(R.string.screenshot_successfully_sent)
            )
        )
    }.onFailure { throwable ->
        presenter.e { setLoadingState(it) }
        // Cancellation clears the flag but shows no error and offers no retry.
        when (throwable) {
            is CancellationException -> {}
            else -> {
                val mes = errorHandler.toMessage(throwable)

                // The key "failed_upload_screenshot" becomes a localized string; any other message
                // is shown as given. Retry starts over from the bitmap, tab id and uri, not this
                // request.
                showError(
                    message = when (mes) {
                        "failed_upload_screenshot" -> context.getString(R.string.screenshot_uploading_error)
                        else -> mes
                    }!!,
                    retryBlock = {
                        retryUpload(screenshot, tabId, uri)
                    }
                )
            }
        }
    }
}

private fun setLoadingState(container: a_2<SurfingState>): SurfingState {
    return container.a().copy(isScreenshotUploading = false)
}
