package com.lanvadex.surfingapp.presentation.screens.surfing

import android.graphics.Bitmap
import kotlinx.coroutines.launch
import app.surf.task.ConfirmType
import requests.ScreenshotRequest
import y6.a_2
import y6.b_2
import y6.e

internal suspend fun SurfingViewModel.screenshotPrepareJob(
    presenter: b_2<SurfingState, *>,
    screenshot: Bitmap,
    tabId: Int,
    uri: String
) {
    val st = presenter.b()
    // Duration is the Timed confirm type's seconds, or 0 for any other confirm type.
    val request = ScreenshotRequest(
        screenshot = screenshot,
        duration = (st.confirmType as? ConfirmType.Timed)?.seconds ?: 0,
        id = tabId,
        domain = st.browserOptions.domain,
        mimeType = uri
    )

    presenter.e { setLoadingState(it) }

    // The upload runs in its own coroutine, so this returns once the loading flag is set, before
    // the upload finishes.
    coroutineScope.launch {
        uploadScreenshotJob(
            uriMimeType = request,
            presenter = presenter,
            screenshot = screenshot,
            tabId = tabId,
            uri = uri
        )
    }
}

private fun setLoadingState(container: a_2<SurfingState>): SurfingState {
    return container.a().copy(isScreenshotUploading = true)
}
