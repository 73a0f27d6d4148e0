// Stand-in for ExoPlayer 2 at the old API (ExoPlayerFactory, ExtractorMediaSource ...) that ExoVirtualPlayer calls;
// that API is not served. The device's decoders and renderers are not rebuilt: the player only walks its states.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;
import java.util.List;

/** Walks idle, buffering and ready as a player does; renders nothing. Renderers: video, audio, text. */
public class SimpleExoPlayer {
    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};

    private final List<ExoPlayer.EventListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DecoderCounters videoCounters = new DecoderCounters();
    private int state = ExoPlayer.STATE_IDLE;
    private boolean playWhenReady;

    public void addListener(ExoPlayer.EventListener listener) {
        listeners.add(listener);
    }

    public void setAudioDebugListener(AudioRendererEventListener listener) {
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
    }

    public void setTextOutput(TextRenderer.Output output) {
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
    }

    public void setVolume(float volume) {
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void prepare(MediaSource source) {
        setState(ExoPlayer.STATE_BUFFERING);
        handler.post(() -> {
            if (state == ExoPlayer.STATE_BUFFERING) setState(ExoPlayer.STATE_READY);
        });
    }

    public void stop() {
        setState(ExoPlayer.STATE_IDLE);
    }

    public void release() {
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    public int getPlaybackState() {
        return state;
    }

    public int getBufferedPercentage() {
        return state == ExoPlayer.STATE_READY ? 100 : 0;
    }

    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    public DecoderCounters getVideoDecoderCounters() {
        return videoCounters;
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        for (ExoPlayer.EventListener listener : new ArrayList<>(listeners)) listener.onPlayerStateChanged(playWhenReady, state);
    }
}
