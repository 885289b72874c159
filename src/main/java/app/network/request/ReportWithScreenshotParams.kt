package app.network.request

import android.graphics.Bitmap

/** The screenshot of a complaint already sent as [reportId]. */
data class ReportWithScreenshotParams(
    val reportId: String,
    val pageId: String,
    val realUrl: String,
    val screenshot: Bitmap,
)
