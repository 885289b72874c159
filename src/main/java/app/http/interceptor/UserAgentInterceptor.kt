/*
 * Sets the User-Agent header on every request and appends a surf_version query parameter holding
 * the app version. A custom agent from preferences wins, and a null or empty one falls back to the
 * built-in default.
 */
package app.http.interceptor

import app.network.mapper.getAppVersion
import app.preferences.AppPreferences
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Injects configured user agent header
 */
class UserAgentInterceptor(private val preferences: AppPreferences) : Interceptor {
    companion object {
        private const val DEFAULT_USER_AGENT =
            "Mozilla/5.0 (Linux; Android 11; TECNO BD2d) AppleWebKit/535.19 " +
            "(KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val agent = preferences.customUserAgent.orEmpty().ifEmpty { DEFAULT_USER_AGENT }
        val original = chain.request()
        
        val urlWithParam = original.url.newBuilder()
            .addQueryParameter("surf_version", getAppVersion())
            .build()
            
        val withAgent = original.newBuilder()
            .url(urlWithParam)
            .header("User-Agent", agent)
            .build()
        return chain.proceed(withAgent)
    }
}
