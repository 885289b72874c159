/*
 * Escapes the four XML-special characters into entities, checks names for XmlWriter, and builds a
 * string-producing consumer around an XmlWriter that writes into a StringBuilder. The escape
 * lookup is a table indexed by character code, so only codes below its size are looked up.
 */
package xml.writer

import k6.I_2
import m6.b_2
import m6.d_2

internal object XmlEscaper {

    // pre-computed escape table indexed by Char.code
    private val escapes: Array<String?> = buildMap {
        put('<', "&lt;")
        put('>', "&gt;")
        put('&', "&amp;")
        put('"', "&quot;")
    }.let { m ->
        val maxKey = m.keys.maxOfOrNull { it.code } ?: -1
        // The largest key is '>' at code 62, so the table has 63 slots and all slots except the
        // four are null.
        Array(maxKey + 1) { m[it.toChar()] }
    }

    private const val bufferSize = 32 * 1024

    // ASCII digit/letter predicates
    private fun Char.isDigit(): Boolean = this in '0'..'9'
    private fun Char.isAsciiLetter(): Boolean = this in 'a'..'z' || this in 'A'..'Z'

    fun Appendable.escapeTo(text: CharSequence) {
        val esc = escapes
        val max = esc.size
        var last = 0
        for (i in text.indices) {
            val ch = text[i]
            // Characters past the table, such as '{' or 'é', skip the lookup and stay in the plain
            // run.
            val r = if (ch.code < max) esc[ch.code] else null
            if (r != null) {
                // Flushes the plain run before the entity; "a<b" appends "a", "&lt;", then "b".
                append(text.subSequence(last, i).toString())
                append(r)
                last = i + 1
            }
        }
        // Appends the trailing unescaped run, and for empty text nothing is appended.
        if (last < text.length) append(text.subSequence(last, text.length).toString())
    }

    /**
     * For example, "_a-1" passes, while "1a" fails because it starts with a digit and "XmlFoo"
     * fails because of the reserved prefix.
     */
    fun isValidTagName(tag: String): Boolean {
        // XML name check
        if (tag.startsWithXml()) return false
        if (tag.isEmpty() || (!tag[0].isAsciiLetter() && tag[0] != '_')) return false
        for (i in tag.indices) {
            val c = tag[i]
            if (!(c.isAsciiLetter() || c.isDigit() || c in "._:-")) return false
        }
        return true
    }

    fun tagConsumer(prettyPrint: Boolean = true, xhtmlMode: Boolean = false): I_2<String> {
        val target: Appendable = StringBuilder(bufferSize)
        return b_2.a(
            d_2.a(XmlWriter(target, prettyPrint, xhtmlMode)) { sb, _ -> (sb as StringBuilder).toString() },
        )
    }

    // Names starting with "xml" in any case are reserved
    private fun String.startsWithXml(): Boolean =
        length >= 3 && (this[0] == 'x' || this[0] == 'X') &&
            (this[1] == 'm' || this[1] == 'M') && (this[2] == 'l' || this[2] == 'L')
}
