/*
 * Reads each response body once and returns non-successful responses as they came. Successful
 * bodies that look like HTML, or that have an explicit zero Content-Length, are rejected. For
 * requests that RequestClassifier marks as keyed or encoded, the body becomes the decrypted or
 * decoded "data" field, and keyed requests use the stored encryption key. Other requests keep the
 * raw text. The result goes back as a fresh body with the original Content-Type.
 */
package app.http.interceptor

import app.http.crypto.ResponseCipher
import app.http.exception.DecodeException
import app.http.exception.EmptyResponseException
import app.http.exception.HtmlResponseException
import app.http.request.RequestClassifier
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import repository.PreferencesRepository

/**
 * Decrypts and processes server responses
 */
class ResponseDecryptInterceptor(private val preferences: PreferencesRepository) : Interceptor {

    private fun findRedirectCookie(response: Response): String? {
        return response.headers("Set-Cookie").firstOrNull { it.contains("redirect=") }
    }

    private fun extractData(body: String): String {
        return try {
            // optString yields an empty string when "data" is absent, so only unparseable JSON
            // raises DecodeException.
            JSONObject(body).optString("data")
        } catch (e: Exception) {
            throw DecodeException()
        }
    }

    private fun isEmptyBody(response: Response): Boolean {
        // A missing or non-numeric Content-Length gives null and is not treated as empty; only an
        // explicit 0 counts.
        val length = response.header("Content-Length")?.toIntOrNull()
        return length == 0
    }

    private fun isHtml(body: String): Boolean {
        return body.trim().startsWith("<")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // A body stream can be read only once, so every later branch works from this string.
        val rawBody = response.body?.string() ?: ""
        val originalMediaType = response.header("Content-Type")

        if (!response.isSuccessful) {
            // The body was already consumed above, so hand back a readable copy
            return response.newBuilder()
                .body(rawBody.toResponseBody(originalMediaType?.toMediaTypeOrNull()))
                .build()
        }

        if (isHtml(rawBody)) {
            throw HtmlResponseException()
        }

        if (isEmptyBody(response)) {
            throw EmptyResponseException()
        }

        // Keyed is tested first, so a request matching both classifiers is decrypted, not decoded.
        var processedBody = if (RequestClassifier.isKeyedRequest(request)) {
            val encrypted = extractData(rawBody)
            ResponseCipher.decrypt(encrypted, preferences.encryptionKey)
        } else if (RequestClassifier.isEncodedRequest(request)) {
            val encoded = extractData(rawBody)
            ResponseCipher.decode(encoded)
        } else {
            rawBody
        }

        if (RequestClassifier.needsRedirectCookie(request)) {
            // Only the first Set-Cookie header containing "redirect=" is used, and its full text
            // is merged into the JSON as "redirect_cookie".
            val cookie = findRedirectCookie(response)
            if (cookie != null) {
                try {
                    processedBody = JSONObject(processedBody)
                        .put("redirect_cookie", cookie)
                        .toString()
                } catch (e: Exception) {
                    throw DecodeException()
                }
            }
        }

        val newBody = processedBody.toResponseBody(originalMediaType?.toMediaTypeOrNull())

        return response.newBuilder()
            .body(newBody)
            .build()
    }
}
