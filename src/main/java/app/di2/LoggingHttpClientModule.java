package app.di2;

import app.server.TestingServerProvider;

import okhttp3.OkHttpClient;

import p4.d_2;

import app.preferences.AppPreferences;

public abstract class LoggingHttpClientModule implements d_2 {
    /**
     * Calls provideTestOkHttpClient, while the cache provider calls provideOkHttpClient with the
     * same arguments.
     */
    public static OkHttpClient provideLoggingHttpClient(NetworkModule module, AppPreferences configStore, TestingServerProvider imageStore) {
        return (OkHttpClient) p4.c_2.c(module.provideTestOkHttpClient(configStore, imageStore));
    }
}
