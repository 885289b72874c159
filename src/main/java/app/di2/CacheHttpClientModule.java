package app.di2;

import app.server.TestingServerProvider;

import okhttp3.OkHttpClient;

import p4.d_2;

import app.preferences.AppPreferences;

public abstract class CacheHttpClientModule implements d_2 {
    /**
     * Calls provideOkHttpClient, while the logging provider calls provideTestOkHttpClient with the
     * same arguments.
     */
    public static OkHttpClient provideCacheHttpClient(NetworkModule module, AppPreferences configStore, TestingServerProvider imageStore) {
        return (OkHttpClient) p4.c_2.c(module.provideOkHttpClient(configStore, imageStore));
    }
}
