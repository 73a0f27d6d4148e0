// Stand-in for ExoPlayer 2 at the old API (ExoPlayerFactory, ExtractorMediaSource ...) that ExoVirtualPlayer calls;
// that API is not served. The device's decoders and renderers are not rebuilt: the player only walks its states.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public class CacheDataSource implements DataSource {
    public static final int FLAG_BLOCK_ON_CACHE = 1;

    public CacheDataSource(SimpleCache cache, DataSource upstream, int flags, long maxCacheFileSize) {
    }
}
