package app.network.request

/** The settings kept on the server: the language and whether to check for new tasks automatically. */
data class SettingsUpdate(
    val languageParam: String,
    val isAutoCheckNewTasks: Boolean,
)
