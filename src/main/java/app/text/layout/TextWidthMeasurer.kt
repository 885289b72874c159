/*
 * Measures how wide a piece of text is when drawn with a given paint, both as a whole and for its
 * widest line-break segment. The whole width comes from boring metrics when
 * BoringLayoutFactory.isBoring returns them, and otherwise from Layout.getDesiredWidth over
 * getTransformedText(). Either way, IntrinsicWidth may then add half a pixel. Metrics, transformed
 * text and both widths are each computed on first request and then kept for the life of the
 * instance, so source and paint are expected not to change afterwards.
 */
package app.text.layout

import android.text.BoringLayout
import android.text.Layout
import android.text.TextPaint
import java.text.BreakIterator
import java.util.PriorityQueue
import kotlin.math.ceil

class TextWidthMeasurer(
    private val source: CharSequence,
    private val paint: TextPaint,
    private val textDirection: Int,
) {
    /**
     * Set only when IntrinsicWidth.shouldTransformText() is true; otherwise it stays null and
     * getTransformedText keeps returning source.
     */
    private var transformedText: CharSequence? = null

    private var cachedMetrics: BoringLayout.Metrics? = null
    /**
     * A separate flag is needed because isBoring may return null, and that null result must be
     * cached too rather than recomputed on every call.
     */
    private var metricsComputed = false
    /**
     * NaN marks a width not yet measured; getWidth and getLongestWordWidth test for it instead of
     * keeping their own flags.
     */
    private var cachedWidth: Float = Float.NaN
    private var cachedLongestWordWidth: Float = Float.NaN

    companion object {
        /**
         * Orders ranges by character count, not drawn width, so the queue head is the kept range
         * with the fewest characters; both lengths are non-negative, so the subtraction cannot
         * overflow.
         */
        private fun compareWordWidth(r1: Pair<Int, Int>, r2: Pair<Int, Int>): Int {
            val l = r1.second - r1.first
            val r = r2.second - r2.first
            return l - r
        }
    }

    private fun measureWidth(): Float {
        // A null metrics object becomes -1 so that it falls into the measuring branch; for
        // example, non-boring text with a desired width of 120.3 becomes 121 after ceil.
        return (getMetrics()?.width?.toFloat() ?: -1F).let { metricsWidth ->
            if (metricsWidth < 0F) {
                // No boring metrics: measure the whole text
                ceil(measureRange(0, getTransformedText().length))
            } else {
                metricsWidth
            }
        }.let { width ->
            if (IntrinsicWidth.needsExtraWidth(width, this@TextWidthMeasurer.source, this@TextWidthMeasurer.paint)) {
                // IntrinsicWidth.needsExtraWidth decides from the width, source and paint whether
                // half a pixel is added, so 121 would become 121.5.
                width + 0.5F
            } else {
                width
            }
        }
    }

    private fun measureLongestWord(): Float {
        var longestWordWidth = 0F
        val workingPaint = this@TextWidthMeasurer.paint
        // Boundaries come from a line break iterator for the paint's locale, so each range runs
        // from one break opportunity to the next and can include the spaces after a word.
        val breakIterator = BreakIterator.getLineInstance(workingPaint.textLocale)

        breakIterator.setText(CharSequenceCharacterIterator(source, 0, source.length))

        // Keeps the 10 longest word ranges, shortest at the head
        val topLongestWordRangeList = PriorityQueue<Pair<Int, Int>>(10, ::compareWordWidth)
        var lastIndex = 0
        var index = breakIterator.next()
        while (index != BreakIterator.DONE) {
            // Ranges are chosen by character count only, and only the ten with the most characters
            // are measured later; with eleven ranges of lengths 1 to 11, the range of length 1 is
            // dropped.
            if (topLongestWordRangeList.size < 10) {
                topLongestWordRangeList.add(Pair(lastIndex, index))
            } else {
                val shortestWordRange = topLongestWordRangeList.peek()
                // Replacement needs a strictly longer range, so on a tie the earlier range stays.
                if (shortestWordRange != null &&
                    shortestWordRange.second - shortestWordRange.first < index - (lastIndex)
                ) {
                    topLongestWordRangeList.poll()
                    topLongestWordRangeList.add(Pair(lastIndex, index))
                }
            }

            lastIndex = index
            index = breakIterator.next()
        }

        // Empty source gives no boundary after the start, which leaves the queue empty and the
        // result 0.
        longestWordWidth = if (topLongestWordRangeList.isEmpty()) {
            0F
        } else {
            // Each kept range is measured with the paint and the greatest width wins, so among the
            // ten, a range with fewer characters but wider glyphs can still come out on top.
            topLongestWordRangeList
                .map { (start, end) -> measureRange(start, end) }
                .max()
        }

        return longestWordWidth
    }

    private fun getTransformedText(): CharSequence {
        return transformedText ?: run {
            if (IntrinsicWidth.shouldTransformText()) {
                val formatted = IntrinsicWidth.transformText(source)
                this@TextWidthMeasurer.transformedText = formatted
                formatted
            } else {
                this@TextWidthMeasurer.source
            }
        }
    }

    /**
     * Widths come from Layout.getDesiredWidth over getTransformedText(), so any transformation
     * applies to every measured range.
     */
    private fun measureRange(start: Int, end: Int): Float {
        return Layout.getDesiredWidth(
            /* text = */ getTransformedText(),
            /* start = */ start,
            /* end = */ end,
            /* tp = */ this@TextWidthMeasurer.paint,
        )
    }

    fun getMetrics(): BoringLayout.Metrics? {
        if (!metricsComputed) {
            // textDirection is turned into a heuristic before the boring check, so the direction
            // setting affects whether metrics are returned.
            val heuristic = TextDirections.toHeuristic(textDirection)
            val metrics = BoringLayoutFactory.isBoring(
                /* source = */ this@TextWidthMeasurer.source,
                /* paint = */ this@TextWidthMeasurer.paint,
                /* textDir = */ heuristic,
            )
            cachedMetrics = metrics
            metricsComputed = true
        }
        return cachedMetrics
    }

    /**
     * The first call measures and stores the width; later calls return the stored value without
     * measuring again.
     */
    fun getWidth(): Float {
        return if (cachedWidth.isNaN()) {
            measureWidth().also { cachedWidth = it }
        } else {
            cachedWidth
        }
    }

    fun getLongestWordWidth(): Float {
        return if (cachedLongestWordWidth.isNaN()) {
            measureLongestWord().also { cachedLongestWordWidth = it }
        } else {
            cachedLongestWordWidth
        }
    }
}
