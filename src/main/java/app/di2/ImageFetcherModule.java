package app.di2;

import A6.A_2;

import api.ApiService;

import p4.d_2;

public abstract class ImageFetcherModule implements d_2 {
    /**
     * Returns the ApiService the module builds from the retrofit argument.
     */
    public static ApiService provideImageFetcher(NetworkModule module, A_2 retrofit) {
        return (ApiService) p4.c_2.c(module.provideApiService(retrofit));
    }
}
