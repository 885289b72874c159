/*
 * Balance and result texts shown to the user, with a flag marking the last result as an error.
 */
package app.surf.task

data class MoneyInfo(
    val balance: String = "",
    val lastResult: CharSequence = "",
    val nextResult: String = "",
    val isLastResultError: Boolean = false,
)
