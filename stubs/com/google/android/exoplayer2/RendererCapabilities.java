// Stand-in for ExoPlayer 2 at the old API (ExoPlayerFactory, ExtractorMediaSource ...) that ExoVirtualPlayer calls;
// that API is not served. The device's decoders and renderers are not rebuilt: the player only walks its states.
package com.google.android.exoplayer2;

public interface RendererCapabilities {
    int FORMAT_HANDLED = 4;
    int FORMAT_EXCEEDS_CAPABILITIES = 3;
    int FORMAT_UNSUPPORTED_SUBTYPE = 2;
    int FORMAT_UNSUPPORTED_TYPE = 1;
}
