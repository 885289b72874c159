package usecase

import android.content.Context
import android.webkit.CookieManager
import app.auth.AuthData
import app.info.AppInfoProvider
import repository.PreferencesRepository

/**
 * What the main and surfing view models share: the web views' user agent, and the settings an
 * auth reply hands to the app.
 */
class ViewModelHelper(
    private val context: Context,
    private val appInfoProvider: AppInfoProvider,
    private val preferencesRepository: PreferencesRepository,
) {
    /** The user agent the site gave at sign-in, or "" to keep the web view's own. */
    fun getUserAgent(): String = preferencesRepository.customUserAgent.orEmpty()

    /** Keeps the web view's own user agent, which the auth request reports. */
    fun saveRealUserAgent(userAgent: String) = preferencesRepository.setRealUserAgent(userAgent)

    suspend fun applyAuthData(authData: AuthData) {
        preferencesRepository.saveCustomUserAgent(authData.userAgentSeed)
        preferencesRepository.setSavedUaTimestamp(authData.widgetVersion)
        if (authData.clearCookies) CookieManager.getInstance().removeAllCookies(null)
        if (authData.clearTemporaryFiles) context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
