package app.domain

/** Applies the saved theme to the app ([app.webauth.PreferenceThemeController]). */
interface LocaleSource {
    fun applyNightMode()
}
