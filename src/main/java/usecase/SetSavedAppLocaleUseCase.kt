package usecase

import app.repository.LocaleStorage
import repository.PreferencesRepository

/** Applies the language saved in the settings to the app. */
class SetSavedAppLocaleUseCase(
    private val localeStorage: LocaleStorage,
    private val preferencesRepository: PreferencesRepository,
) {
    operator fun invoke() = localeStorage.applyLocale(preferencesRepository.getSettingsParams().languageParam)
}
