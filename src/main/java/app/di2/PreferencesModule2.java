package app.di2;

import android.content.Context;
import android.content.SharedPreferences;

import p4.d_2;

public abstract class PreferencesModule2 implements d_2 {
    /**
     * Calls provideSharedPreferences, not the announcement variant used by
     * SharedPreferencesModule.
     */
    public static SharedPreferences providePreferences(PreferencesModule module, Context context) {
        return (SharedPreferences) p4.c_2.c(module.provideSharedPreferences(context));
    }
}
