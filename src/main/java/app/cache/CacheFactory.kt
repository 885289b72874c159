/*
 * Builds CachedSource objects. The first two methods wrap a BufferedSource in FileCache, with a
 * file factory that calls j_2.l on the context. The second method also passes options through.
 * pathCache wraps an existing okio path in FileSnapshot.
 */
package app.cache

import android.content.Context
import B2.j_2
import java.io.Closeable
import okio.BufferedSource
import okio.FileSystem
import okio.Path

/**
 * Фабрика [CachedSource].
 */
object CacheFactory {

    /**
     * Каталог кэша вычисляется лениво из [context].
     */
    fun fileSourceCache(
        source: BufferedSource,
        context: Context
    ): CachedSource = FileCache(source, fileFactory = { j_2.l(context) })

    /**
     * Вариант [fileSourceCache] с [options].
     */
    fun fileSourceCacheWithOptions(
        source: BufferedSource,
        context: Context,
        options: CacheOptions?
    ): CachedSource = FileCache(source, fileFactory = { j_2.l(context) }, options = options)

    /**
     * The defaults are FileSystem.SYSTEM, a null name and no Closeable, and the last FileSnapshot
     * argument is always null.
     */
    fun pathCache(
        path: Path,
        fileSystem: FileSystem = FileSystem.SYSTEM,
        name: String? = null,
        source: Closeable? = null
    ): CachedSource = FileSnapshot(path, fileSystem, name, source, null)

}
