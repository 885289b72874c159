/*
 * Settings for loading a task page: start URL, request headers, cookie and temp-file clearing, and
 * a search script.
 */
package app.surf.task

data class BrowserOptions(
    val initialUrl: String = "",
    val headers: TaskHttpHeaders = TaskHttpHeaders(),
    val isClearCookie: Boolean = false,
    val isClearTemporaryFiles: Boolean = false,
    val searchQueryJs: String = "",
)
