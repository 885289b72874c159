/*
 * Provides the PreferencesRepository by handing the shared preferences, locale provider and
 * TestingServerProvider to PreferencesModule. Dagger's checkNotNullFromProvides rejects a null
 * result before the cast.
 */
package app.di2;

import android.content.SharedPreferences;

import app.server.TestingServerProvider;

import dagger.internal.Preconditions;

import app.locale.LocaleProvider;

import repository.PreferencesRepository;

public abstract class ConfigStoreModule {
    public static PreferencesRepository provideConfigStore(PreferencesModule module, SharedPreferences sharedPreferences, LocaleProvider localeProvider, TestingServerProvider imageStore) {
        return (PreferencesRepository) Preconditions.checkNotNullFromProvides(module.providePreferencesRepository(sharedPreferences, localeProvider, imageStore));
    }
}
