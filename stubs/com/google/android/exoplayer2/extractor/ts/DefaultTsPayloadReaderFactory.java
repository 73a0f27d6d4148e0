// Stand-in for ExoPlayer 2 at the old API (ExoPlayerFactory, ExtractorMediaSource ...) that ExoVirtualPlayer calls;
// that API is not served. The device's decoders and renderers are not rebuilt: the player only walks its states.
package com.google.android.exoplayer2.extractor.ts;

public class DefaultTsPayloadReaderFactory {
    public static final int FLAG_ALLOW_NON_IDR_KEYFRAMES = 1;
}
