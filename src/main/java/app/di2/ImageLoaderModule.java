/*
 * Provides the AnnouncementRepository by passing seven dependencies, in the same order, to
 * NetworkModule.provideAnnouncementRepository. Those include the OkHttpClient received as
 * loggingOkHttpClient. Dagger's checkNotNullFromProvides throws on a null result before the cast.
 */
package app.di2;

import android.content.Context;

import api.ApiService;

import headers.HeaderProvider;

import okhttp3.OkHttpClient;

import dagger.internal.Preconditions;

import app.info.AppInfoProvider;

import repository.AnnouncementPreferences;
import repository.AnnouncementRepository;
import repository.PreferencesRepository;

public abstract class ImageLoaderModule {
    public static AnnouncementRepository provideImageLoader(NetworkModule module, ApiService apiService, PreferencesRepository configStore, AnnouncementPreferences preferenceCache, HeaderProvider headerProvider, AppInfoProvider appInfoProvider, OkHttpClient loggingOkHttpClient, Context context) {
        return (AnnouncementRepository) Preconditions.checkNotNullFromProvides(module.provideAnnouncementRepository(apiService, configStore, preferenceCache, headerProvider, appInfoProvider, loggingOkHttpClient, context));
    }
}
