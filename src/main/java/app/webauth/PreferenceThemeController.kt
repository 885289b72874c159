/*
 * Sets the app-wide AppCompat night mode from the stored dark-theme preference, on or off with no
 * follow-system option; call it again after the preference changes.
 */
package app.webauth

import androidx.appcompat.app.AppCompatDelegate
import app.domain.LocaleSource
import repository.PreferencesRepository

class PreferenceThemeController(
    private val preferencesRepository: PreferencesRepository
) : LocaleSource {

    override fun applyNightMode() {
        AppCompatDelegate.setDefaultNightMode(
            if (preferencesRepository.isDarkTheme()) {
                AppCompatDelegate.MODE_NIGHT_YES
            } else {
                AppCompatDelegate.MODE_NIGHT_NO
            }
        )
    }
}
