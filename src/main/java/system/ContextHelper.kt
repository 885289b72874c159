package system

import android.content.Context
import androidx.core.os.ConfigurationCompat
import app.locale.LocaleProvider

/** The language of the app's current configuration, such as "en" or "ru". */
class ContextHelper(private val context: Context) : LocaleProvider {
    override fun getLocale(): String =
        ConfigurationCompat.getLocales(context.resources.configuration)[0]?.language.orEmpty()
}
