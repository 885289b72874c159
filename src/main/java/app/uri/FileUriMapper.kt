package app.uri

import B2.j_2
import android.net.Uri
import java.io.File
import app.uri.d_2
import x2.k_2

/**
 * Mapper that converts a file URI or an absolute path to a [File].
 */
class FileUriMapper : d_2<Uri, File> {

    /**
     * Returns null for anything that is not a file URI, so other mappers can handle it.
     */
    override fun a(data: Uri, options: k_2): File? {
        return data.takeIf { it.isFileUri }?.toFile()
    }

    private fun Uri.toFile(): File? {
        val url = toString()

        // A file scheme uses the decoded path part; otherwise the raw string is the path.
        return if (scheme == "file") {
            path?.let(::File)
        } else {
            // Without a scheme the whole string is taken as a path on disk.
            File(url)
        }
    }

    /**
     * Accepts only absolute paths, with no scheme or the file scheme.
     */
    private val Uri.isFileUri: Boolean get() = !j_2.p(this) && (scheme == null || scheme == "file") && path.orEmpty().startsWith('/') && j_2.h(this) != null
}
