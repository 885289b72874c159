package network

import headers.HeaderProvider
import system.ContextHelper

/** The headers of the task calls: the app's language. */
class NetworkHelper(private val contextHelper: ContextHelper) : HeaderProvider {
    override fun getHeaders(): Map<String, String> =
        mapOf("Accept-Language" to contextHelper.getLocale())
}
