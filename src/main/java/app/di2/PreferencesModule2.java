/*
 * Provides SharedPreferences from PreferencesModule.provideSharedPreferences for a Context;
 * checkNotNullFromProvides rejects a null result.
 */
package app.di2;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Preconditions;

public abstract class PreferencesModule2 {
    public static SharedPreferences providePreferences(PreferencesModule module, Context context) {
        return (SharedPreferences) Preconditions.checkNotNullFromProvides(module.provideSharedPreferences(context));
    }
}
