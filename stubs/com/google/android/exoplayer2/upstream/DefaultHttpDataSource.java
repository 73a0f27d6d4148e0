// Stand-in for ExoPlayer 2 at the old API (ExoPlayerFactory, ExtractorMediaSource ...) that ExoVirtualPlayer calls;
// that API is not served. The device's decoders and renderers are not rebuilt: the player only walks its states.
package com.google.android.exoplayer2.upstream;

import java.util.HashMap;
import java.util.Map;

public class DefaultHttpDataSource implements HttpDataSource {
    public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8000;
    public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8000;

    private final Map<String, String> requestProperties = new HashMap<>();

    public DefaultHttpDataSource(String userAgent, Object contentTypePredicate, TransferListener listener,
                                 int connectTimeoutMillis, int readTimeoutMillis) {
    }

    public void setRequestProperty(String name, String value) {
        requestProperties.put(name, value);
    }
}
