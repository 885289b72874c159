/*
 * Provides a second OkHttpClient, this one from NetworkModule.provideTestOkHttpClient rather than
 * provideOkHttpClient. It takes the same preferences and TestingServerProvider, and a null result
 * throws.
 */
package app.di2;

import app.server.TestingServerProvider;

import okhttp3.OkHttpClient;

import dagger.internal.Preconditions;

import app.preferences.AppPreferences;

public abstract class LoggingHttpClientModule {
    public static OkHttpClient provideLoggingHttpClient(NetworkModule module, AppPreferences configStore, TestingServerProvider imageStore) {
        return (OkHttpClient) Preconditions.checkNotNullFromProvides(module.provideTestOkHttpClient(configStore, imageStore));
    }
}
