package app.text

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Icon
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.announcement.FormattedTextForTask
import com.lanvadex.surfingapp.R

/**
 * Creates an AnnotatedString with a clickable text style actions and apply the SpanStyle to the given text
 */
fun buildClickableText(
    text: String,
    clickableText: String,
    clickableStyle: SpanStyle,
    tag: String,
    listener: ((LinkAnnotation) -> Unit)?,
): AnnotatedString {
    val builder = AnnotatedString.Builder()

    // Only the first occurrence of clickableText gets the link.
    val clickableTextStartIndex = text.indexOf(clickableText)
    val clickableTextEndIndex = clickableTextStartIndex + clickableText.length
    builder.append(text)

    builder.addLink(
        LinkAnnotation.Clickable(
            tag,
            TextLinkStyles(clickableStyle),
            listener?.let { LinkInteractionListener(it) }
        ),
        clickableTextStartIndex,
        clickableTextEndIndex
    )

    return builder.toAnnotatedString()
}

/**
 * Creates an AnnotatedString with a clickable text style actions and apply the Icon that will work on the clickable
 * text and the onClickListener to start the copy if is needed
 */
fun buildCopyableText(
    text: String,
    clickableText: String,
    textStyle: TextStyle,
    tag: String,
    @DrawableRes iconId: Int,
    listener: ((LinkAnnotation) -> Unit)?,
): FormattedTextForTask {
    // Text with no closing span tag returns the default FormattedTextForTask.
    if (!text.contains("</span>")) return FormattedTextForTask()

    try {
        val clickableStyle = textStyle.toSpanStyle()

        //This style only will update the copy text
        val copyTextStyle = clickableStyle.copy(textDecoration = TextDecoration.Underline)

        // Each copy span is unwrapped to its inner text before parsing, so clickableText can be
        // found by plain search. The non-greedy match stops at the nearest closing tag, and
        // DOT_MATCHES_ALL lets the content cross line breaks.
        val annotatedString = AnnotatedString.fromHtml(
            text.replace(Regex("<span id=\"copy\">(.*?)</span>", RegexOption.DOT_MATCHES_ALL), "$1"),
        )
        val builder = AnnotatedString.Builder()

        //Check if start with the not clickable text and then goes the clickable text and finally the not clickable text if have
        val clickableTextStartIndex = annotatedString.indexOf(clickableText)
        val clickableTextEndIndex = clickableTextStartIndex + clickableText.length

        // The base style wraps the whole output and is closed last, by its index.
        val textStyleIndex = builder.pushStyle(clickableStyle)
        builder.append(annotatedString.subSequence(0, clickableTextStartIndex))

        // The annotation stores clickableText under tag. It is closed by the bare pop() once the
        // inner style has been popped by its index.
        builder.pushStringAnnotation(tag, clickableText)
        // This id must match the key in inlineContentMap below.
        builder.appendInlineContent("copy_icon") //Add an icon to the clickable text start
        builder.append(" ") //Add spacing between icon and text

        val spanIndex = builder.pushStyle(copyTextStyle)
        val copyTextStartIndex = builder.length
        builder.append(clickableText)
        builder.pop(spanIndex)
        builder.pop()

        builder.append(annotatedString.subSequence(clickableTextEndIndex, annotatedString.length))
        builder.pop(textStyleIndex)

        //Used to apply underline on text
        builder.addLink(
            LinkAnnotation.Clickable(
                tag,
                TextLinkStyles(copyTextStyle),
                listener?.let { LinkInteractionListener(it) }
            ),
            copyTextStartIndex,
            copyTextStartIndex + clickableText.length
        )

        val annotatedText = builder.toAnnotatedString()

        // The placeholder is 16 sp while the icon draws at 16 dp, so the two match only at the
        // default font scale.
        val inlineContentMap = mapOf(
            "copy_icon" to InlineTextContent(
                Placeholder(16.sp, 16.sp, PlaceholderVerticalAlign.Center)
            ) {
                //Important to remain the size and the colour of the icon
                Icon(
                    painter = painterResource(iconId),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = copyTextStyle.color
                )
            }
        )
        return FormattedTextForTask(annotatedText, inlineContentMap)
    } catch (e: Exception) {
        // Any failure returns the default result. For example, if clickableText is missing,
        // indexOf gives -1 and subSequence throws.
        return FormattedTextForTask()
    }
}

fun String.toSpannableFromHtml(context: Context): Spannable {
    try {
        // Any parse failure falls back to the localized text_not_received string, which is the
        // only use of context.
        val spanned = Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)
        return SpannableString.valueOf(spanned)
    } catch (e: Exception) {
        return SpannableString.valueOf(context.getString(R.string.text_not_received))
    }
}
