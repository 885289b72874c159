package app.server

import android.net.Uri

/**
 * The site's regions. [baseUrl] is Retrofit's base; every API request is then sent to the scheme,
 * host and port of the app's own API base URL setting, whose default is [apiUrl].
 */
enum class Region(val baseUrl: String, val apiUrl: String) {
    RU("https://www.surfhub.example/", "https://www.surfhub.example");

    companion object {
        /** True when the URL's host is the host of one of the regions. */
        fun isRegionUrl(url: String?): Boolean {
            val host = url?.let { Uri.parse(it).host } ?: return false
            return entries.any { Uri.parse(it.apiUrl).host.equals(host, ignoreCase = true) }
        }
    }
}
