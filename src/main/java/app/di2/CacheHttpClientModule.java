/*
 * Provides an OkHttpClient from NetworkModule.provideOkHttpClient, given the app preferences and
 * TestingServerProvider. A null result throws in checkNotNullFromProvides.
 */
package app.di2;

import app.server.TestingServerProvider;

import okhttp3.OkHttpClient;

import dagger.internal.Preconditions;

import app.preferences.AppPreferences;

public abstract class CacheHttpClientModule {
    public static OkHttpClient provideCacheHttpClient(NetworkModule module, AppPreferences configStore, TestingServerProvider imageStore) {
        return (OkHttpClient) Preconditions.checkNotNullFromProvides(module.provideOkHttpClient(configStore, imageStore));
    }
}
