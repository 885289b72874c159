/*
 * Provides a DownloadProvider that DownloadModule builds around the DownloadManager;
 * checkNotNullFromProvides rejects a null result.
 */
package app.di2;

import android.app.DownloadManager;

import dagger.internal.Preconditions;

import app.domain.DownloadProvider;

public abstract class DownloadTrackerModule {
    public static DownloadProvider provideDownloadTracker(DownloadModule module, DownloadManager downloadManager) {
        return (DownloadProvider) Preconditions.checkNotNullFromProvides(module.provideDownloadProvider(downloadManager));
    }
}
