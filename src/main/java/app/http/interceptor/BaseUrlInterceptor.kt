package app.http.interceptor

import android.net.Uri
import app.preferences.AppPreferences
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Replaces base domain in requests
 */
class BaseUrlInterceptor(private val preferences: AppPreferences) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val baseUrl = Uri.parse(preferences.apiBaseUrl)
        val request = chain.request()
        // Only scheme and host change; path and query stay. Throws if the stored base URL lacks
        // either.
        val newUrl = request.url.newBuilder()
            .scheme(baseUrl.scheme!!)
            .host(baseUrl.host!!)
            .build()

        val updatedRequest = request.newBuilder()
            .url(newUrl)
            .build()

        return chain.proceed(updatedRequest)
    }
}
