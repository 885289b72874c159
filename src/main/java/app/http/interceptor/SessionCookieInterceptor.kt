/*
 * Adds a Cookie header built from the stored access cookie to each request, leaving the request
 * unchanged when that value is null or empty.
 */
package app.http.interceptor

import app.preferences.AppPreferences
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Injects stored session cookie into outgoing requests
 */
class SessionCookieInterceptor(private val preferences: AppPreferences) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val sequence = preferences.accessCookie
        
        val request = chain.request()
        val newRequest = if (sequence.isNullOrEmpty()) {
            request.newBuilder()
        } else {
            val cookie = "session=%s".format(sequence)
            // header() replaces any Cookie header already present rather than appending.
            request.newBuilder()
                .header("Cookie", cookie)
        }
        return chain.proceed(newRequest.build())
    }
}
