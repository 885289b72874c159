package com.lanvadex.surfingapp.presentation.common

import android.content.Context
import androidx.annotation.StringRes
import com.lanvadex.surfingapp.R

/**
 * The app's languages: [code] is the language tag the settings save and send to the server,
 * [stringRes] the language's name.
 */
enum class Language(val code: String, @param:StringRes val stringRes: Int) {
    RUSSIAN("ru", R.string.lang_russian),
    ENGLISH("en", R.string.lang_english),
    SPANISH("es", R.string.lang_spanish),
    PORTUGUESE("pt", R.string.lang_portuguese),
    UKRAINIAN("uk", R.string.lang_ukrainian),
    FRENCH("fr", R.string.lang_french),
    ARABIC("ar", R.string.lang_arabic),
    CHINESE("zh", R.string.lang_chinese),
    UZBEK("uz", R.string.lang_uzbek);

    companion object {
        /** The names in entries order, so an index picked from them is an entries index. */
        fun displayNames(context: Context): Array<String> =
            entries.map { context.getString(it.stringRes) }.toTypedArray()
    }
}
