package app.surf.task

/** [time]: seconds the task page may take (the reply's timeout); [timeSkipMax]: seconds to stay on it (timer). */
data class TaskTimers(
    val time: Int = 0,
    val timeSkipMax: Int = 0,
)
