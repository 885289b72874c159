/*
 * Gets DownloadManager from the context and wraps it in DownloadEnqueuer. The manager must be
 * resolved before the provider that depends on it.
 */
package app.di2

import android.app.DownloadManager
import android.content.Context
import app.webauth.DownloadEnqueuer
import app.domain.DownloadProvider

class DownloadModule {

    fun provideDownloadProvider(downloadManager: DownloadManager): DownloadProvider {
        return DownloadEnqueuer(
            downloadManager = downloadManager
        )
    }

    fun provideDownloadManager(context: Context): DownloadManager =
        context.getSystemService(DownloadManager::class.java)
}
