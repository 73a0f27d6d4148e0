// Stand-in for ExoPlayer 2 at the old API (ExoPlayerFactory, ExtractorMediaSource ...) that ExoVirtualPlayer calls;
// that API is not served. The device's decoders and renderers are not rebuilt: the player only walks its states.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(DefaultRenderersFactory renderersFactory, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
