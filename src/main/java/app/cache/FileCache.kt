package app.cache

import B2.j_2
import java.io.File
import okio.BufferedSource
import okio.FileSystem
import okio.Path
import okio.buffer

/**
 * Источник данных на основе [BufferedSource].
 */
class FileCache(
    source: BufferedSource?,
    private val fileFactory: () -> File,
    override val options: CacheOptions? = null
): CachedSource() {

    private var source: BufferedSource? = source
    private var path: Path? = null
    private var closed = false

    /**
     * Both methods lock this instance, so [getSource] and [close] never interleave.
     */
    @Synchronized
    override fun getSource(): BufferedSource {
        // 1. Если уже закрыт — кидаем ошибку
        checkNotClosed()

        // 2. Если источник уже открыт — возвращаем его
        source?.let { return it }

        // 3. Открываем файл с помощью fileSystem
        val bufferedSource = fileSystem.source(path!!).buffer()
        // Kept so later calls return this same instance instead of reopening the file.
        source = bufferedSource
        return bufferedSource
    }

    @Synchronized
    override fun close() {
        // Set before releasing anything, so later [getSource] calls fail even if closing or
        // deleting throws.
        closed = true
        source?.let { j_2.d(it) }
        path?.let { fileSystem.delete(it) }
    }

    /**
     * Throws [IllegalStateException] once [close] has run.
     */
    private fun checkNotClosed() {
        if (closed) throw IllegalStateException("closed")
    }

    // Файловая система для временного файла
    val fileSystem: FileSystem
        get() = FileSystem.SYSTEM
}
