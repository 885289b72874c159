package app.di2;

import android.content.SharedPreferences;

import app.server.TestingServerProvider;

import p4.d_2;

import provider.LocaleProvider;

import repository.PreferencesRepository;

public abstract class ConfigStoreModule implements d_2 {
    /**
     * Passes the shared preferences, locale provider and TestingServerProvider to
     * providePreferencesRepository, in that order.
     */
    public static PreferencesRepository provideConfigStore(PreferencesModule module, SharedPreferences sharedPreferences, LocaleProvider localeProvider, TestingServerProvider imageStore) {
        return (PreferencesRepository) p4.c_2.c(module.providePreferencesRepository(sharedPreferences, localeProvider, imageStore));
    }
}
