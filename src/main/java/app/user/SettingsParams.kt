/*
 * Immutable holder of user settings; both flags default to off.
 */
package app.user

data class SettingsParams(
    val isAutoCheckNewTasks: Boolean = false,
    val preferReCaptcha: Boolean = false,
    val languageParam: String = "",
    val taskTextFontSize: Float = 12f
)
