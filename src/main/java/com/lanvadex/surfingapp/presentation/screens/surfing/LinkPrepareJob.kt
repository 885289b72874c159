package com.lanvadex.surfingapp.presentation.screens.surfing

import kotlinx.coroutines.launch
import app.surf.task.ConfirmType
import requests.LinkRequest
import y6.a_2
import y6.b_2
import y6.e

internal suspend fun SurfingViewModel.linkPrepareJob(
    presenter: b_2<SurfingState, *>,
    url: String,
    id: Int,
    title: String?
) {
    val st = presenter.b()
    // Links use the same duration rule as screenshots: Timed seconds, or 0 otherwise.
    val request = LinkRequest(
        duration = (st.confirmType as? ConfirmType.Timed)?.seconds ?: 0,
        id = id,
        domain = st.browserOptions.domain,
        link = url,
        title = title
    )

    presenter.e { setLoadingState(it) }

    // Links share the isScreenshotUploading flag; the launched upload clears it on success or
    // failure.
    coroutineScope.launch {
        uploadLinkJob(
            uriMimeType = request,
            presenter = presenter,
            url = url,
            id = id,
            title = title
        )
    }
}

private fun setLoadingState(container: a_2<SurfingState>): SurfingState {
    return container.a().copy(isScreenshotUploading = true)
}
