package app.repository

/** The app's language setting ([app.preferences.AppLocaleStore]). */
interface LocaleStorage {
    /** Applies a comma-separated list of language tags to the app. */
    fun applyLocale(locale: String)

    /** The current language code, one of the supported languages. */
    fun currentLocale(): String
}
