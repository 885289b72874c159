/*
 * Pairs an optional annotated string with an optional inline content map.
 */
package app.announcement

import androidx.compose.ui.text.AnnotatedString

data class FormattedTextForTask(
    val text: AnnotatedString? = null,
    val inlineContent: Map<*, *>? = null,
)
