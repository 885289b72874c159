package app.di2

import app.webauth.PreferenceThemeController
import app.domain.LocaleSource
import repository.PreferencesRepository

/**
 * Binds LocaleSource to a PreferenceThemeController built over the injected PreferencesRepository.
 */
class LocaleModule {
    fun provideLocaleSource(preferencesRepository: PreferencesRepository): LocaleSource {
        return PreferenceThemeController(preferencesRepository = preferencesRepository)
    }
}
