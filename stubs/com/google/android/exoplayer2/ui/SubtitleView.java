// Stand-in for ExoPlayer 2 at the old API (ExoPlayerFactory, ExtractorMediaSource ...) that ExoVirtualPlayer calls;
// that API is not served. The device's decoders and renderers are not rebuilt: the player only walks its states.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.View;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public class SubtitleView extends View {
    private List<Cue> cues;

    public SubtitleView(Context context) {
        super(context);
    }

    public void setCues(List<Cue> cues) {
        this.cues = cues;
        invalidate();
    }
}
