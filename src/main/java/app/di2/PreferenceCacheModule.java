package app.di2;

import android.content.SharedPreferences;

import p4.d_2;

import repository.AnnouncementPreferences;

public abstract class PreferenceCacheModule implements d_2 {
    /**
     * Builds AnnouncementPreferences from the SharedPreferences the graph supplies for this
     * parameter.
     */
    public static AnnouncementPreferences providePreferenceCache(PreferencesModule module, SharedPreferences sharedPreferences) {
        return (AnnouncementPreferences) p4.c_2.c(module.provideAnnouncementPreferences(sharedPreferences));
    }
}
