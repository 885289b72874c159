package app.di2;

import android.app.DownloadManager;

import p4.d_2;

import provider.DownloadProvider;

public abstract class DownloadTrackerModule implements d_2 {
    /**
     * Delegates to module.provideDownloadProvider and casts the result to DownloadProvider.
     */
    public static DownloadProvider provideDownloadTracker(DownloadModule module, DownloadManager downloadManager) {
        return (DownloadProvider) p4.c_2.c(module.provideDownloadProvider(downloadManager));
    }
}
