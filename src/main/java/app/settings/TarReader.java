package app.settings;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

// reads a tar stream entry by entry: after nextEntry() the stream reads that entry's data only
public class TarReader extends FilterInputStream {
    public static final int BLOCK = 512;
    public long remaining;
    public long padding;

    public TarReader(InputStream in) {
        super(in);
    }

    public TarItem nextEntry() throws IOException {
        skipFully(remaining + padding);
        remaining = padding = 0;
        byte[] header = new byte[BLOCK];
        int read = 0;
        while (read < BLOCK) {
            int len = in.read(header, read, BLOCK - read);
            if (len < 0) return null;
            read += len;
        }
        if (header[0] == 0) return null;
        String name = field(header, 0, 100);
        long size = Long.parseLong("0" + field(header, 124, 12).trim(), 8);
        remaining = size;
        padding = (BLOCK - size % BLOCK) % BLOCK;
        return new TarItem(name, size, header[156] == '5' || name.endsWith("/"));
    }

    public static String field(byte[] header, int offset, int length) {
        int end = offset;
        while (end < offset + length && header[end] != 0) end++;
        return new String(header, offset, end - offset);
    }

    public void skipFully(long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) return;
                skipped = 1;
            }
            count -= skipped;
        }
    }

    @Override
    public int read() throws IOException {
        if (remaining <= 0) return -1;
        int b = in.read();
        if (b >= 0) remaining--;
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (remaining <= 0) return -1;
        int n = in.read(b, off, (int) Math.min(len, remaining));
        if (n > 0) remaining -= n;
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        if (n <= 0 || remaining <= 0) return 0;
        long skipped = in.skip(Math.min(n, remaining));
        if (skipped > 0) remaining -= skipped;
        return skipped;
    }
}
