/*
 * Wraps the given Moshi instance in a MoshiConverterFactory via NetworkModule;
 * checkNotNullFromProvides rejects a null result.
 */
package app.di2;

import com.squareup.moshi.Moshi;

import dagger.internal.Preconditions;

import retrofit2.converter.moshi.MoshiConverterFactory;

public abstract class JsonConverterModule {
    public static MoshiConverterFactory provideJsonConverter(NetworkModule module, Moshi moshi) {
        return (MoshiConverterFactory) Preconditions.checkNotNullFromProvides(module.provideMoshiConverterFactory(moshi));
    }
}
