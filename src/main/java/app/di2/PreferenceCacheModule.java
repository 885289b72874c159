/*
 * Provides AnnouncementPreferences that PreferencesModule builds over SharedPreferences;
 * checkNotNullFromProvides throws if the module returns null.
 */
package app.di2;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;

import repository.AnnouncementPreferences;

public abstract class PreferenceCacheModule {
    public static AnnouncementPreferences providePreferenceCache(PreferencesModule module, SharedPreferences sharedPreferences) {
        return (AnnouncementPreferences) Preconditions.checkNotNullFromProvides(module.provideAnnouncementPreferences(sharedPreferences));
    }
}
