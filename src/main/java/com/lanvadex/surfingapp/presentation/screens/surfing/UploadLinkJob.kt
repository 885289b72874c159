package com.lanvadex.surfingapp.presentation.screens.surfing

import com.lanvadex.surfingapp.R
import java.util.concurrent.CancellationException
import logging.AppLogger
import requests.LinkRequest
import y6.a_2
import y6.b_2
import y6.e

internal suspend fun SurfingViewModel.uploadLinkJob(
    uriMimeType: LinkRequest,
    presenter: b_2<SurfingState, *>,
    url: String,
    id: Int,
    title: String?
) {
    // Unlike the screenshot upload, success emits no message; it clears the flag and calls
    // onScreenshotUploaded with this id.
    announcementRepository.uploadLink(uriMimeType).onSuccess {
        presenter.e { setLoadingState(it) }
        AppLogger.log("uploadScreenshot onSuccess")
        onScreenshotUploaded(id)
    }.onFailure { throwable ->
        presenter.e { setLoadingState(it) }
        // Cancellation clears the flag silently, with no retry.
        when (throwable) {
            is CancellationException -> {}
            else -> {
                val mes = errorHandler.toMessage(throwable)

                // Two keys map to localized strings; anything else passes through. Retry starts
                // over from url, id and title.
                showError(
                    message = when (mes) {
                        "incorrect_screenshot_link" -> context.getString(R.string.incorrect_screenshot_url)
                        "failed_upload_screenshot" -> context.getString(R.string.screenshot_uploading_error)
                        else -> mes
                    }!!,
                    retryBlock = {
                        retryLinkUpload(url, id, title)
                    }
                )
            }
        }
    }
}

private fun setLoadingState(container: a_2<SurfingState>): SurfingState {
    return container.a().copy(isScreenshotUploading = false)
}
