package com.lanvadex.surfingapp.presentation.screens.settings

/**
 * The launcher icons the user can pick; [componentName] is the activity alias of each in the
 * manifest. AppPreferences stores the ordinal.
 */
enum class IconType(val componentName: String) {
    DEFAULT("com.lanvadex.surfingapp.presentation.MainActivityDefault"),
    ALTERNATIVE("com.lanvadex.surfingapp.presentation.MainActivityAlternative"),
}
