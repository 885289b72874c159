package app.di2;

import A6.A_2;

import okhttp3.OkHttpClient;

import p4.d_2;

public abstract class ApiServiceModule implements d_2 {
    /**
     * Delegates to module.provideRetrofit with the client and both converter arguments.
     */
    public static A_2 provideApiService(NetworkModule module, OkHttpClient client, B6.a_2 jsonConverter, C6.k_2 scalarsConverter) {
        return (A_2) p4.c_2.c(module.provideRetrofit(client, jsonConverter, scalarsConverter));
    }
}
