/*
 * Decides how to hand a link to another app. Intent-scheme links are parsed into an Intent and
 * started, falling back through tryOpenFallback on any failure. Other non-HTTP links are opened
 * from their decoded params_url value. The scheme, host and pattern tables are kept beside openUri
 * as shared lookup data.
 */
package intent.handler

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.net.URISyntaxException
import java.net.URLDecoder

object ExternalIntents {

    val phoneSchemes = arrayOf(
        "tel", "sms", "smsto",
        "mms", "mmsto",
    )

    val appSchemes = arrayOf("tg", "yoomoney")

    val messengerSchemes = arrayOf("tg", "whatsapp", "viber")

    val messengerHosts = arrayOf("t.me", "telegram.me", "wa.me")

    val socialHosts = arrayOf(
        "linkedin", "facebook", "twitter",
        "patreon", "youtube", "x.com",
        "bbc", "//t.co/", "instagram",
    )

    /**
     * Array plus concatenates in order and keeps duplicates, so "tg" appears twice.
     */
    val allSchemes = (phoneSchemes + appSchemes)

    /**
     * The plain entries are compiled as regexes too, so their unescaped dots match any character.
     * The grouped form matches hosts such as google.de, google.com.br and google.co.uk.
     */
    val searchPatterns = listOf(
        "google.com/search",
        "google\\.(\\w\\w|com\\.\\w\\w|\\w\\w\\.\\w\\w)/search",
        "google.com//sorry",
        "google\\.(\\w\\w|com\\.\\w\\w|\\w\\w\\.\\w\\w)//sorry",
        "yandex.com/search",
        "yandex\\.\\w\\w/search",
        "ya\\.\\w\\w/search",
        "yandex.com/showcaptcha",
        "yandex.com/checkcaptcha",
        "yandex\\.\\w\\w/showcaptcha",
        "yandex\\.\\w\\w/checkcaptcha",
        "bing.com/search",
        "bing\\.\\w\\w/search",
        "go.mail.ru/msearch",
        "mail\\.\\w\\w/search"
    ).map { it.toRegex() }

    val youtubeResultUrls = listOf(
        "youtube.com/results",
        "m.youtube.com/results"
    )

    val fallbackUrlKeys = listOf(
        "browser_fallback_url",
        "url",
        "fallback_url",
        "web_url",
        "webFallbackUrl",
        "redirect",
        "link"
    )

    /**
     * Returns true once startActivity has been called without throwing; otherwise it returns false
     * or the fallback's result.
     */
    fun openUri(uri: Uri, context: Context): Boolean {

        if (uri.isIntentScheme()) {
            return try {
                val launchIntent =
                    Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).apply {
                        // A page's link may open only browsable activities, not a named component.
                        addCategory(Intent.CATEGORY_BROWSABLE)
                        component = null
                        // When a selector is set, it is resolved instead of the main intent, so it
                        // is cleared as well.
                        selector = null
                        // Needed because the given context need not be an Activity.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                context.startActivity(launchIntent)
                true
            } catch (e: Exception) {
                // Any exception, including a parse failure or a missing activity, goes to the
                // fallback, and the fallback's result becomes the return value.
                uri.tryOpenFallback(context)
            }
        } else if (uri.isNonHttp()) {
            try {
                // substringAfter returns the whole string when "params_url=" is absent, so the
                // full link is then decoded. For "?params_url=a%2Fb&k=1" this yields "a%2Fb",
                // which decodes to "a/b".
                var uriStr =
                    uri.toString().substringAfter("params_url=").substringBefore("&")
                if (uriStr.isNotEmpty()) {
                    uriStr = URLDecoder.decode(uriStr, "UTF-8")
                    val i = Uri.parse(uriStr)
                    with(Intent(Intent.ACTION_VIEW, i)) {
                        // Assigning flags replaces every flag the Intent already had.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(this)
                    }
                    return true
                }
            } catch (e: ActivityNotFoundException) {
                //no matching activity
            } catch (e: URISyntaxException) {
                //illegal intent string uri
            } catch (e: IllegalArgumentException) {
                //illegal percent-encoding in the address
            }
        }
        // Reached when neither branch applies, the extracted value is empty, or one of the three
        // caught exceptions occurred. Other exceptions propagate.
        return false
    }
}
