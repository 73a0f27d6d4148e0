/*
 * Wraps an InputStream and forwards every read, skip, mark, reset and close to it unchanged; the
 * stored limit is used only by available.
 */
package app.settings;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {
    public final InputStream in;
    public final int limit;

    public LimitedInputStream(InputStream in, int limit) {
        this.in = in;
        this.limit = limit;
    }

    @Override
    public int available() {
        // Reports the fixed limit given to the constructor, not a count from the wrapped stream or
        // from what has been read, so the value stays the same after reads.
        return limit;
    }

    @Override
    public void close() throws IOException {
        in.close();
        //Do not call super.close() as it's a nop anyway
    }

    @Override
    public void mark(int readLimit) {
        in.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return in.markSupported();
    }

    @Override
    public int read() throws IOException {
        return in.read();
    }

    @Override
    public void reset() throws IOException {
        in.reset();
    }

    @Override
    public long skip(long n) throws IOException {
        return in.skip(n);
    }

    @Override
    public int read(byte b[]) throws IOException {
        return in.read(b);
    }

    @Override
    public int read(byte b[], int off, int len) throws IOException {
        return in.read(b, off, len);
    }
}
