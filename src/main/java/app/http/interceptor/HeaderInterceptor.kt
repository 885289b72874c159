/*
 * Copies each entry of a fixed header map onto every outgoing request before passing it down the
 * chain.
 */
package app.http.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds static headers to request
 */
class HeaderInterceptor(private val headers: Map<String, String>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // header() replaces any same-named header the request already carries, so map values win.
        headers.forEach { (key, value) ->
            builder.header(key, value)
        }

        return chain.proceed(builder.build())
    }
}
