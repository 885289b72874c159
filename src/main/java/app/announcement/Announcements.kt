package app.announcement

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.alert.Background
import app.alert.Item
import app.icons.UpdateIconProvider
import app.theme.ColorPalette
import app.theme.LocalExtraColors
import app.theme.SpacingTokens
import com.lanvadex.surfingapp.R

/**
 * The home screen's alerts, one card each. Closing a card reports its id; its button opens its
 * link.
 */
@Composable
fun alerts(
    alerts: List<Item>,
    onEvent: (String) -> Unit,
    onUrlClick: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(SpacingTokens.medium)) {
        alerts.forEach { item ->
            AnnouncementItem(item, backgroundColor(item.background), onEvent, onUrlClick)
        }
    }
}

/**
 * The announcements not snoozed, then the content given (the socials), which always shows.
 */
@Composable
fun Announcements(
    announcements: List<Item>,
    onClose: (String) -> Unit,
    onUrlClick: (String) -> Unit,
    content: @Composable () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(SpacingTokens.medium)) {
        announcements.forEach { item ->
            AnnouncementItem(item, LocalExtraColors.current.announcementContainer, onClose, onUrlClick)
        }
        content()
    }
}

/** One message card: title, text, the close button and, when it has one, the item's button. */
@Composable
fun AnnouncementItem(
    item: Item,
    backgroundColor: Color,
    onClose: (String) -> Unit,
    onUrlClick: (String) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor, MaterialTheme.shapes.medium)
            .padding(SpacingTokens.large),
    ) {
        // Dark text on the light cards and the bright alert colors, white on the dark ones.
        val textColor = if (backgroundColor.luminance() > 0.3f) ColorPalette.PrimaryText else Color.White
        Row(verticalAlignment = Alignment.Top) {
            Text(
                text = item.title,
                modifier = Modifier.weight(1f),
                color = textColor,
                style = MaterialTheme.typography.titleMedium,
            )
            IconButton(onClick = { onClose(item.id) }, modifier = Modifier.size(24.dp)) {
                Icon(
                    painter = painterResource(UpdateIconProvider.closeIcon()),
                    contentDescription = stringResource(R.string.close),
                    tint = textColor,
                )
            }
        }
        Text(
            text = item.text,
            modifier = Modifier.padding(vertical = SpacingTokens.small),
            color = textColor,
            style = MaterialTheme.typography.bodySmall,
        )
        item.button?.let { button ->
            styledButton(
                content = { Text(text = button.buttonName) },
                onClick = { onUrlClick(button.link) },
            )
        }
    }
}

/** The card color of an alert's background kind. */
@Composable
private fun backgroundColor(background: Background): Color {
    val colors = LocalExtraColors.current.alertColors
    return when (background) {
        Background.DEFAULT -> colors.info
        Background.GREY -> colors.neutral
        Background.GREEN -> colors.success
        Background.RED -> colors.critical
    }
}
