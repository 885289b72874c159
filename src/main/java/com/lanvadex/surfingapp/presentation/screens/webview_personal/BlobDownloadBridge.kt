/*
 * Receives files from page JavaScript as base64 text, decodes them, saves them to the public
 * Downloads folder, then tries to open them. download is the entry point: it builds a file name,
 * decodes the data and hands it to saveFile. saveFile writes through MediaStore on Android 10 and
 * newer, or writes the file directly below that. Both save paths show a toast and pass the
 * resulting Uri to openFile, and any exception in download ends in error(). The companion also
 * supplies a page script that records the blob, type and file name a page is about to offer.
 */
package com.lanvadex.surfingapp.presentation.screens.webview_personal

import app.support.AppUtils.openFile

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.webkit.JavascriptInterface
import android.widget.Toast

import androidx.core.content.FileProvider

import com.lanvadex.surfingapp.R

import java.io.File
import java.io.FileOutputStream

class BlobDownloadBridge(private val context: Context) {

    /**
     * Callable from page JavaScript. A null base64 or a disabled bridge returns without any
     * message.
     */
    @JavascriptInterface
    fun download(base64: String?, mimeType: String?, contentDisposition: String?) {
        if (!enabled || base64 == null) return
        try {
            // Without a header the name falls back to a timestamp plus an extension, such as
            // download_<millis>.pdf for application/pdf.
            val fileName = parseFileName(contentDisposition)
                ?: "download_${System.currentTimeMillis()}${extensionForMimeType(mimeType)}"

            // Text up to the first comma is dropped, so data:application/pdf;base64,XYZ decodes
            // only XYZ. Plain base64 with no comma is used whole.
            val bytes = Base64.decode(base64.substringAfter(','), Base64.DEFAULT)
            saveFile(fileName, bytes, mimeType)
        } catch (e: Exception) {
            error()
        }
    }

    /**
     * Also exposed to page JavaScript, so a page can report a failed download through the same
     * toast.
     */
    @JavascriptInterface
    fun error() {
        showErrorMessage(context.getString(R.string.loading_error))
    }

    /**
     * Everything after the first filename= is taken with quotes removed and trimmed, so
     * attachment; filename="a.pdf" gives a.pdf.
     */
    private fun parseFileName(contentDisposition: String?): String? {
        return contentDisposition?.substringAfter("filename=")?.replace("\"", "")?.trim()
    }

    /**
     * Maps a few known types to extensions; any other or null type gets .bin.
     */
    private fun extensionForMimeType(mimeType: String?): String {
        return when (mimeType) {
            "image/jpeg" -> ".jpeg"
            "image/jpg" -> ".jpg"
            "image/png" -> ".png"
            "image/webp" -> ".webp"
            "application/pdf" -> ".pdf"
            "text/plain" -> ".txt"
            "text/csv" -> ".csv"
            "text/html" -> ".html"
            "application/json" -> ".json"
            "application/vnd.ms-excel" -> ".xls"
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" -> ".xlsx"
            else -> ".bin"
        }
    }

    /**
     * API 29 and newer go through MediaStore; older versions write straight into the public
     * Downloads directory.
     */
    private fun saveFile(fileName: String, bytes: ByteArray, mimeType: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveToMediaStore(fileName, bytes, mimeType)
        } else {
            saveToDownloads(fileName, bytes, mimeType)
        }
    }

    private fun saveToDownloads(fileName: String, bytes: ByteArray, mimeType: String?) {
        val downloadsDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // Only the last path segment is used so a page-supplied name cannot leave the Downloads folder
        val file = File(downloadsDir, File(fileName).name)

        FileOutputStream(file).use { it.write(bytes) }
        // The authority is packageName.provider, and the resulting content Uri is what openFile
        // hands to a viewer.
        val fileUri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
        showToast(context.getString(R.string.file_downloaded))
        openFile(fileUri, mimeType)
    }

    private fun saveToMediaStore(fileName: String, bytes: ByteArray, mimeType: String?) {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType ?: "application/octet-stream")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
        }

        val resolver: ContentResolver = context.contentResolver
        val uri: Uri? = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
        // A failed insert ends here with its own message, and nothing is written or opened.
        if (uri == null) {
            showErrorMessage(context.getString(R.string.failed_to_create_file))
            return
        }

        resolver.openOutputStream(uri)?.use { it.write(bytes) }
        showToast(context.getString(R.string.file_downloaded))
        openFile(uri, mimeType)
    }

    private fun openFile(uri: Uri, mimeType: String?) {
        // The Context extension returns a Result; any failure in it is reported as no app found to
        // open the file.
        val result = context.openFile(uri, mimeType ?: "application/octet-stream")

        if (result.exceptionOrNull() != null) {
            showErrorMessage(context.getString(R.string.no_app_found_to_open_this_file))
        }
    }

    private fun showErrorMessage(message: String) {
        showToast(message)
    }

    private fun showToast(message: String) {
        Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * Held in the companion, so the flag is shared by every bridge instance; download does
         * nothing while it is false.
         */
        private var enabled = true

        /**
         * The script installs itself once per page through a window flag. It wraps
         * URL.createObjectURL to remember the last blob and its type. On clicks of blob: links,
         * caught in the capture phase, it records the link's download attribute as the pending
         * file name.
         */
        fun getBlobHookScript(): String =
            """(function() {
    if (window.__blobHookInstalled) return;
    window.__blobHookInstalled = true;

    const orig = URL.createObjectURL;
    
    URL.createObjectURL = function(blob) {
        window._pendingBlob = blob;
        window._pendingFileName = blob.name || null;
        window._pendingMimeType = blob.type || null;
        return orig.call(URL, blob);
    };
    
    document.addEventListener('click', function(e) {
        const a = e.target.closest('a');
        if (!a) return;
        if (!a.href || !a.href.startsWith('blob:')) return;

        window._pendingFileName = a.getAttribute('download') || null;
        window._pendingMimeType = window._pendingBlob.type || null;
        
    }, true);
})();"""
    }
}
