/*
 * Holds the settings screen state in an Orbit container and turns UI events from onEvent into
 * state changes and saves. A setting change updates the state at once and schedules a save 500 ms
 * later on a shared debouncer. That save reads the state when it runs. Options marked enabled are
 * sent to the server first and saved locally only on success; a failure shows a toast and reloads
 * the stored settings. Icon and dark theme changes are applied and saved on the spot, and
 * loadSettings fills the state from preferences.
 */
package com.lanvadex.surfingapp.presentation.screens.settings

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.support.DelayedActionRunner
import app.domain.LocaleSource
import app.events.DownloadEvent
import app.network.request.SettingsUpdate
import com.lanvadex.surfingapp.presentation.mvi.UiAction
import errors.ErrorHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.lanvadex.surfingapp.presentation.common.Language
import logging.AppLogger
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.syntax.Syntax
import org.orbitmvi.orbit.viewmodel.container
import repository.AnnouncementRepository
import repository.PreferencesRepository
import usecase.SetSavedAppLocaleUseCase

class SettingsViewModel(
    private val apiRepository: AnnouncementRepository,
    private val setSavedAppLocaleUseCase: SetSavedAppLocaleUseCase,
    private val preferencesRepository: PreferencesRepository,
    private val context: Context,
    private val errorHandler: ErrorHandler,
    private val themeService: LocaleSource,
) : ViewModel(), ContainerHost<SettingsState, DownloadEvent> {

    override val container = container<SettingsState, DownloadEvent>(SettingsState())

    /**
     * One runner is shared by every option, so changes to different settings go through the same
     * scheduled save.
     */
    private val debouncer = DelayedActionRunner()

    /**
     * The reducer runs first so the screen shows the change before it is saved. The saved block
     * gets this intent's syntax, so persist reads the state as it is when the delay ends, not when
     * the save was scheduled.
     */
    private fun onAction(option: SettingOption): Job = intent {
        reduce { reduceOption(option, state) }

        // Persisting is debounced so rapid changes are saved once
        debouncer.schedule(
            delay = 500,
            scope = viewModelScope,
        ) { persist(option, this@intent) }
    }

    /**
     * Pure mapping from option to new state. The two toggles flip their flag and ignore any value.
     * For example, isAutoCheckNewTasks true becomes false. StringValue also refreshes the shown
     * language name.
     */
    private fun reduceOption(
        option: SettingOption,
        state: SettingsState
    ): SettingsState = when (option) {
        is SettingOption.AutoCheckNewWork -> {
            val newParams = state.settingsParams.copy(
                isAutoCheckNewTasks = !state.settingsParams.isAutoCheckNewTasks
            )

            state.copy(settingsParams = newParams)
        }

        is SettingOption.StringValue -> {
            val newParams = state.settingsParams.copy(
                languageParam = option.value
            )

            state.copy(
                settingsParams = newParams,
                languageText = resolveLanguageName(option.value)
            )
        }

        is SettingOption.PreferReCaptcha -> {
            val newParams = state.settingsParams.copy(
                preferReCaptcha = !state.settingsParams.preferReCaptcha
            )

            state.copy(settingsParams = newParams)
        }

        is SettingOption.FloatValue -> {
            val newParams = state.settingsParams.copy(
                taskTextFontSize = option.value
            )

            state.copy(settingsParams = newParams)
        }
    }

    /**
     * Options with enabled also send the settings to the server, and they are saved locally and
     * the locale applied only if that request succeeds. Other options are saved locally only.
     */
    private fun persist(option: SettingOption, syntax: Syntax<SettingsState, DownloadEvent>) {
        if (option.enabled) {
            saveSettings {
                preferencesRepository.saveSettings(
                    syntax.state.settingsParams
                )
                setSavedAppLocaleUseCase()
            }
        } else {
            preferencesRepository.saveSettings(
                syntax.state.settingsParams
            )
        }

        // This runs after either branch. In the enabled branch the request has only been started
        // here, because saveSettings returns once its intent is launched.
        AppLogger.e("сохраняем настройки")
    }

    /**
     * UiAction types not matched below are ignored, since the when is a statement with no else
     * branch.
     */
    fun onEvent(event: UiAction) {
        intent {
            when (event) {
                is SettingsIntent.SettingChanged -> { onAction(event.settingsType) }
                is DownloadEvent.ShowToast -> postSideEffect(event)
                is SettingsIntent.IconSelected -> selectOption(event.iconType)
                is SettingsIntent.ToggleTheme -> toggleDarkThemeAction()
            }
        }
    }

    fun loadSettings(): Job = intent {
        val currentParams = preferencesRepository.getSettingsParams()
        val currentIcon = preferencesRepository.getIconType()
        val isDarkThemeEnabled = preferencesRepository.isDarkTheme()

        reduce {
            state.copy(
                settingsParams = currentParams,
                languageText = resolveLanguageName(currentParams.languageParam),
                currentIconType = currentIcon,
                isDarkThemeEnabled = isDarkThemeEnabled
            )
        }
    }

    private fun selectOption(newIcon: IconType): Job = intent {
        val currentIcon = state.currentIconType
        // Picking the icon that is already active changes nothing: no component switch, no save,
        // no state update.
        if (newIcon == currentIcon) return@intent

        // Switch the launcher icon: disable the current component, enable the chosen one
        val pm = context.packageManager
        val pkg = "com.cylalio.websurfapp"
        // DONT_KILL_APP keeps the process running while the launcher component changes.
        pm.setComponentEnabledSetting(
            ComponentName(pkg, currentIcon.componentName),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
        pm.setComponentEnabledSetting(
            ComponentName(pkg, newIcon.componentName),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
        // Stored so loadSettings restores the chosen icon on the next load.
        preferencesRepository.setIconType(newIcon)
        reduce { state.copy(currentIconType = newIcon) }
    }

    private fun toggleDarkThemeAction() {
        intent {
            // The new value comes from the stored flag, not from the screen state.
            val isDarkMode = !preferencesRepository.isDarkTheme()
            preferencesRepository.setDarkTheme(isDarkMode)
            reduce { state.copy(isDarkThemeEnabled = isDarkMode) }

            // Applied once the new value is stored, so the theme reads it.
            viewModelScope.launch {
                themeService.applyNightMode()
            }
        }
    }

    private fun saveSettings(onSuccess: () -> Unit) {
        intent {
            // isLoading stays true until the request finishes, on both success and failure.
            reduce { state.copy(isLoading = true) }
            // Only the language and auto-check fields go to the server. reCaptcha preference and
            // font size are not part of the request.
            val settingsRequest = SettingsUpdate(
                languageParam = state.settingsParams.languageParam,
                isAutoCheckNewTasks = state.settingsParams.isAutoCheckNewTasks
            )

            viewModelScope.launch {
                apiRepository.updateSettings(settingsRequest)
                    .onSuccess { onSuccess() }
                    .onFailure {
                        // A failure is sent back through onEvent, which posts it as a toast side
                        // effect for the screen; the screen goes back to the saved settings.
                        onEvent(DownloadEvent.ShowToast(errorHandler.toMessage(it)))
                        loadSettings()
                    }

                // Clears loading after either outcome, and after loadSettings has been started on
                // failure.
                reduce { state.copy(isLoading = false) }
            }
        }
    }

    private fun resolveLanguageName(code: String): String {
        // An unknown or empty code falls back to ENGLISH, so some label is always shown.
        val language = Language.entries.firstOrNull { it.code == code } ?: Language.ENGLISH
        return context.getString(language.stringRes)
    }
}
