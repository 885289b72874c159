package app.di2;

import p4.d_2;

public abstract class ApiConfigModule implements d_2 {
    /**
     * Takes no dependencies and delegates to provideScalarsConverterFactory.
     */
    public static C6.k_2 provideApiConfig(NetworkModule module) {
        return (C6.k_2) p4.c_2.c(module.provideScalarsConverterFactory());
    }
}
