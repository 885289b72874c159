package app.info

/** The app's own version. */
interface AppInfoProvider {
    /** The version sent with task data. */
    val version: String

    val versionName: String

    /** The version sent to the server check. */
    fun getAppVersion(): String
}
