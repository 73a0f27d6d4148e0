/*
 * Declares the controls a playback engine host exposes: loading a source through setDataSource or
 * open, play, pause, stop, reset and release, attaching output through a SurfaceHolder, and
 * adjusting speed, volume, tracks and subtitles. It also reports state, URLs, directories and
 * descriptive pairs.
 */
package app.settings;

import android.util.Pair;
import android.view.SurfaceHolder;

import java.util.ArrayList;

/**
 * The player that shows an engine's picture: the engines report to it (PlayerListener) and ask it for their settings.
 */
public interface Player extends PlayerListener {
    void addSubtitleTrack(String path, Integer index);

    void clearDisplay(SurfaceHolder holder);

    String getCurrentUrl();

    String getDataDir();

    String getDefaultUserAgent();

    /**
     * Info items and metadata both come back as ordered lists of key-value string pairs.
     */
    ArrayList<Pair<String, String>> getInfoItems();

    String getMediaUrl();

    ArrayList<Pair<String, String>> getMetadata();

    int getPlayerId();

    boolean isPlaying();

    void open(long start, long end, int type, String url, String title, String subtitle, String extra);

    void pause();

    void play();

    void release();

    void reset();

    void setDataSource(String source);

    void setDisplay(SurfaceHolder holder);

    void setSpeed(float speed);

    void setSurface(SurfaceHolder holder, int format, int width, int height);

    void setTrack(String type, Integer index);

    void setVideoSize(int width, int height);

    void setVolume(float left, float right);

    void stop();

    void subs();

    void updateProgress();
}
