package app.di2;

import android.content.Context;
import android.content.SharedPreferences;

import p4.d_2;

public abstract class SharedPreferencesModule implements d_2 {
    /**
     * Calls the announcement variant, not provideSharedPreferences as PreferencesModule2 does.
     */
    public static SharedPreferences provideSharedPreferences(PreferencesModule module, Context context) {
        return (SharedPreferences) p4.c_2.c(module.provideAnnouncementSharedPreferences(context));
    }
}
