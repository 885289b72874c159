package app.di2;

import p4.d_2;

import provider.LocaleSource;

import repository.PreferencesRepository;

public abstract class DataStoreModule implements d_2 {
    /**
     * Returns the LocaleSource the module builds from the preferences repository.
     */
    public static LocaleSource provideDataStore(LocaleModule module, PreferencesRepository preferencesRepository) {
        return (LocaleSource) p4.c_2.c(module.provideLocaleSource(preferencesRepository));
    }
}
