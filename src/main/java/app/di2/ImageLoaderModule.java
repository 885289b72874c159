package app.di2;

import android.content.Context;

import api.ApiService;

import headers.HeaderProvider;

import okhttp3.OkHttpClient;

import p4.d_2;

import app.info.AppInfoProvider;

import repository.AnnouncementPreferences;
import repository.AnnouncementRepository;
import repository.PreferencesRepository;

public abstract class ImageLoaderModule implements d_2 {
    /**
     * Returns the AnnouncementRepository the module builds. All seven arguments pass straight
     * through in the module's parameter order, with loggingOkHttpClient as its client.
     */
    public static AnnouncementRepository provideImageLoader(NetworkModule module, ApiService apiService, PreferencesRepository configStore, AnnouncementPreferences preferenceCache, HeaderProvider headerProvider, AppInfoProvider appInfoProvider, OkHttpClient loggingOkHttpClient, Context context) {
        return (AnnouncementRepository) p4.c_2.c(module.provideAnnouncementRepository(apiService, configStore, preferenceCache, headerProvider, appInfoProvider, loggingOkHttpClient, context));
    }
}
