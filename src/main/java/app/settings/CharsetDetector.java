package app.settings;

import java.io.ByteArrayOutputStream;

// guesses the charset of fed bytes: a BOM, else UTF-8 when the bytes are valid UTF-8 with non-ASCII text,
// else windows-1251; plain ASCII gives no result
public class CharsetDetector {
    public interface Listener {
        void report(String charset);
    }

    public final Listener listener;
    public final ByteArrayOutputStream data = new ByteArrayOutputStream();
    public String result;
    public boolean done;

    public CharsetDetector(Listener listener) {
        this.listener = listener;
    }

    public boolean isDone() {
        return done;
    }

    public void feed(byte[] buffer, int offset, int length) {
        if (!done) {
            data.write(buffer, offset, length);
        }
    }

    public void finish() {
        if (done) {
            return;
        }
        byte[] bytes = data.toByteArray();
        if (bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB && (bytes[2] & 0xFF) == 0xBF) {
            result = "UTF-8";
        } else if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF) {
            result = "UTF-16BE";
        } else if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFE) {
            result = "UTF-16LE";
        } else {
            result = scanUtf8(bytes);
        }
        done = true;
        if (listener != null && result != null) {
            listener.report(result);
        }
    }

    // "UTF-8" for valid multi-byte UTF-8, null for pure ASCII, "windows-1251" otherwise
    public static String scanUtf8(byte[] bytes) {
        boolean multiByte = false;
        int i = 0;
        while (i < bytes.length) {
            int b = bytes[i] & 0xFF;
            int follow = b < 0x80 ? 0 : b >= 0xC2 && b <= 0xDF ? 1 : b >= 0xE0 && b <= 0xEF ? 2 : b >= 0xF0 && b <= 0xF4 ? 3 : -1;
            if (follow < 0 || i + follow >= bytes.length) {
                return "windows-1251";
            }
            for (int k = 1; k <= follow; k++) {
                if ((bytes[i + k] & 0xC0) != 0x80) return "windows-1251";
            }
            multiByte |= follow > 0;
            i += follow + 1;
        }
        return multiByte ? "UTF-8" : null;
    }

    public String getResult() {
        return result;
    }

    public void close() {
        data.reset();
        result = null;
        done = false;
    }
}
