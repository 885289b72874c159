package auth

import app.info.AppInfoProvider
import app.network.mapper.getAppVersion as appVersion

/** The app's own version, as the API calls send it. */
class DefaultAuthHandler : AppInfoProvider {
    override val version: String
        get() = appVersion()

    override val versionName: String
        get() = appVersion()

    override fun getAppVersion(): String = appVersion()
}
