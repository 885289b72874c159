/*
 * Applies a language to the whole app through AppCompat and reports the current language. Any
 * language that the Language entries do not list is reported as English.
 */
package app.preferences

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.lanvadex.surfingapp.presentation.common.Language
import app.locale.LocaleProvider
import app.repository.LocaleStorage

class AppLocaleStore(
    private val localeProvider: LocaleProvider,
) : LocaleStorage {

    override fun applyLocale(locale: String) {
        // The string may hold several comma-separated language tags. They become the app-wide
        // locale list.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(locale))
    }

    // Falls back to English when the provided locale is not one of the supported languages.
    override fun currentLocale(): String {
        val currentLanguage = localeProvider.getLocale()
        // Exact string equality, so a tag with a region only matches if Language lists that exact
        // code.
        return if (Language.entries.any { it.code == currentLanguage }) {
            currentLanguage
        } else {
            Language.ENGLISH.code
        }
    }
}
