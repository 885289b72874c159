package app.domain

/** Queues a file download ([app.webauth.DownloadEnqueuer]); the result is the download's id. */
interface DownloadProvider {
    suspend fun enqueueDownload(url: String): Result<Long>
}
