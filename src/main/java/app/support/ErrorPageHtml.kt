/*
 * Builds the HTML page a WebView shows when a load fails. The description text holds a %s
 * placeholder. It is split there and the failed URL goes in between inside a highlighted span. The
 * theme colors go straight into the inline stylesheet. Below the text, the WebResourceError's code
 * and description are listed.
 */
package app.support

import android.webkit.WebResourceError
import kotlinx.html.body
import kotlinx.html.br
import kotlinx.html.div
import kotlinx.html.h2
import kotlinx.html.head
import kotlinx.html.html
import kotlinx.html.img
import kotlinx.html.p
import kotlinx.html.span
import kotlinx.html.stream.createHTML
import kotlinx.html.style
import kotlinx.html.unsafe

/**
 * The color arguments are pasted into the CSS as they are, so they must already be CSS color
 * strings, such as those from resolveColorHex.
 */
fun buildErrorPage(
    url: String,
    containerColor: String,
    contentColor: String,
    urlColor: String,
    error: WebResourceError,
    title: String,
    description: String,
): String {
    // The text before the first %s goes ahead of the URL, and the text after it follows the URL.
    val (start, end) = splitAtPlaceholder(description)

    return createHTML().html {
        head {
            style {
                // unsafe writes the stylesheet without HTML escaping, which the CSS needs. Text
                // added with + elsewhere in the page is escaped.
                unsafe {
                    +"""
                        body {
                            background-color: $containerColor;
                            color: $contentColor;
                            font-family: sans-serif;
                            margin: 0;
                            text-align: left;
                        }
                        img {
                            width: 100px;
                            height: auto;
                            max-width: 100%;
                            padding-left: 16px;
                        }
                        p {
                            max-width: 100%;
                            white-space: normal;
                            overflow-wrap: break-word;
                        }
                        h2 {
                            margin-top: 0;
                            margin-bottom: 16px;
                        }
                        .url-highlight {
                            text-decoration: underline;
                            color: $urlColor;
                        }
                    """.trimIndent()
                }
            }
        }

        body(classes = null) {
            img {
                src = "file:///android_asset/img_mascot_ssl_error.png"
                alt = "Error"
            }

            div(classes = null) {
                style = "padding: 0 16px;"

                h2 { +title }
                p(classes = null) {
                    +start
                    span(classes = "url-highlight") {
                        +url
                    }
                    +end
                }
                p(classes = null) {
                    +"code::${error.errorCode}"
                    br(classes = null)
                    +error.description.toString()
                }
            }
        }
    }
}

/**
 * Splits [s] into the text before and after its first "%s" placeholder.
 */
private fun splitAtPlaceholder(s: String): Pair<String, String> {
    val index = s.indexOf("%s")

    // For "Cannot open %s now" this gives "Cannot open " and " now". Adding 2 to the index skips
    // the two placeholder characters.
    val start = s.substring(0, index)
    val end = s.substring(index + 2)

    return start to end
}
