/*
 * Provides a static setOperatingRate helper for ExoPlayer renderers whose body does nothing with
 * either argument.
 */
package app.settings;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Renderer;

public final class RendererDefaults {

    // Default implementation ignores the operating rate.
    public static void setOperatingRate(Renderer renderer, float operatingRate) throws ExoPlaybackException {
    }
}
