// Stand-in for ExoPlayer 2 at the old API (ExoPlayerFactory, ExtractorMediaSource ...) that ExoVirtualPlayer calls;
// that API is not served. The device's decoders and renderers are not rebuilt: the player only walks its states.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.TrackGroupArray;

public class MappingTrackSelector {
    /** The tracks each renderer (video, audio, text) was offered: none, as nothing is decoded here. */
    public static final class MappedTrackInfo {
        public final int length;
        private final TrackGroupArray[] trackGroups;

        MappedTrackInfo(TrackGroupArray... trackGroups) {
            this.trackGroups = trackGroups;
            this.length = trackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }

        public int getTrackFormatSupport(int rendererIndex, int groupIndex, int trackIndex) {
            return RendererCapabilities.FORMAT_HANDLED;
        }
    }

    private final MappedTrackInfo mappedTrackInfo = new MappedTrackInfo(new TrackGroupArray(), new TrackGroupArray(), new TrackGroupArray());

    public MappedTrackInfo getCurrentMappedTrackInfo() {
        return mappedTrackInfo;
    }
}
