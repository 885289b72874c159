/*
 * Answers every HTTP auth challenge with NONE/NONE credentials and sends Authorization: NONE
 * through a HeaderInterceptor built once at construction, with the realm taken from
 * CredentialSource.
 */
package app.webauth

import android.webkit.HttpAuthHandler
import app.http.interceptor.HeaderInterceptor
import app.server.CredentialSource
import app.server.TestingServerProvider

class NoneAuthHandler : TestingServerProvider {

    private val realm: String = CredentialSource.realm()

    /**
     * getHeaders() reads no fields, so calling it during init is harmless.
     */
    private val interceptor: HeaderInterceptor = HeaderInterceptor(getHeaders())

    override fun handleAuthRequest(handler: HttpAuthHandler) {
        handler.proceed("NONE", "NONE")
    }

    override fun getHeaders(): Map<String, String> =
        mapOf("Authorization" to "NONE")

    override fun getRealm(): String = realm

    override fun getInterceptor(): HeaderInterceptor = interceptor
}
