package app.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import com.norbeno.engine.API;
import com.norbeno.engine.beta.BackApi;

import java.util.ArrayList;

/**
 * The native engine (com.norbeno.engine.API, libProgEngine) for VirtualPlayer: opens a source with the chosen decoder
 * (mode), holds the surface, selects tracks, and hands the engine's events (its BackApi calls) on to the callback.
 * Where the library can't be loaded, it hands the source on to the callback to be played by MediaPlayer.
 */
public class VirtualEngine extends BackApi {
    public final Context context;
    public final String config;
    public final boolean subs;
    public EngineCallback callback;
    public int mode;
    public int playerId;
    public int volume = 100;
    public int position;
    public Surface surface;
    // the source the engine plays (session) or has handed on
    public String session;
    public String source;

    public VirtualEngine(Context context, String config, boolean subs) {
        this.context = context;
        this.config = config;
        this.subs = subs;
    }

    public void setCallback(EngineCallback callback) {
        this.callback = callback;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public String getSession() {
        return session;
    }

    public int getPosition() {
        return position;
    }

    public void attachSurface(Surface surface) {
        this.surface = surface;
        if (EngineStatus.isAvailable()) {
            API.MediaSetSurface(surface);
        }
    }

    public void detachSurface() {
        surface = null;
        if (EngineStatus.isAvailable()) {
            API.MediaSetSurface(null);
        }
    }

    // options: "key=value" pairs for the engine (user agent, request headers)
    public void open(long sourceId, String url, String options) {
        release();
        source = url;
        position = 0;
        if (EngineStatus.isAvailable() && API.Preinit(surface, mode)) {
            API.SetSettings(config, "", 0, 0, config, false);
            API.SetPreferredLng(0, subs);
            API.SetVolume(volume);
            if (API.SetChannel(url, options, String.valueOf(sourceId), playerId, 1, mode) && API.Start()) {
                session = url;
                EngineStatus.setEngineType(mode);
            }
        } else if (callback != null) {
            callback.onSourceChanged(mode, url);
        }
    }

    public void release() {
        if (session != null) {
            API.StopChannel();
            session = null;
        } else if (source != null && callback != null) {
            callback.onSourceChanged(mode, null);
        }
        source = null;
    }

    // Goes to the position (percent) in the engine's time shift; a handed-on source is handed on again
    public void seek(int position, boolean restart) {
        if (session != null) {
            API.TimeShift_ChangePosition(position, 100);
        } else if (restart && source != null && callback != null) {
            callback.onSourceChanged(mode, source);
        }
    }

    public void setVolume(int volume) {
        this.volume = volume;
        if (session != null) {
            API.SetVolume(volume);
        }
    }

    public ArrayList<MediaTrack> getMediaTracks() {
        ArrayList<MediaTrack> tracks = new ArrayList<>();
        if (session != null) {
            for (String record : split(API.ThMediaProperties())) {
                tracks.add(new MediaTrack(new KeyValueParser(record, ",", 2).parse()));
            }
        }
        return tracks;
    }

    public ArrayList<EngineTrack> getEngineTracks() {
        ArrayList<EngineTrack> tracks = new ArrayList<>();
        if (session != null) {
            for (String record : split(API.GetSubChannels())) {
                tracks.add(new EngineTrack(new KeyValueParser(record, ",", 2).parse()));
            }
        }
        return tracks;
    }

    public void selectAudio(MediaTrack track) {
        if (session != null) {
            API.SetAudioPid(track.index, track.languageId);
        }
    }

    public void selectSubtitle(EngineTrack track) {
        if (session != null) {
            API.SetSubtitles(true, track.getPid(), true);
        }
    }

    public void deselect(EngineTrack track) {
        if (session != null) {
            API.SetSubtitles(false, track.getPid(), track.getIndex());
        }
    }

    public static String[] split(String records) {
        return TextUtils.isEmpty(records) ? new String[0] : records.split(";");
    }

    // The native engine's calls

    @Override
    public void mpopenurl(int vol, String sURL) {
        if (callback != null) callback.onSourceChanged(vol, sURL);
    }

    @Override
    public void onchanneltextinfo(String name, String nameNext, String descriptionNext, String nameNext2, String descriptionNext2, int type, int percentPosition, long nCurrentTime, long nOverALLTime, int flags) {
        position = percentPosition;
        if (callback != null) callback.onBufferUpdate(name, type, percentPosition);
    }

    @Override
    public void onaddepgevent(int id, long type, int channelID, int chat, int year, int month, long day, int longmin, String shorttext) {
        if (callback != null) callback.onStreamInfo(id, type, channelID, chat, year, month, day, longmin, shorttext);
    }

    @Override
    public void onchangetunerstate(int t1, int t2, int t3) {
        if (callback != null) callback.onTunerStateChanged(t1, t2, t3);
    }

    @Override
    public void onvideosize(int t1, int t2, int t3, int t4) {
        if (callback != null) callback.onVideoSizeChanged(t1, t2, t3, t4);
    }

    @Override
    public void ontextsubtitles(String sText) {
        if (callback != null) callback.showMessage(sText);
    }

    @Override
    public void onmediaproperties(String param) {
        if (callback != null) callback.setParams(param);
    }

    @Override
    public void onplaybackfinished(int id, int timeError, int cur) {
        session = null;
        if (callback != null) callback.onFinished();
    }
}
