// Stand-in for ExoPlayer 2 at the old API (ExoPlayerFactory, ExtractorMediaSource ...) that ExoVirtualPlayer calls;
// that API is not served. The device's decoders and renderers are not rebuilt: the player only walks its states.
package com.google.android.exoplayer2;

public final class C {
    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;
}
