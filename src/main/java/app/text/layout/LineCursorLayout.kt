package app.text.layout

import android.text.Layout
import android.text.TextUtils
import java.text.Bidi

/**
 * Computes caret x positions, with extra handling at line starts and ends for mixed-direction
 * text. Paragraphs are split at '\n' and their Bidi results are cached per paragraph.
 */
class LineCursorLayout(private val layout: Layout) {
    data class BidiRun(val start: Int, val end: Int, val isRtl: Boolean)

    private val lineCount: Int
    private val lineEnds: List<Int>

    /**
     * A null entry is a valid cached result, so bidiCached separately records whether a paragraph
     * has been computed.
     */
    private val bidiCache: MutableList<Bidi?>
    private val bidiCached: BooleanArray

    /**
     * Scratch array for paragraph chars. It is kept only while no cached Bidi was built from it.
     */
    private var buffer: CharArray? = null

    init {
        // Exclusive paragraph ends, each including its '\n'. "ab\ncd" gives [3, 5], "ab\n" gives
        // [3] with no empty last entry, and empty text gives [0].
        lineEnds = buildList {
            var nextEnd = 0
            do {
                nextEnd = layout.text.indexOf('\n', startIndex = nextEnd)
                if (nextEnd < 0) {
                    nextEnd = layout.text.length
                } else {
                    nextEnd += 1
                }
                add(nextEnd)
            } while (nextEnd < layout.text.length)
        }
        bidiCache = MutableList<Bidi?>(lineEnds.size) { null }
        bidiCached = BooleanArray(lineEnds.size)
        lineCount = lineEnds.size
    }

    private fun getHorizontal(offset: Int, primary: Boolean): Float {
        val line = layout.getLineForOffset(offset)
        // Caps the offset at the end of the layout line it was found on.
        val clampedOffset = offset.coerceAtMost(layout.getLineEnd(line))
        if (primary) {
            return layout.getPrimaryHorizontal(clampedOffset)
        } else {
            return layout.getSecondaryHorizontal(clampedOffset)
        }
    }

    private fun skipTrailingSpaces(start: Int, limit: Int): Int {
        var index = start
        // Steps back over breaking spaces but never below limit. For "ab  " with start 4 and limit
        // 0 the result is 2.
        while (index > limit && isBreakingSpace(layout.text[index - 1])) {
            index -= 1
        }
        return index
    }

    fun getBidi(line: Int): Bidi? {
        if (bidiCached[line]) {
            return bidiCache[line]
        }

        val start = if (line == 0) 0 else lineEnds[line - 1]  // inclusive
        val end = lineEnds[line]  // exclusive
        val count = end - start

        // Reuses the buffer when it is large enough. Only the first count chars are read.
        val chars: CharArray = buffer.let {
            if (it == null || it.size < count) {
                CharArray(count)
            } else {
                it
            }
        }
        TextUtils.getChars(layout.text, start, end, chars, 0)

        // The result is null when the paragraph needs no bidi or has a single run, and callers
        // treat null as one direction.
        val bidi = if (!Bidi.requiresBidi(chars, 0, count)) {
            null
        } else {
            val isRtl = isRtlParagraph(line)
            val directionHint = if (isRtl) Bidi.DIRECTION_RIGHT_TO_LEFT else Bidi.DIRECTION_LEFT_TO_RIGHT
            val bidi = Bidi(chars, 0, null, 0, count, directionHint)
            val runCount = bidi.getRunCount()
            if (runCount == 1) {
                null
            } else {
                bidi
            }
        }

        bidiCache[line] = bidi
        bidiCached[line] = true
        // If a Bidi was built from chars, the buffer is dropped so later paragraphs never write
        // into those chars. If no Bidi was built, chars becomes the buffer.
        buffer = if (bidi != null) {
            if (chars === buffer) {
                null
            } else {
                buffer
            }
        } else {
            chars
        }

        return bidi
    }


    /**
     * Returns the horizontal cursor position for `offset`.
     *
     * At a line start or end the result depends on the `primary` parameter and
     * on the direction of the paragraph and of the surrounding bidi runs.
     *
     * @param offset the offset for which to return the horizontal position
     * @param primary whether to obtain the primary or secondary horizontal
     * position
     * @param lineAware whether line boundaries are handled specially
     *
     * @return the primary or secondary horizontal position.
     */
    fun getCursorX(offset: Int, primary: Boolean, lineAware: Boolean): Float {
        // Without lineAware, the layout's own primary or secondary position is returned.
        if (!lineAware) {
            return getHorizontal(offset, primary)
        }

        val line = LineLookup.getLineForOffset(layout, offset, lineAware)
        val lineStart = layout.getLineStart(line)
        val lineEnd = layout.getLineEnd(line)

        val atStart = offset == lineStart
        val atEnd = offset == lineEnd
        if (!(atStart || atEnd)) {
            return getHorizontal(offset, primary)
        }

        // Handle line start and end
        if (offset == 0 || offset == layout.text.length) {
            return getHorizontal(offset, primary)
        }

        // At line start/end (but not document boundaries), check with line bidi
        val lineIndex = getLineIndex(offset, lineAware)
        val isRtl = isRtlParagraph(lineIndex)
        val lineVisibleEnd = skipTrailingSpaces(lineEnd, lineStart)

        val lineStartOffset = getLineStartOffset(lineIndex)
        val bidi = getBidi(lineIndex)

        // Bidi offsets are relative to the paragraph start. A paragraph at 10 and a line at 14..20
        // give bidiStart 4.
        val bidiStart = lineStart - lineStartOffset
        // Trailing spaces are excluded so they never form a run of their own.
        val bidiEnd = lineVisibleEnd - lineStartOffset  // visible end

        val lineBidi = bidi?.createLineBidi(bidiStart, bidiEnd)
        // With a single direction, the caret goes to the left or right edge depending on primary,
        // the paragraph direction and the direction at the line start.
        if (lineBidi == null || lineBidi.runCount == 1) {
            val atRtl = layout.isRtlCharAt(lineStart)
            val useStart = when {
                primary -> isRtl.not()
                else -> if (isRtl == atRtl) isRtl.not() else isRtl
            }
            return when {
                (atStart && useStart) || (!atStart && !useStart) -> layout.getLineLeft(line)
                else -> layout.getLineRight(line)
            }
        }

        // Check by run bidi
        val runs = Array(lineBidi.runCount) { index ->
            BidiRun(
                lineBidi.getRunStart(index) + lineStart,
                lineBidi.getRunLimit(index) + lineStart,
                lineBidi.getRunLevel(index) % 2 == Bidi.DIRECTION_RIGHT_TO_LEFT,
            )
        }
        val byteRuns = ByteArray(lineBidi.runCount) { index -> lineBidi.getRunLevel(index).toByte() }
        // Run offsets are absolute, because the line Bidi is relative to lineStart. After
        // reordering, runs are in visual order from left to right.
        Bidi.reorderVisually(byteRuns, 0, runs, 0, runs.size)
        if (offset == lineStart) {
            var runIndex = -1
            for (index in runs.indices) {
                if (runs[index].start == offset) {
                    runIndex = index
                    break
                }
            }

            // Create booleans to curb complexity and document cases
            val run = runs[runIndex]
            val useSecondary = when {
                primary -> isRtl.not()
                else -> if (isRtl == run.isRtl) isRtl.not() else isRtl
            }
            val isFirstRun = runIndex == 0
            val isLastRun = runIndex == runs.lastIndex

            when {
                isFirstRun && useSecondary -> {
                    // First run: cursor at the line's left edge
                    return layout.getLineLeft(line)
                }

                isLastRun && !useSecondary -> {
                    // Last run: cursor at the line's right edge
                    return layout.getLineRight(line)
                }

                // runIndex is above 0 here, because the first run with useSecondary has already
                // returned.
                useSecondary -> {
                    // Cursor at the start of the previous run
                    return layout.getPrimaryHorizontal(runs[runIndex - 1].start)
                }

                else -> {
                    // Cursor at the start of the next run
                    return layout.getPrimaryHorizontal(runs[runIndex + 1].start)
                }
            }
        } else {
            // Runs end at the visible end, so offsets in the trailing spaces are moved back to
            // match a run end.
            val effectiveOffset = if (offset > lineVisibleEnd) {
                // Offsets past the visible end are moved back over trailing spaces
                skipTrailingSpaces(offset, lineStart)
            } else {
                offset
            }
            var runIndex = -1
            for (index in runs.indices) {
                if (runs[index].end == effectiveOffset) {
                    runIndex = index
                    break
                }
            }

            // Create booleans to curb complexity and document cases
            val run = runs[runIndex]
            // At a line end the choice is mirrored: primary follows the paragraph direction.
            val useSecondary = when {
                primary -> isRtl
                else -> if (isRtl != run.isRtl) isRtl.not() else isRtl
            }
            val isFirstRun = runIndex == 0
            val isLastRun = runIndex == runs.lastIndex

            when {
                isFirstRun && useSecondary -> {
                    // First run: cursor at the line's left edge
                    return layout.getLineLeft(line)
                }

                isLastRun && !useSecondary -> {
                    // Last run: cursor at the line's right edge
                    return layout.getLineRight(line)
                }

                useSecondary -> {
                    // Cursor at the end of the previous run
                    return layout.getPrimaryHorizontal(runs[runIndex - 1].end)
                }

                else -> {
                    // Cursor at the end of the next run
                    return layout.getPrimaryHorizontal(runs[runIndex + 1].end)
                }
            }
        }
    }

    /**
     * Returns the offset where the line visually ends excluding trailing spaces.
     */
    fun getVisibleLineEnd(line: Int): Int {
        return skipTrailingSpaces(layout.getLineEnd(line), layout.getLineStart(line))
    }

    fun getLineIndex(offset: Int, preferStart: Boolean): Int {
        // An exact match means offset equals an exclusive end, so it starts the next paragraph.
        // With [3, 5], offset 3 gives 1 and offset 4 gives 1. Offset 5 gives 2 (= lineCount)
        // unless preferStart is set.
        val binarySearchIndex = lineEnds.binarySearch(offset)
        var lineIndex = if (binarySearchIndex < 0) {
            -(binarySearchIndex + 1)
        } else {
            binarySearchIndex + 1
        }
        // With preferStart, an offset on a line boundary belongs to the earlier line
        if (preferStart && lineIndex > 0 && offset == lineEnds[lineIndex - 1]) {
            lineIndex -= 1
        }
        return lineIndex
    }

    /**
     * A paragraph starts where the previous one ends.
     */
    fun getLineStartOffset(line: Int) = if (line == 0) 0 else lineEnds[line - 1]

    /**
     * U+00A0 is not listed, so it counts as visible text.
     */
    fun isBreakingSpace(char: Char): Boolean {
        return char == ' ' ||
                char == '\n' ||
                char == '\u1680' ||
                char >= '\u2000' && char <= '\u200a' && char != '\u2007' || // Spaces other than the figure space
                char == '\u205f' ||
                char == '\u3000'
    }

    /**
     * Uses the direction of the layout line that holds the paragraph start.
     */
    fun isRtlParagraph(line: Int): Boolean {
        return layout.getParagraphDirection(layout.getLineForOffset(getLineStartOffset(line))) == Layout.DIR_RIGHT_TO_LEFT
    }
}
