/*
 * Builds a scrollable prompt that asks the user to allow push notifications. It shows a close
 * button, an image, a heading, body text with a reward amount, and an allow button with a line of
 * reassurance below it. The two callbacks go unchanged to the close and allow buttons, so the
 * caller decides what each press does. isRussianLocale only chooses which amount string is put
 * into the main text. ScrollableColumn receives SpaceEvenly, and its content is an info Column, an
 * action Column and a trailing Spacer.
 */
package app.settings.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.announcement.ScrollableColumn
import app.announcement.textActionButton
import app.icons.UpdateIconProvider
import app.theme.SpacingTokens
import com.lanvadex.surfingapp.R

@Composable
fun PushPermissionDialog(
    isRussianLocale: Boolean,
    onClosePressed: () -> Unit,
    onAllowPressed: () -> Unit
) {
    // rememberScrollState keeps the scroll position across recompositions, so a rebuild does not
    // jump back to the top.
    val scrollState = rememberScrollState()
    ScrollableColumn(
        scrollState = scrollState,
        spacing = SpacingTokens.contentSpacing,
        verticalArrangement = Arrangement.SpaceEvenly,
        content = {
            val horizontalPadding = 70f
            val verticalPadding = 40f
            Column {
                // The close button reuses the icon lambda from UpdateDialogSingletons, so any
                // change to that lambda also changes this button.
                IconButton(
                    onClick = onClosePressed,
                    content = UpdateDialogSingletons.CloseButtonComposable
                )
                // The plain floats are turned into dp here: 70 dp at the start and end, and 40 dp
                // at the top and bottom. This padding goes to UpdateSpacer together with the
                // push-notifications image.
                UpdateSpacer(
                    Modifier.padding(
                        start = horizontalPadding.dp,
                        top = verticalPadding.dp,
                        end = horizontalPadding.dp,
                        bottom = verticalPadding.dp
                    ),
                    UpdateIconProvider.pushNotificationsImage()
                )
                Text(
                    text = stringResource(id = R.string.push_notifications),
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.bodyLarge
                )
                Spacer(modifier = Modifier.height(SpacingTokens.sectionSpacing))
                Text(
                    text = stringResource(id = R.string.increase_your_earnings),
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.height(SpacingTokens.itemSpacing))
                // The reward is shown in rubles or in dollars depending on the locale
                val amount = if (isRussianLocale) { "25 рублей" } else { "$0.3" }
                // String.format fills the resource's placeholders in order, with the app name
                // first and the amount second. For example, with isRussianLocale false, the second
                // argument is "$0.3". If the resource held more than two specifiers, String.format
                // would throw MissingFormatArgumentException. Formatting also follows the JVM
                // default locale.
                val string = String.format(stringResource(R.string.enable_notifications_main_text), "Sample App", amount)
                Text(
                    text = string,
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.height(SpacingTokens.itemSpacing))
            }

            Column(
                content = {
                    textActionButton(
                        text = stringResource(id = R.string.allow),
                        modifier = Modifier.fillMaxWidth(),
                        onClick = onAllowPressed,
                    )
                    
                    Spacer(modifier = Modifier.height(SpacingTokens.contentSpacing))
                    Text(
                        text = stringResource(id = R.string.sent_rarely_and_won_t_annoy_you),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            )
            Spacer(modifier = Modifier.height(SpacingTokens.itemSpacing))
        }
    )
}
