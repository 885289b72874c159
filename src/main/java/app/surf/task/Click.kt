package app.surf.task

/** A page the user opened during a task, at [time] (ms since the epoch). */
data class Click(
    val time: Long,
    val url: String,
)
