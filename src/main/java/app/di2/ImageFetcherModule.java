/*
 * Creates the ApiService from a Retrofit instance via NetworkModule; a null result throws in
 * checkNotNullFromProvides.
 */
package app.di2;

import retrofit2.Retrofit;

import api.ApiService;

import dagger.internal.Preconditions;

public abstract class ImageFetcherModule {
    public static ApiService provideImageFetcher(NetworkModule module, Retrofit retrofit) {
        return (ApiService) Preconditions.checkNotNullFromProvides(module.provideApiService(retrofit));
    }
}
