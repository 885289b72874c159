package app.http.interceptor

import android.net.Uri
import app.preferences.AppPreferences
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Replaces base domain in requests
 */
class BaseUrlInterceptor(private val preferences: AppPreferences) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val baseUrl = Uri.parse(preferences.apiBaseUrl)
        val request = chain.request()
        // Only scheme, host and port change (the scheme's default port when the stored base URL
        // names none); path and query stay. Throws if the stored base URL lacks a scheme or host.
        val newUrl = request.url.newBuilder()
            .scheme(baseUrl.scheme!!)
            .host(baseUrl.host!!)
            .port(if (baseUrl.port != -1) baseUrl.port else HttpUrl.defaultPort(baseUrl.scheme!!))
            .build()

        val updatedRequest = request.newBuilder()
            .url(newUrl)
            .build()

        return chain.proceed(updatedRequest)
    }
}
