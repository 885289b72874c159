package app.http.request

import api.ApiPaths
import okhttp3.Request

/**
 * Which API replies come wrapped, told by the request's path: keyed replies are encrypted with the
 * preferences' encryption key, encoded ones are Base64 text, and task replies may carry a redirect
 * cookie.
 */
object RequestClassifier {
    private val keyedPaths = setOf(ApiPaths.USER_INFO)
    private val encodedPaths = setOf(ApiPaths.AUTH)
    private val redirectCookiePaths = setOf(
        ApiPaths.SURF, ApiPaths.SURF_OPEN, ApiPaths.SURF_CHECK,
        ApiPaths.SOCIAL, ApiPaths.SOCIAL_CHECK, ApiPaths.MAIL,
    )

    fun isKeyedRequest(request: Request): Boolean = request.apiPath() in keyedPaths

    fun isEncodedRequest(request: Request): Boolean = request.apiPath() in encodedPaths

    fun needsRedirectCookie(request: Request): Boolean = request.apiPath() in redirectCookiePaths

    private fun Request.apiPath(): String = url.encodedPath.removePrefix("/")
}
