package app.settings;

import android.text.TextUtils;

import java.io.File;
import java.util.regex.Pattern;

public final class PlayerUtils {
    // scheme://address (http, udp, rtsp, rtmp ...) or an absolute file path
    private static final Pattern URL = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.-]*://\\S+|/\\S+)$");

    public static File joinPath(String dir, String name) {
        return new File(dir, name);
    }

    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && URL.matcher(url.trim()).matches();
    }
}
