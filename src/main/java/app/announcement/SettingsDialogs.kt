package app.announcement

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.theme.SpacingTokens
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.common.Language
import com.lanvadex.surfingapp.presentation.screens.settings.IconType
import com.lanvadex.surfingapp.presentation.screens.settings.SettingOption
import com.lanvadex.surfingapp.presentation.screens.settings.SettingsIntent

/** The language choice: a tap sends the language's code and closes the dialog. */
@Composable
fun ConfirmDialog(onDismiss: () -> Unit, event: (SettingsIntent) -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.close)) } },
        title = { Text(stringResource(R.string.lang_title)) },
        text = {
            Column {
                Language.entries.forEach { language ->
                    Text(
                        text = stringResource(language.stringRes),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                event(SettingsIntent.SettingChanged(SettingOption.StringValue(language.code)))
                                onDismiss()
                            }
                            .padding(vertical = SpacingTokens.medium),
                    )
                }
            }
        },
    )
}

/** The launcher icon choice; the current one is marked. A tap selects the icon and closes. */
@Composable
fun AppIconPicker(onDismiss: () -> Unit, event: (SettingsIntent) -> Unit, currentAppIcon: IconType) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.close)) } },
        title = { Text(stringResource(R.string.app_icon)) },
        text = {
            Column {
                IconType.entries.forEach { iconType ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                event(SettingsIntent.IconSelected(iconType))
                                onDismiss()
                            },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected = iconType == currentAppIcon, onClick = null)
                        Text(text = iconType.name.lowercase().replaceFirstChar { it.uppercase() })
                    }
                }
            }
        },
    )
}
