/*
 * Provides the Moshi instance from NetworkModule; checkNotNullFromProvides rejects null.
 */
package app.di2;

import com.squareup.moshi.Moshi;

import dagger.internal.Preconditions;

public abstract class MoshiModule {
    public static Moshi provideMoshi(NetworkModule module) {
        return (Moshi) Preconditions.checkNotNullFromProvides(module.provideMoshi());
    }
}
