/*
 * Opens two app-private SharedPreferences files and builds AnnouncementStore and AppPreferences on
 * them. AppPreferences also takes the locale and testing-server providers.
 */
package app.di2

import android.content.Context
import android.content.SharedPreferences
import app.preferences.AnnouncementStore
import app.preferences.AppPreferences
import app.server.TestingServerProvider
import app.locale.LocaleProvider
import repository.AnnouncementPreferences
import repository.PreferencesRepository

class PreferencesModule {
    fun provideAnnouncementPreferences(sharedPreferences: SharedPreferences): AnnouncementPreferences {
        return AnnouncementStore(sharedPreferences)
    }

    fun provideAnnouncementSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(
            "ip_web_surf_hidden_announcements",
            Context.MODE_PRIVATE)
    }

    /**
     * This method cannot tell which of the two files it receives, because the caller decides.
     */
    fun providePreferencesRepository(
        sharedPreferences: SharedPreferences,
        localeProvider: LocaleProvider,
        testingServerProvider: TestingServerProvider
    ): PreferencesRepository {
        return AppPreferences(
            preferences = sharedPreferences,
            localeProvider = localeProvider,
            testingServerProvider = testingServerProvider
        )
    }

    /**
     * Both provider methods return SharedPreferences, so the wiring must keep them apart.
     * MODE_PRIVATE limits each file to this app.
     */
    fun provideSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(
            "ip_web_surf_shared_preferences",
            Context.MODE_PRIVATE)
    }
}
