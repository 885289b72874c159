/*
 * Streams XML straight to out as calls arrive. d writes an opening tag with its namespace and
 * attributes, f writes escaped text, e writes the closing part, and b runs a block whose consumer
 * appends raw text. indentLevel and atLineStart are shared by these calls, so d and e must come in
 * matching nested pairs. Attributes are written immediately, so g always throws.
 */
package xml.writer

import k6.H_2
import k6.I_2
import k6.L_2

@PublishedApi
internal class XmlWriter(
    private val out: Appendable,
    private val prettyPrint: Boolean,
    private val xhtmlMode: Boolean,
) : I_2<Appendable> {
    private var indentLevel = 0
    private var atLineStart = true

    // Writes raw text to the output without escaping
    private val consumer: L_2 = object : L_2 {
        override fun String.a() { output.append(this) }
    }

    override fun a(): Appendable = out

    val output: Appendable
        get() = out

    private fun ensureNewline() {
        if (prettyPrint && !atLineStart) {
            out.append("\n")
            atLineStart = true
        }
    }

    // Two spaces per indent level
    private fun writeIndent() {
        if (!prettyPrint) return
        if (!atLineStart) out.append("\n")
        var d = indentLevel
        // Level 7 gives 8 + 4 + 2 = 14 spaces.
        while (d >= 4) { out.append("        "); d -= 4 }
        while (d >= 2) { out.append("    "); d -= 2 }
        if (d > 0) out.append("  ")
        atLineStart = false
    }

    override fun b(block: L_2.() -> Unit) = block(consumer)

    override fun d(tag: H_2) {
        if (prettyPrint && !tag.d()) writeIndent()
        // Incremented after writeIndent, so the tag sits at its parent's depth and only its
        // children go deeper.
        indentLevel++

        out.append("<")
        out.append(tag.e())

        tag.namespace?.let { ns ->
            out.append(" xmlns=\"")
            out.append(ns)
            out.append("\"")
        }

        if (tag.attributes.isNotEmpty()) {
            for ((name, value) in tag.a()) {
                if (!XmlEscaper.isValidTagName(name)) {
                    // When this throws, "<", the tag name and any earlier attributes are already
                    // in out.
                    throw IllegalArgumentException("Tag ${tag.e()} has invalid attribute name $name")
                }
                output.append(' ')
                output.append(name)
                output.append("=\"")
                with(XmlEscaper) { output.escapeTo(value) }
                output.append('"')
            }
        }

        if (xhtmlMode && tag.b()) out.append("/")
        out.append(">")
        atLineStart = false
    }

    override fun e(tag: H_2) {
        // Decremented first so the closing tag lines up with its opening tag. With prettyPrint and
        // d() false, the calls d(a), d(b), f("x"), e(b), e(a) yield "<a>\n  <b>x</b>\n</a>\n".
        indentLevel--
        if (atLineStart) writeIndent()
        if (!tag.b()) {
            out.append("</")
            out.append(tag.e())
            out.append(">")
        }
        if (prettyPrint && !tag.d()) ensureNewline()
    }

    override fun f(content: CharSequence) {
        with(XmlEscaper) { out.escapeTo(content) }
        atLineStart = false
    }

    override fun g(tag: H_2, attribute: String, value: String?) {
        throw UnsupportedOperationException("tag attribute can't be changed as it was already written to the stream. Use with DelayedConsumer to be able to modify attributes")
    }
}
