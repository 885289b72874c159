/*
 * Shows a dropdown item's text in the theme's onSurface color, the same color MenuItemIconContent
 * uses to tint the icon.
 */
package app.announcement

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class MenuItemTextContent(private val item: DropDownMenuItem) {

    @Composable
    fun renderText() {
        Text(
            text = item.text,
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}
