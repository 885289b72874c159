/*
 * Wraps another stream and forwards reads, skips and close to it. It watches read results for end
 * of stream so that available() can drop from its starting count to zero.
 */
package app.cache;

import java.io.IOException;
import java.io.InputStream;

// Reports a large available() count until the wrapped stream reaches its end.
final class EofAwareInputStream extends InputStream {
    private final InputStream upstream;
    /**
     * Starts at 1073741824 and only ever changes to 0; skip never touches it.
     */
    private int remaining;

    public EofAwareInputStream(InputStream upstream) {
        this.upstream = upstream;
        this.remaining = 1073741824;
    }

    private final int trackEndOfStream(int value) {
        // A -1 from any read overload marks the end, after which available() returns 0.
        if (value == -1) {
            this.remaining = 0;
        }
        return value;
    }

    @Override
    public int available() {
        return this.remaining;
    }

    @Override
    public void close() throws IOException {
        this.upstream.close();
    }

    @Override
    public int read() throws IOException {
        return this.trackEndOfStream(this.upstream.read());
    }

    @Override
    public long skip(long n) throws IOException {
        return this.upstream.skip(n);
    }

    @Override
    public int read(byte[] b) throws IOException {
        return this.trackEndOfStream(this.upstream.read(b));
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return this.trackEndOfStream(this.upstream.read(b, off, len));
    }
}
