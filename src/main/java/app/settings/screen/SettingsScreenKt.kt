/*
 * Builds the settings screen. SettingsScreen reads state from SettingsViewModel and passes its
 * fields to SettingsContent, which lays out switches, action cards, a theme toggle, a font-size
 * slider and a mascot hint in a lazy list. User actions go back as SettingsIntent values through
 * viewModel::onEvent. The account card is the exception: it calls openWebWithBasePath with
 * HostBasePath.ACCOUNT instead. Two dialog flags are held in saveable state inside
 * SettingsContent, so an open dialog stays open across configuration changes.
 */
package app.settings.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import app.announcement.AppIconPicker
import app.announcement.LazyList
import app.announcement.ConfirmDialog
import app.announcement.TaskTextSizeSlider
import app.announcement.switchRow
import app.announcement.titledActionCard
import app.announcement.titledCard
import app.announcement.toggleRow
import app.common.LoadingOverlay
import app.compose.collectAsState
import app.model.CheckboxItem
import com.lanvadex.surfingapp.presentation.webview.data.HostBasePath
import app.theme.SpacingTokens
import app.user.SettingsParams
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.presentation.screens.settings.IconType
import com.lanvadex.surfingapp.presentation.screens.settings.SettingOption
import com.lanvadex.surfingapp.presentation.screens.settings.SettingsIntent
import com.lanvadex.surfingapp.presentation.screens.settings.SettingsViewModel

@Composable
fun SettingsScreen(
    viewModel: SettingsViewModel,
    openWebWithBasePath: (HostBasePath) -> Unit
) {
    val state by viewModel.collectAsState()

    // Arguments are positional, so their order must match SettingsContent's parameters. isLoading
    // and isDarkThemeEnabled are both Boolean, so swapping them would still compile.
    SettingsContent(
        state.languageText,
        state.settingsParams,
        viewModel::onEvent,
        state.isLoading,
        state.currentIconType,
        state.isDarkThemeEnabled,
        openWebWithBasePath
    )
}

@Composable
fun SettingsContent(
    languageText: String,
    settingsParams: SettingsParams,
    event: (SettingsIntent) -> Unit,
    isLoading: Boolean,
    currentAppIcon: IconType,
    isDarkTheme: Boolean,
    openWebWithBasePath: (HostBasePath) -> Unit
) {
    // Each flag is set only by a card tap below and cleared only by its dialog's onDismiss.
    var showLanguageDialog by rememberSaveable { mutableStateOf(false) }
    var showAppIconDialog by rememberSaveable { mutableStateOf(false) }

    // A checkbox only reports which setting was toggled, not its new value
    val checkboxes = listOf(
        CheckboxItem(
            stringResource(R.string.receive_notifications_for_new_tasks),
            settingsParams.isAutoCheckNewTasks,
            { event(SettingsIntent.SettingChanged(SettingOption.AutoCheckNewWork)) }
        ),
        CheckboxItem(
            stringResource(R.string.do_not_use_recaptcha_for_tasks),
            !settingsParams.preferReCaptcha,
            { event(SettingsIntent.SettingChanged(SettingOption.PreferReCaptcha)) }
        ),
    )

    if (showLanguageDialog) {
        // The dialog gets event so it can send intents itself; this screen only hides it on
        // dismiss.
        ConfirmDialog(onDismiss = { showLanguageDialog = false }, event = event)
    }

    if (showAppIconDialog) {
        AppIconPicker(
            onDismiss = { showAppIconDialog = false },
            event = event,
            currentAppIcon = currentAppIcon
        )
    }

    LazyList(
        listState = rememberLazyListState(),
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing10)
    ) {
        // Rows are keyed by label text, so the two labels must differ, because a lazy list rejects
        // duplicate keys. The second row shows the negation of preferReCaptcha: with
        // preferReCaptcha true, its switch appears off.
        items(checkboxes, key = { it.text }) { checkbox ->
            switchRow(
                onCheckedChange = checkbox.onCheckedChange,
                isChecked = checkbox.isChecked,
                label = checkbox.text,
            )
        }

        item {
            // languageText is shown as the current choice, and tapping the card opens the language
            // dialog.
            titledActionCard(
                text = languageText,
                title = stringResource(R.string.lang_title),
                onClick = { showLanguageDialog = true }
            )
        }

        item {
            titledActionCard(
                title = stringResource(R.string.app_icon),
                onClick = { showAppIconDialog = true }
            )
        }

        item {
            titledCard(
                title = stringResource(R.string.account_settings),
                style = MaterialTheme.typography.bodyLarge,
                onClick = { openWebWithBasePath(HostBasePath.ACCOUNT) }
            )
        }

        item {
            // The new Boolean from the switch is ignored and ToggleTheme is sent instead. The
            // switch then shows isDarkTheme as it comes back from the view model.
            toggleRow(
                label = stringResource(R.string.color_theme),
                isChecked = isDarkTheme,
                onCheckedChange = { event(SettingsIntent.ToggleTheme) }
            )
        }

        item {
            // Every slider change sends its raw Float wrapped in SettingOption.FloatValue.
            TaskTextSizeSlider(
                title = stringResource(R.string.font_size_in_the_task),
                value = settingsParams.taskTextFontSize,
                onValueChange = {
                    event(SettingsIntent.SettingChanged(SettingOption.FloatValue(it)))
                },
            )
        }

        item {
            SupportComposables.getMascotHelloItem()
        }
    }

    // The overlay is composed after the list, and only while isLoading is true.
    if (isLoading) {
        LoadingOverlay()
    }
}

/**
 * Passes the settings greeting text to getMascotHint, with mascotSettingsHello as its content, on
 * the SupportComposables receiver.
 */
@Composable
private fun SupportComposables.getMascotHelloItem() {
    getMascotHint(
        text = stringResource(R.string.settings_screen_mascot_hello_text)
    ) {
        mascotSettingsHello()
    }
}
