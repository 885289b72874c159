/*
 * Serves cached data backed by a file at a given path, along with its key and metadata. openSource
 * lazily opens one buffered source over the file and returns that same instance on every later
 * call. close marks the snapshot closed and passes both the buffered source and the extra
 * Closeable to B2.j_2.d. Both methods synchronize on the instance, so a close cannot interleave
 * with an open.
 */
package app.cache;

import java.io.Closeable;

import okio.BufferedSource;
import okio.FileSystem;
import okio.Okio;
import okio.Path;

public final class FileSnapshot extends CachedSource {
    private final Path path;
    private final FileSystem fileSystem;
    private final String key;
    private final Closeable closeable;
    private final CachedSource.CacheOptions metadata;
    private boolean closed;
    private BufferedSource bufferedSource;

    public FileSnapshot(Path path, FileSystem fileSystem, String key, Closeable closeable, CachedSource.CacheOptions metadata) {
        super(null);
        this.path = path;
        this.fileSystem = fileSystem;
        this.key = key;
        this.closeable = closeable;
        this.metadata = metadata;
    }

    private final void checkNotClosed() {
        // After close, openSource fails with IllegalStateException("closed"), while getKey and
        // getMetadata still return their values.
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
    }

    @Override
    public CachedSource.CacheOptions getMetadata() {
        return this.metadata;
    }

    @Override
    public synchronized BufferedSource openSource() {
        this.checkNotClosed();
        BufferedSource source = this.bufferedSource;
        if (source != null) {
            return source;
        } else {
            // Goes through getFileSystem() rather than the field, so an override of that method
            // chooses the file system.
            source = Okio.buffer(this.getFileSystem().source(this.path));
            this.bufferedSource = source;
            return source;
        }
    }

    @Override
    public synchronized void close() {
        this.closed = true;
        BufferedSource source = this.bufferedSource;
        if (source != null) {
            B2.j_2.d(source);
        }
        Closeable closeable = this.closeable;
        if (closeable != null) {
            B2.j_2.d(closeable);
        }
    }

    public final String getKey() {
        return this.key;
    }

    public FileSystem getFileSystem() {
        return this.fileSystem;
    }
}
