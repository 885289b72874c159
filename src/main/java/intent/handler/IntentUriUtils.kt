package intent.handler

import android.content.Context
import android.content.Intent
import android.net.Uri

fun Uri.hasKnownScheme(): Boolean {
    return ExternalIntents.allSchemes.any { scheme?.startsWith(it) == true }
}


fun Uri.hasPhoneScheme(): Boolean {
    return ExternalIntents.phoneSchemes.any { scheme?.startsWith(it) == true }
}

fun Uri.matchesSocialHost(): Boolean {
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
    val intent = Intent.parseUri(toString(), Intent.URI_INTENT_SCHEME)
    for (key in ExternalIntents.fallbackUrlKeys) {
        (intent.getStringExtra(key) ?: getQueryParameter(key))?.let { return it }
    }
    return null
}


fun Uri.tryOpenFallback(context: Context): Boolean {
    return openFallbackView(context)
}

private fun Uri.openFallbackView(context: Context): Boolean {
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
    return scheme?.startsWith("http") != true
}

fun Uri.isSearchUrl(): Boolean {
    return ExternalIntents.searchPatterns.any { it.containsMatchIn(toString()) }
}

fun Uri.isYoutubeHost() = host?.contains("youtube.com") == true

fun Uri.isYoutubeResultUrl(): Boolean {
    return ExternalIntents.youtubeResultUrls.any { toString().contains(it) }
}
