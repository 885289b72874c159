/*
 * Renders one announcement card per alert, stacked in a horizontally centered column with a
 * 16-token gap between cards. Each card gets its message text from the alert's messageId and a
 * fixed swatch01 background. Button clicks pass the whole AlertItem to onClickBtn, while close
 * events are reduced to the alert's id before reaching onClose.
 */
package app.announcement

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.alert.AlertItem
import app.message.resolveMessageText
import app.theme.SpacingTokens
import app.theme.swatch01

@Composable
fun showAlerts(
    modifier: Modifier = Modifier,
    alerts: List<AlertItem>,
    onClose: (Int) -> Unit,
    onClickBtn: (AlertItem) -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing16),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        alerts.forEach { item ->
            AnnouncementItem(
                item = item,
                messageText = resolveMessageText(item.messageId),
                backgroundColor = swatch01,
                onClose = { closeAlert(onClose, item, it) },
                onClickBtn = onClickBtn
            )
        }
    }
}

/**
 * Turns a card's String-based close callback into onClose with the alert's integer id, so callers
 * always identify a closed alert by item.id.
 */
private fun closeAlert(onClose: (Int) -> Unit, item: AlertItem, it: String) {
    onClose(item.id)
}
