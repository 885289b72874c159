package app.surf.task

/** Per-task options from the task reply. */
data class TaskOptions(
    val allowEmailNotifications: Boolean = false,
    val writeLog: Boolean = false,
    val isRunApp: Boolean = false,
    val appParam: String? = null,
    val instruction: InstructionState = InstructionState.Initial,
    val skipCaptcha: Boolean = false,
    val appsToCheck: List<String> = emptyList(),
    val disableRepeatClicks: Boolean = false,
    val useScreeshots: Int? = null,
)
