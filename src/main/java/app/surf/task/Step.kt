package app.surf.task

/**
 * Action lists are typed Any, so no element type is enforced here.
 */
data class Step(
    val text: String = "",
    val isShowTextWithTimer: Boolean = false,
    val actions: List<Any> = emptyList(),
    val additionalActions: List<Any> = emptyList(),
    val shouldOpenUrlInNewWebViewTab: Boolean = false,
)
