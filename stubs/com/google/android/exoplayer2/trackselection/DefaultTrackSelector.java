// Stand-in for ExoPlayer 2 at the old API (ExoPlayerFactory, ExtractorMediaSource ...) that ExoVirtualPlayer calls;
// that API is not served. The device's decoders and renderers are not rebuilt: the player only walks its states.
package com.google.android.exoplayer2.trackselection;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.exoplayer2.source.TrackGroupArray;

public class DefaultTrackSelector extends MappingTrackSelector {
    private final SparseBooleanArray rendererDisabled = new SparseBooleanArray();
    private final SparseArray<SelectionOverride> overrides = new SparseArray<>();

    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }

    public void setRendererDisabled(int rendererIndex, boolean disabled) {
        rendererDisabled.put(rendererIndex, disabled);
    }

    public boolean getRendererDisabled(int rendererIndex) {
        return rendererDisabled.get(rendererIndex);
    }

    public void setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
        overrides.put(rendererIndex, override);
    }

    public SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
        return overrides.get(rendererIndex);
    }

    public void clearSelectionOverrides(int rendererIndex) {
        overrides.remove(rendererIndex);
    }
}
