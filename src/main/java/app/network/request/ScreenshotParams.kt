package app.network.request

import android.graphics.Bitmap

/** Screenshot number [count] of the proof a task waits for under [waitingId]. */
data class ScreenshotParams(
    val waitingId: Int,
    val count: Int,
    val pageId: String,
    val realUrl: String,
    val screenshot: Bitmap,
)
