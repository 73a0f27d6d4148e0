package app.settings;

import android.view.SurfaceHolder;

/**
 * What a player engine reports to the player that shows it: its state, the video size, tracks, the surface and errors.
 */
public interface PlayerListener {
    void onReady();

    void onIdle();

    void onEnded();

    void onBuffering(int percents);

    void onBufferingStart();

    void onBufferUpdate(String info);

    void onStateChanged();

    void onTracksChanged();

    void onVideoSize(int width, int height);

    void onFrameStats(int rendered, int skipped);

    void onSurfaceCreated(SurfaceHolder holder);

    void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

    void onSurfaceDestroyed(SurfaceHolder holder);

    void onUnavailable();

    void onAudioDetected();

    void onEventInfo(int onid, int tsid, int sid, int pid, int type, int streamPid, long timestamp);

    void reportError(String message, Integer code);

    boolean isExtensionRenderersEnabled();
}
