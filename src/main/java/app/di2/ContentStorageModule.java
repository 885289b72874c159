/*
 * Provides an AppInfoSource that NetworkModule builds from the Application;
 * checkNotNullFromProvides rejects a null result.
 */
package app.di2;

import android.app.Application;

import dagger.internal.Preconditions;

import app.domain.AppInfoSource;

public abstract class ContentStorageModule {
    public static AppInfoSource provideContentStorage(NetworkModule module, Application application) {
        return (AppInfoSource) Preconditions.checkNotNullFromProvides(module.provideAppInfoProvider(application));
    }
}
