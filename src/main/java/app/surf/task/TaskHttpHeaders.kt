/*
 * Two header maps: one for loading the initial URL and one set of default headers.
 */
package app.surf.task

data class TaskHttpHeaders(
    val initialUrlHeaders: Map<String, String> = mapOf(),
    val defaultHeaders: Map<String, String> = mapOf("X-Requested-With" to ""),
)
