package app.announcement

import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import app.text.buildCopyableText
import com.lanvadex.surfingapp.R

/**
 * The surfing header's HTML text, shifted by translationX at draw time. The part in
 * `<span id="copy">` gets a copy icon, and a tap on it hands that part to onCopy.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun CopyableText(text: String, translationX: Float, onCopy: (String) -> Unit) {
    val copyText = Regex("<span id=\"copy\">(.*?)</span>", RegexOption.DOT_MATCHES_ALL)
        .find(text)?.groupValues?.get(1).orEmpty()
    val style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurface)
    val formatted = buildCopyableText(text, copyText, style, "copy", R.drawable.ic_paste) { onCopy(copyText) }
    Text(
        text = formatted.text ?: AnnotatedString.fromHtml(text),
        modifier = Modifier.graphicsLayer { this.translationX = translationX },
        inlineContent = formatted.inlineContent as Map<String, InlineTextContent>? ?: emptyMap(),
        style = style,
    )
}
