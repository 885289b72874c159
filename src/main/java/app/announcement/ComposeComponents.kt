@file:JvmName("ComposeComponents")

package app.announcement

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.icons.AppIcons
import app.theme.LocalExtraColors
import app.theme.SpacingTokens
import coil.compose.AsyncImage

/**
 * The app's buttons, cards and rows. A button draws its optional icon before its content, both in
 * contentColor on containerColor.
 */
@Composable
fun styledButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentColor: Color = MaterialTheme.colorScheme.onSurface,
    containerColor: Color = MaterialTheme.colorScheme.surfaceContainer,
    content: @Composable () -> Unit,
    icon: (@Composable () -> Unit)? = null,
    onClick: () -> Unit,
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = MaterialTheme.shapes.small,
        colors = ButtonDefaults.buttonColors(containerColor = containerColor, contentColor = contentColor),
    ) {
        if (icon != null) {
            icon()
            Spacer(Modifier.width(SpacingTokens.small))
        }
        content()
    }
}

/** A full-width button with a text label, in the tertiary colors. */
@Composable
fun textActionButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    text: String,
    onClick: () -> Unit,
) {
    styledButton(
        modifier = modifier,
        enabled = enabled,
        contentColor = MaterialTheme.colorScheme.onTertiary,
        containerColor = MaterialTheme.colorScheme.tertiary,
        content = { Text(text = text) },
        onClick = onClick,
    )
}

/** A clickable card with a title and, when given, a second line. */
@Composable
fun titledCard(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    title: String,
    secondaryText: String? = null,
    style: TextStyle = MaterialTheme.typography.titleMedium,
) {
    Card(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainer),
    ) {
        Column(modifier = Modifier.padding(15.dp)) {
            Text(text = title, style = style)
            if (secondaryText != null) {
                Text(
                    text = secondaryText,
                    modifier = Modifier.padding(top = 5.dp),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/** A card row: the title, and at its end the current value (text) with an arrow. */
@Composable
fun titledActionCard(
    onClick: () -> Unit,
    title: String,
    text: String? = null,
) {
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainer),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(15.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = title, modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            if (text != null) {
                Text(text = text, style = MaterialTheme.typography.bodySmall)
            }
            Icon(
                painter = painterResource(AppIcons.arrow),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
            )
        }
    }
}

/** A labelled row with a switch; the switch reports the new value. */
@Composable
fun switchRow(
    onCheckedChange: (Boolean) -> Unit,
    isChecked: Boolean,
    enabled: Boolean = true,
    label: String,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceContainer, MaterialTheme.shapes.large)
            .padding(15.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
        Switch(checked = isChecked, onCheckedChange = onCheckedChange, enabled = enabled)
    }
}

/** The same row as switchRow, for an option that toggles (such as the color theme). */
@Composable
fun toggleRow(
    onCheckedChange: (Boolean) -> Unit,
    isChecked: Boolean,
    enabled: Boolean = true,
    label: String,
) {
    switchRow(onCheckedChange, isChecked, enabled, label)
}

/** The account balance as a button. */
@Composable
fun balanceDisplay(
    modifier: Modifier = Modifier,
    balance: String,
    onClick: () -> Unit,
) {
    styledButton(
        modifier = modifier,
        contentColor = MaterialTheme.colorScheme.onTertiary,
        containerColor = LocalExtraColors.current.balanceButtonSurface,
        content = { Text(text = balance, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        onClick = onClick,
    )
}

/** The round avatar of the account, loaded from avatarUrl. */
@Composable
fun userAvatar(
    avatarUrl: String,
    onClick: () -> Unit,
) {
    AsyncImage(
        model = avatarUrl,
        contentDescription = null,
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .clickable(onClick = onClick),
        placeholder = painterResource(AppIcons.placeholder),
        error = painterResource(AppIcons.placeholder),
    )
}

/** A link on one line: at most maxLength characters of text are shown. */
@Composable
fun linkText(
    modifier: Modifier = Modifier,
    text: String,
    shape: Shape = MaterialTheme.shapes.small,
    maxLength: Int = 30,
    onClick: () -> Unit,
) {
    Text(
        text = if (text.length > maxLength) text.take(maxLength) + "…" else text,
        modifier = modifier
            .clip(shape)
            .background(MaterialTheme.colorScheme.tertiaryContainer)
            .clickable(onClick = onClick)
            .padding(horizontal = SpacingTokens.medium, vertical = SpacingTokens.small),
        color = LocalExtraColors.current.clickableText,
        maxLines = 1,
        style = MaterialTheme.typography.bodySmall,
    )
}

/** A card the whole of which is clickable. */
@Composable
fun clickableCard(
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    Card(
        onClick = onClick,
        shape = MaterialTheme.shapes.medium,
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
    ) {
        content()
    }
}

/** The download progress of the update, progress from 0 to 1. */
@Composable
fun DownloadProgress(progress: Float) {
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        LinearProgressIndicator(
            progress = { progress },
            modifier = Modifier.fillMaxWidth(),
        )
        Text(
            text = "${(progress * 100).toInt()}%",
            modifier = Modifier.padding(top = SpacingTokens.small),
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
