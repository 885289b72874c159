package app.locale

/** The device's current language code. */
interface LocaleProvider {
    fun getLocale(): String
}
