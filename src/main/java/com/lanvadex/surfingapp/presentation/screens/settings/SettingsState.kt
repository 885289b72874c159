/*
 * Immutable settings screen state; the defaults mean empty language text, the default icon, not
 * loading and dark theme off.
 */
package com.lanvadex.surfingapp.presentation.screens.settings

import app.user.SettingsParams

data class SettingsState(
    val settingsParams: SettingsParams = SettingsParams(),
    val languageText: String = "",
    val currentIconType: IconType = IconType.DEFAULT,
    val isLoading: Boolean = false,
    val isDarkThemeEnabled: Boolean = false
)
