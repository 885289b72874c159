/*
 * Provides the ScalarsConverterFactory from NetworkModule; Dagger's checkNotNullFromProvides
 * throws if the module returns null.
 */
package app.di2;

import dagger.internal.Preconditions;

import retrofit2.converter.scalars.ScalarsConverterFactory;

public abstract class ApiConfigModule {
    public static ScalarsConverterFactory provideApiConfig(NetworkModule module) {
        return (ScalarsConverterFactory) Preconditions.checkNotNullFromProvides(module.provideScalarsConverterFactory());
    }
}
