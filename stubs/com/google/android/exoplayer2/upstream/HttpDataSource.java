// Stand-in for ExoPlayer 2 at the old API (ExoPlayerFactory, ExtractorMediaSource ...) that ExoVirtualPlayer calls;
// that API is not served. The device's decoders and renderers are not rebuilt: the player only walks its states.
package com.google.android.exoplayer2.upstream;

import java.util.HashMap;
import java.util.Map;

public interface HttpDataSource extends DataSource {
    interface Factory extends DataSource.Factory {
        @Override
        HttpDataSource createDataSource();

        void setDefaultRequestProperty(String name, String value);

        RequestProperties getDefaultRequestProperties();

        void clearAllDefaultRequestProperties();

        void clearDefaultRequestProperty(String name);
    }

    final class RequestProperties {
        private final Map<String, String> properties = new HashMap<>();
    }
}
