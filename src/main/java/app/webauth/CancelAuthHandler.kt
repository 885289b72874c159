/*
 * Declines every WebView HTTP auth challenge and supplies no interceptor, headers or realm for the
 * testing server.
 */
package app.webauth

import android.webkit.HttpAuthHandler
import okhttp3.Interceptor
import app.server.TestingServerProvider

class CancelAuthHandler : TestingServerProvider {

    /**
     * All three fields stay null, so each getter returns null.
     */
    private val realm: String? = null

    private val interceptor: Interceptor? = null

    private val headers: Map<String, String>? = null

    override fun getInterceptor(): Interceptor? = interceptor

    override fun handleAuthRequest(handler: HttpAuthHandler) = handler.cancel()

    override fun getHeaders(): Map<String, String>? = headers

    override fun getRealm(): String? = realm
}
