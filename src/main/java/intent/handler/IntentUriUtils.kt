/*
 * Extension functions that sort a Uri by scheme, host or text pattern against the ExternalIntents
 * lists, and open the fallback URL of an intent link. Scheme checks use startsWith, so a listed
 * prefix also matches longer schemes. Host and pattern checks look at the whole URI string.
 */
package intent.handler

import android.content.Context
import android.content.Intent
import android.net.Uri
import testing.AllowedHosts

fun Uri.hasKnownScheme(): Boolean {
    // A null scheme never matches; "smsto" would also pass through the "sms" prefix.
    return ExternalIntents.allSchemes.any { scheme?.startsWith(it) == true }
}


fun Uri.hasPhoneScheme(): Boolean {
    return ExternalIntents.phoneSchemes.any { scheme?.startsWith(it) == true }
}

fun Uri.matchesSocialHost(): Boolean {
    // Substring test on the whole URI, so a listed word in a path or query also matches.
    return ExternalIntents.socialHosts.any { toString().contains(it) }
}

fun Uri.hasAppScheme(): Boolean {
    return ExternalIntents.appSchemes.any { scheme?.startsWith(it) == true }
}

fun Uri.stripAuthority(): String? {
    return authority?.let { toString().substringAfter(it) }
}

fun Uri.isIntentScheme(): Boolean {
    return scheme?.startsWith("intent") == true
}

fun Uri.getFallbackUrl(): String? {
    // For each key, an extra in the parsed intent takes priority over a query parameter with the
    // same name. A failed parse leaves only the query parameters.
    val intent = runCatching { Intent.parseUri(toString(), Intent.URI_INTENT_SCHEME) }.getOrNull()
    for (key in ExternalIntents.fallbackUrlKeys) {
        (intent?.getStringExtra(key) ?: getQueryParameter(key))?.let { return it }
    }
    return null
}


fun Uri.tryOpenFallback(context: Context): Boolean {
    return openFallbackView(context)
}

private fun Uri.openFallbackView(context: Context): Boolean {
    // Returns false both when no fallback URL exists and when no activity can start it.
    val fallbackUrl = getFallbackUrl() ?: return false
    return Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }.let {
        runCatching {
            context.startActivity(it)
        }.isSuccess
    }
}

fun Uri.isNonHttp(): Boolean {
    // A URI with no scheme counts as non-http; "https" counts as http through the prefix match.
    return scheme?.startsWith("http") != true
}

fun Uri.isSearchUrl(): Boolean {
    return ExternalIntents.searchPatterns.any { it.containsMatchIn(toString()) }
}

fun Uri.isYoutubeHost() = host?.contains("youtube.com") == true

fun Uri.isYoutubeResultUrl(): Boolean {
    return ExternalIntents.youtubeResultUrls.any { toString().contains(it) }
}

/** The path with its query, as the site's pages are addressed: "/paid_mail.php?id=5". */
fun Uri.pathWithQuery(): String? {
    val path = encodedPath ?: return null
    return encodedQuery?.let { "$path?$it" } ?: path
}

/** A link of the site itself. */
fun Uri.isInternalLink(): Boolean {
    // A URI with no host is never internal.
    return host?.let { AllowedHosts.isAllowedHost(it) } == true
}

/** A link for an app on the device (phone or app scheme) rather than for a web page. */
fun Uri.isAppLink(): Boolean {
    return hasKnownScheme()
}

fun Uri.isMarketLink(): Boolean {
    // Matches "market:" links and Play Store web pages under /store.
    return scheme == "market" || (host == "play.google.com" && path?.startsWith("/store") == true)
}

fun Uri.isMessengerLink(): Boolean {
    return ExternalIntents.messengerSchemes.any { scheme?.startsWith(it) == true } ||
        ExternalIntents.messengerHosts.any { host == it }
}

/** A page the app shows itself (blank page, inline error page, asset) rather than a site page. */
fun Uri.isServicePage(): Boolean {
    return scheme == "about" || scheme == "data" || scheme == "file"
}
