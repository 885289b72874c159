package testing

import android.net.Uri
import app.server.Region

/**
 * Hosts of the site: those of the regions and that of the server the app is set to, which is
 * added with [allow] once its URL is known.
 */
object AllowedHosts {
    private val hosts: MutableSet<String> =
        Region.entries.mapNotNull { Uri.parse(it.apiUrl).host?.lowercase() }.toMutableSet()

    fun allow(url: String?) {
        url?.let { Uri.parse(it).host }?.let { hosts.add(it.lowercase()) }
    }

    /** Takes a URL or a bare host name. */
    fun isAllowedHost(urlOrHost: String): Boolean {
        val host = Uri.parse(urlOrHost).host ?: urlOrHost
        return host.lowercase() in hosts
    }
}
