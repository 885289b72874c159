package app.di2;

import android.app.Application;

import p4.d_2;

import provider.AppInfoSource;

public abstract class ContentStorageModule implements d_2 {
    /**
     * Returns the module's AppInfoSource, built from the application.
     */
    public static AppInfoSource provideContentStorage(NetworkModule module, Application application) {
        return (AppInfoSource) p4.c_2.c(module.provideAppInfoProvider(application));
    }
}
