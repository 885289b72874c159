/*
 * User actions from the settings screen: changing one SettingOption, choosing an icon, or flipping
 * the theme.
 */
package com.lanvadex.surfingapp.presentation.screens.settings

import com.lanvadex.surfingapp.presentation.mvi.UiAction

sealed class SettingsIntent : UiAction {
    class SettingChanged(val settingsType: SettingOption) : SettingsIntent()

    class IconSelected(val iconType: IconType) : SettingsIntent()

    data object ToggleTheme : SettingsIntent()
}
