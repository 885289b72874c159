package app.network.request

/** A link to a screenshot, as proof number [count] of the task waiting under [waitingId]. */
data class WaitingParams(
    val waitingId: Int,
    val count: Int,
    val pageId: String,
    val realUrl: String,
    val screenshotLink: String,
)
