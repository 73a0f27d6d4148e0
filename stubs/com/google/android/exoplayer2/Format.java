// Stand-in for ExoPlayer 2 at the old API (ExoPlayerFactory, ExtractorMediaSource ...) that ExoVirtualPlayer calls;
// that API is not served. The device's decoders and renderers are not rebuilt: the player only walks its states.
package com.google.android.exoplayer2;

public class Format {
    public static final int NO_VALUE = -1;

    public int width = NO_VALUE;
    public int height = NO_VALUE;
    public int sampleRate = NO_VALUE;
    public int bitrate = NO_VALUE;
    public String language;
    public String codecs;
    public String sampleMimeType;
}
