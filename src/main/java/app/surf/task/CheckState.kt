/*
 * The check actions a Step can list: an initial state, waiting for screenshots with a timeout and
 * accepted ways, a timer wait, a query check, or a match check with a delay in milliseconds.
 */
package app.surf.task

sealed class CheckState {
    data object Initial : CheckState()

    class ScreenshotWaiting(
        val timeout: Int,
        val screenshotWays: List<ScreenshotWay>,
    ) : CheckState()

    data object WaitingTimer : CheckState()

    class QueryChecking(
        val checkQuery: String,
    ) : CheckState()

    class MatchChecking(
        val checkMatch: String,
        val delayMillis: Long,
    ) : CheckState()
}
