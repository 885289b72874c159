/*
 * Identifies a task by its id and carries the checksum sent with it.
 */
package app.surf.task

data class TaskMetadata(
    val taskId: String = "",
    val checkSum: String = "",
)
