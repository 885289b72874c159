package app.announcement

import androidx.compose.foundation.clickable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

/** Task instruction text drawn at fontSize (sp); a tap hands the text to onClick. */
@Composable
fun InstructionTextPreview(text: String, fontSize: Float, onClick: (String) -> Unit) {
    Text(
        text = text,
        modifier = Modifier.clickable { onClick(text) },
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = fontSize.sp,
    )
}
