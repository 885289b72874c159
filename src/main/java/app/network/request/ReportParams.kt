package app.network.request

/** A complaint about a task; [realUrl] is the page shown when it was made. */
data class ReportParams(
    val reason: String,
    val pageId: String,
    val realUrl: String? = null,
)
