package app.di2;

import android.app.DownloadManager;
import android.content.Context;

import p4.d_2;

public abstract class DownloadManagerModule implements d_2 {
    /**
     * Delegates to module.provideDownloadManager with the given context.
     */
    public static DownloadManager provideDownloadManager(DownloadModule module, Context context) {
        return (DownloadManager) p4.c_2.c(module.provideDownloadManager(context));
    }
}
