/*
 * Provides a LocaleSource that LocaleModule builds from the PreferencesRepository;
 * checkNotNullFromProvides rejects a null result.
 */
package app.di2;

import dagger.internal.Preconditions;

import app.domain.LocaleSource;

import repository.PreferencesRepository;

public abstract class DataStoreModule {
    public static LocaleSource provideDataStore(LocaleModule module, PreferencesRepository preferencesRepository) {
        return (LocaleSource) Preconditions.checkNotNullFromProvides(module.provideLocaleSource(preferencesRepository));
    }
}
