package app.settings;

import android.util.Pair;
import android.view.SurfaceHolder;

import java.util.ArrayList;

public interface Player {
    void addSubtitleTrack(String path, Integer index);

    void clearDisplay(SurfaceHolder holder);

    String getCurrentUrl();

    ArrayList<Pair<String, String>> getInfoItems();

    String getMediaUrl();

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
}
