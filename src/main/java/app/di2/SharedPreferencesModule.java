/*
 * Provides SharedPreferences from provideAnnouncementSharedPreferences, a different
 * PreferencesModule method than the one PreferencesModule2 calls. A null result throws.
 */
package app.di2;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Preconditions;

public abstract class SharedPreferencesModule {
    public static SharedPreferences provideSharedPreferences(PreferencesModule module, Context context) {
        return (SharedPreferences) Preconditions.checkNotNullFromProvides(module.provideAnnouncementSharedPreferences(context));
    }
}
