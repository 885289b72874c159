/*
 * One task step: its text, whether that text shows with a timer, its check actions, extra timer
 * actions, and whether its URL opens in a new WebView tab.
 */
package app.surf.task

data class Step(
    val text: String = "",
    val isShowTextWithTimer: Boolean = false,
    val actions: List<CheckState> = emptyList(),
    val additionalActions: List<TimerState> = emptyList(),
    val shouldOpenUrlInNewWebViewTab: Boolean = false,
)
