package app.di2

import app.webauth.PreferenceThemeController
import provider.LocaleSource
import repository.PreferencesRepository

class LocaleModule {
    /**
     * Locale values are read from the same [PreferencesRepository] settings.
     */
    fun provideLocaleSource(preferencesRepository: PreferencesRepository): LocaleSource {
        return PreferenceThemeController(preferenceSource = preferencesRepository)
    }
}
