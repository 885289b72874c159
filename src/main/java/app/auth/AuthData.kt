package app.auth

/** The auth reply: the web view's user agent and its save time, cleanup flags, or an error. */
data class AuthData(
    val userAgentSeed: String = "",
    val widgetVersion: String = "",
    val clearTemporaryFiles: Boolean = false,
    val clearCookies: Boolean = false,
    val error: String? = null,
)
