/*
 * Produces reCAPTCHA tokens for transactions, treating the action argument as the site key. One
 * client is cached per key and replaced when a different key arrives, with a mutex so concurrent
 * callers never fetch in parallel. Every token is executed for the fixed custom action
 * transaction_confirmed.
 */
package app.webauth

import android.app.Application
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaClient
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.domain.AppInfoSource

class RecaptchaTokenProvider(private val application: Application) : AppInfoSource {

    private var apiKey: String = ""

    @Volatile
    private var client: RecaptchaClient? = null
    private val mutex = Mutex()

    override suspend fun verifyTransaction(action: String): Result<String> {
        val recaptchaClient = fetchClient(action)
        return recaptchaClient.execute(RecaptchaAction.Companion.custom("transaction_confirmed"))
    }

    /** Reuses the cached client while the key is unchanged, otherwise fetches a new one. */
    suspend fun fetchClient(action: String): RecaptchaClient {
        return mutex.withLock {
            val currentClient = client
            if (currentClient != null && apiKey == action) return currentClient

            setApiKey(action)
            // Cleared before fetching, so if the fetch throws, the next call with this key fetches
            // again instead of reusing the old key's client.
            client = null

            val newClient = Recaptcha.fetchClient(application, action)
            client = newClient
            newClient
        }
    }

    fun setApiKey(value: String) {
        require(value.isNotBlank()) { "API key must not be blank" }
        apiKey = value
    }
}
