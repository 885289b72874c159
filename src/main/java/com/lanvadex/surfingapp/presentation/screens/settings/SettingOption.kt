/*
 * A closed set of setting values, each fixing its enabled flag: two subclasses are enabled and two
 * are disabled.
 */
package com.lanvadex.surfingapp.presentation.screens.settings

sealed class SettingOption(val enabled: Boolean) {
    data object AutoCheckNewWork : SettingOption(true)

    class StringValue(val value: String) : SettingOption(true)

    class FloatValue(val value: Float) : SettingOption(false)

    data object PreferReCaptcha : SettingOption(false)
}
