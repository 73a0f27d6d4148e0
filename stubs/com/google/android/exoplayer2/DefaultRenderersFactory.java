// Stand-in for ExoPlayer 2 at the old API (ExoPlayerFactory, ExtractorMediaSource ...) that ExoVirtualPlayer calls;
// that API is not served. The device's decoders and renderers are not rebuilt: the player only walks its states.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    public DefaultRenderersFactory(Context context, Object drmSessionManager, int extensionRendererMode) {
    }
}
