/*
 * Provides the Android DownloadManager that DownloadModule obtains from a Context;
 * checkNotNullFromProvides rejects null.
 */
package app.di2;

import android.app.DownloadManager;
import android.content.Context;

import dagger.internal.Preconditions;

public abstract class DownloadManagerModule {
    public static DownloadManager provideDownloadManager(DownloadModule module, Context context) {
        return (DownloadManager) Preconditions.checkNotNullFromProvides(module.provideDownloadManager(context));
    }
}
