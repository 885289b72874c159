/*
 * Builds the support screen: a top card that opens the support page, then a mascot image and one
 * tappable card per WithdrawalReason. Every tap goes out through the single openWebWithBasePath
 * callback with a HostBasePath. That value is SUPPORT for the top card, or the reason's category
 * for the others. The screen keeps no state of its own beyond the remembered scroll position, and
 * it does not navigate itself.
 */
package app.settings.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanvadex.surfingapp.R
import app.announcement.ScrollableColumn
import app.announcement.styledButton
import app.announcement.titledCard
import app.theme.SpacingTokens
import com.lanvadex.surfingapp.presentation.webview.data.HostBasePath

/**
 * A shaded row holding the title, the subtitle and a right-aligned write button. onClick is wired
 * only to that button, not to the whole row.
 */
@Composable
fun SupportItem(title: String, subTitle: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceContainer, MaterialTheme.shapes.large)
            .padding(15.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium
            )
            // copy overrides only the line height of bodySmall and keeps the rest of that style.
            Text(
                text = subTitle,
                modifier = Modifier.padding(vertical = 5.dp),
                style = MaterialTheme.typography.bodySmall.copy(lineHeight = 13.sp)
            )
            // fillMaxWidth combined with End arrangement pushes the button to the right edge of
            // the text column.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End
            ) {
                styledButton(
                    content = NotifyDialogSingletons.WriteButtonComposable,
                    icon = NotifyDialogSingletons.IconComposable,
                    onClick = onClick
                )
            }
        }
    }
}

@Composable
fun SupportScreen(openWebWithBasePath: (HostBasePath) -> Unit) {
    // Only forwards to SupportContent; every tap ends in openWebWithBasePath with a
    // HostBasePath.
    SupportContent(openWebWithBasePath)
}

@Composable
internal fun SupportContent(openWebWithBasePath: (HostBasePath) -> Unit) {
    // rememberScrollState keeps the scroll position across recompositions of this screen.
    ScrollableColumn(
        scrollState = rememberScrollState(),
        verticalArrangement = Arrangement.Center
    ) {
        // Main support section
        SupportItem(
            title = stringResource(R.string.we_re_always_here),
            subTitle = stringResource(R.string.the_average_support_response_time_may_depend),
            onClick = { openWebWithBasePath(HostBasePath.SUPPORT) }
        )
        Spacer(Modifier.height(SpacingTokens.spacing16))
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Image
            Image(
                painter = painterResource(R.drawable.img_mascot_thinking),
                contentDescription = null,
                modifier = Modifier.size(100.dp)
            )

            // List of reasons
            Column(
                verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing16)
            ) {
                // Cards follow the enum's declaration order, and each tap passes that entry's
                // category. Adding an enum entry therefore adds a card with no change here.
                WithdrawalReason.entries.forEach { reason ->
                    titledCard(
                        onClick = { openWebWithBasePath(reason.category) },
                        title = stringResource(reason.titleRes),
                        secondaryText = reason.secondaryTextRes?.let {
                            // stringResource is called only when secondaryTextRes is set; if it is
                            // null, the card gets null as its secondary text.
                            stringResource(
                                it
                            )
                        },
                    )
                }
            }
        }
    }
}
