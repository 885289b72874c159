/*
 * Downloads a URL through the system DownloadManager into the public Downloads folder, first
 * deleting any file already there under the guessed name. Failures while building the request come
 * back as a failed Result, while enqueue itself runs outside runCatching.
 */
package app.webauth

import android.app.DownloadManager
import android.net.Uri
import android.os.Environment
import android.webkit.URLUtil
import java.io.File
import app.domain.DownloadProvider

class DownloadEnqueuer(
    private val downloadManager: DownloadManager
) : DownloadProvider {

    private fun deleteExistingFile(directory: File, fileName: String) {
        val existingFile = File(directory, fileName)
        existingFile.delete()
    }

    override suspend fun enqueueDownload(url: String): Result<Long> {
        return runCatching {
            val directory = Environment.DIRECTORY_DOWNLOADS
            // With no content disposition or MIME type, the name comes from the URL alone, e.g.
            // .../files/report.pdf gives report.pdf.
            val fileName = URLUtil.guessFileName(url, null, null)

            val downloadDir = Environment.getExternalStoragePublicDirectory(directory)
            deleteExistingFile(downloadDir, fileName!!)

            DownloadManager.Request(Uri.parse(url)).apply {
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                setDestinationInExternalPublicDir(directory, fileName)
            }
        }.fold(
            onSuccess = { request -> Result.success(downloadManager.enqueue(request)) },
            onFailure = { error -> Result.failure(error) }
        )
    }
}
