/*
 * Builds the Retrofit instance by passing the HTTP client and both converter factories to
 * NetworkModule.provideRetrofit. Dagger's checkNotNullFromProvides rejects a null result.
 */
package app.di2;

import retrofit2.Retrofit;

import okhttp3.OkHttpClient;

import dagger.internal.Preconditions;

import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public abstract class ApiServiceModule {
    public static Retrofit provideApiService(NetworkModule module, OkHttpClient client, MoshiConverterFactory jsonConverter, ScalarsConverterFactory scalarsConverter) {
        return (Retrofit) Preconditions.checkNotNullFromProvides(module.provideRetrofit(client, jsonConverter, scalarsConverter));
    }
}
