/*
 * Draws a dropdown item's painter as a 20dp icon, faded by the given alpha and tinted with
 * onSurface. A 12dp spacer follows, separating the icon from the label.
 */
package app.announcement

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp

class MenuItemIconContent(
    private val item: DropDownMenuItem,
    private val alpha: Float,
) {
    @Composable
    fun renderIcon() {
        // A null contentDescription marks the icon as decorative for accessibility services.
        Icon(
            painter = item.icon,
            contentDescription = null,
            modifier = Modifier
                .size(20.dp)
                .alpha(alpha),
            tint = MaterialTheme.colorScheme.onSurface,
        )
        Spacer(
            modifier = Modifier.width(12.dp),
        )
    }
}
