/*
 * Drives playback through one static VirtualEngine, which the first instance creates and each
 * later instance rebinds to itself as callback, together with its mode and player id. load records
 * the channel's source id and URL, and start opens the engine with that URL and an options string;
 * engine callbacks such as buffering, tuner state, video size, event info and source changes are
 * forwarded to the owning Player. When the engine reports a non-empty source, a platform
 * MediaPlayer is played on the same surface holder, and an empty source releases it. SurfaceHolder
 * callbacks attach and detach the engine's surface, and stream details are rebuilt from the params
 * string that setParams stores.
 */
package app.settings;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceHolder;

import com.norbeno.engine.API;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;

public class VirtualPlayer extends BasePlayer2 implements SurfaceHolder.Callback, EngineCallback {

    /**
     * Non-null only between startMediaPlayer and releaseMediaPlayer.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Set by setParams, read by buildStreamInfo and cleared to null by releasePlayer.
     */
    public String params;

    public long sourceId;

    /**
     * Shared by all instances and created with the first instance's context, config and subs flag;
     * because the constructor always resets the callback, the most recently built instance
     * receives engine events.
     */
    public static VirtualEngine engine = null;

    public VirtualPlayer(Context context, int mode, Player base, boolean subs) {
        super(context, base);
        player = base;

        // releasePlayer releases the engine but keeps the reference, so a later constructor reuses
        // the same object instead of creating a new one.
        if (engine == null)
            engine = new VirtualEngine(this.context, getEngineConfig(), subs);

        engine.setCallback(this);
        engine.setMode(mode);
        engine.setPlayerId(player.getPlayerId());
    }

    @Override
    public boolean load(Channel3 channel) {
        // A null source id becomes 0 before it is passed to engine.open in start.
        sourceId = channel.getSourceId() != null ? channel.getSourceId() : 0;
        onChannelChanged(channel);
        playUrl(channel.getMrl());
        // Success means playUrl left url equal to the channel's mrl; TextUtils.equals also counts
        // two nulls as equal.
        return TextUtils.equals(url, channel.getMrl());
    }

    @Override
    public boolean crashlytics() {
        return engine.getSession() != null || mediaPlayer != null;
    }

    @Override
    public String getTag() {
        return "VirtualPlayer";
    }

    // The engine keeps its records and time shift in the player's data folder
    public String getEngineConfig() {
        return getDataDir();
    }

    /**
     * Scheme first, full URL second; start uses only the second.
     */
    public Pair<String, String> getSourcePair() {
        return Pair.create(Uri.parse(url).getScheme(), url);
    }

    // User agent and request headers as the engine's "key=value" options
    public String getOptions() {
        // For example, user agent U and one header (Referer, R) give "ua=U,Referer=R"; a null
        // header list gives just "ua=U".
        StringBuilder options = new StringBuilder("ua=").append(getUserAgent(context));
        ArrayList<Pair<String, String>> headers = getMetadata();
        if (headers != null) {
            for (Pair<String, String> header : headers) {
                options.append(',').append(header.first).append('=').append(header.second);
            }
        }
        return options.toString();
    }

    public int getPosition() {
        return engine.getPosition();
    }

    @Override
    public void setUrl(String value) {
        super.setUrl(value);
    }

    @Override
    public boolean isReady() {
        // The session result is not used; readiness comes only from EngineStatus.
        engine.getSession();
        return EngineStatus.isAvailable();
	}

	@Override
	public StreamInfo getStreamInfo(){
        return buildStreamInfo();
    }

    /**
     * The engine is detached before the new holder's surface is attached, and registering this as
     * callback routes later surface create and destroy events to the methods below.
     */
    @Override
    public void setAspectView(VirtualAspectView layout) {
        super.setAspectView(layout);

        engine.detachSurface();
        addCallback(this);
        engine.attachSurface(getSurfaceHolder().getSurface());

    }

    /**
     * Ids start at 1 and rise across both lists, so each id in the result is unique; media tracks
     * come first as type 1. Engine streamType 1 and 64 map to type 2 and streamType 2 maps to type
     * 4, while other types are dropped without using an id; for example, two media tracks followed
     * by engine types 1, 3 and 2 give ids 1, 2, 3 (type 2) and 4 (type 4).
     */
    @Override
    public ArrayList<Track> getAllTracks() {
        ArrayList<Track> ret = new ArrayList<>();
        int id = 1;

        for(MediaTrack track: engine.getMediaTracks()){
            ret.add(new Track(0, id++, 1, track, toStreamInfo(track)));
        }

        Iterator<EngineTrack> iterator = engine.getEngineTracks().iterator();
        while (iterator.hasNext()){
            EngineTrack metaTrack = iterator.next();
            int kind = -1;

            switch (metaTrack.streamType) {
                case 1:
                    kind = 2;
                    break;
                case 2:
                    kind = 4;
                    break;
                case 64:
                    kind = 2;
                    break;
            }

            if (kind > -1) {
                StreamInfo i = new StreamInfo();
                i.caption = TrackLabels.labelFor(metaTrack.getType());
                ret.add(new Track(0, id++, kind, metaTrack, i));
            }
        }

        return ret;
    }

    /**
     * API.ThRecordStop runs after the base stop, then the player is told the state changed.
     */
    @Override
    public void onStop() {
        super.onStop();
        API.ThRecordStop();

        if (player != null)
            player.onStateChanged();
    }

    /**
     * The caption is always set, engine type and mode are added only while a session exists, and
     * entries from params fill the remaining fields. For example, a pair (vw, "1920") sets width
     * via StreamInfo.parseInt, ss and tx become true only for the value "1", and unknown keys are
     * ignored.
     */
    public StreamInfo buildStreamInfo() {
        StreamInfo info = new StreamInfo();

        info.caption = getPlayerName();

        if (engine.getSession() != null) {
            info.playerType = getEngineLabel(EngineStatus.getEngineType());
            info.playbackMode = EngineStatus.getEngineInfo();
        }

        if (!TextUtils.isEmpty(params)) {

            for (Pair pair : new KeyValueParser(params, ",", 2).parse()) {
                String key = (String) pair.first;
                String value = (String) pair.second;

                switch (key) {
                    case "vw":
                        info.width = StreamInfo.parseInt(value);
                        break;
                    case "vh":
                        info.height = StreamInfo.parseInt(value);
                        break;
                    case "vb":
                        info.videoBitrate = StreamInfo.parseInt(value);
                        break;
                    case "vc":
                        info.videoFormat = value;
                        break;
                    case "vr":
                        info.videoStreamRatio = StreamInfo.parseInt(value);
                        break;
                    case "vf":
                        info.videoFrameRate = StreamInfo.parseInt(value);
                        break;
                    case "ab":
                        info.audioBitrate = StreamInfo.parseInt(value);
                        break;
                    case "af":
                        info.audioFormat = value;
                        break;
                    case "ss":
                        info.isPresentSubtitle = value.equals("1");
                        break;
                    case "tx":
                        info.isPresentTeletext = value.equals("1");
                        break;
                }
            }
        }

        return info;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showMessage(String message) {
        // Messages are split on "||" into lines and passed with the duration argument 4000; an
        // empty message shows nothing.
        if (!TextUtils.isEmpty(message))
            getAspectView().showMessage(formatMessage(message), 4000);
    }

    /**
     * The engine opens the full URL with the options string, and the buffering started here is
     * ended by onBufferUpdate once status reaches 2.
     */
    @Override
    public void start() {
        super.start();
        Pair src = getSourcePair();
        engine.open(sourceId, (String) src.second, getOptions());

        if (player != null)
            player.onBufferingStart();
    }

    /**
     * Runs stop, reset and release in that order and then drops the reference; it does nothing
     * when no player exists.
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
	public void onTrackSelected(int id) {
		Track track = getTrack(id);

		// Engine tracks first get API.SetSubtitles with their pid and index; every selection then
		// goes to the base handling.
		if (track != null && track.getTag() instanceof EngineTrack) {
            EngineTrack metaTrack = (EngineTrack)track.getTag();
            API.SetSubtitles(false, metaTrack.getPid(), metaTrack.getIndex());
		}

		super.onTrackSelected(id);
	}

    /**
     * Removing the surface callback and clearing the engine callback stops further events reaching
     * this instance; params is cleared so buildStreamInfo no longer reports stale values.
     */
    @Override
	public void releasePlayer() {
		super.releasePlayer();
		removeCallback(this);
		releaseMediaPlayer();

        if (engine != null) {
            engine.release();
            engine.setCallback(null);
            engine.detachSurface();
        }

        params = null;
	}

    /**
     * Notifying the player lets it read the new stream details.
     */
    @Override
    public void setParams(String value) {
        params = value;

        if (player != null)
            player.onStateChanged();
    }

    @Override
    public String getPlayerName() {
        return context.getString(PlayerStrings.player_virtual_engine);
    }

    @Override
    public Track getTrack(int id) {
        return super.getTrack(id);
    }

    @Override
    public boolean onBuffering(int percents) {
        // Only values 3 and 4 return true.
        return percents == 4 || percents == 3;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        log("(E)surfaceChanged format:" + format + " width:" + width + " height:" + height);

        if (player != null)
            player.onSurfaceChanged(holder, format, width, height);
    }

    /**
     * The new surface is attached before start is rerun for a pending buffer, so the reopened
     * source renders onto it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        log("(E)surfaceCreated");

        engine.attachSurface(holder.getSurface());

        if (isBuffering())
            start();

        if (player != null)
            player.onSurfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        log("(E)surfaceDestroyed");

        // Detached here so the engine is not left bound to a surface being destroyed.
        engine.detachSurface();

        if (player != null)
            player.onSurfaceDestroyed(holder);
    }

    /**
     * Splits on the literal "||" and joins with newlines, so "A||B" gives "A\nB"; split drops
     * trailing empty pieces, so "A||" gives "A", and null gives "".
     */
    public String formatMessage(String message) {
        StringBuilder ret = new StringBuilder();

        if (!TextUtils.isEmpty(message)) {
            String[] lines = message.split("\\|\\|");

            for (String s : lines) {
                if (ret.length() > 0)
                    ret.append("\n");

                ret.append(s);
            }
        }

        return ret.toString();
    }

    @Override
    public void onEvent(int i) {

    }

    @Override
    public void onEvent(long l, String s) {

    }

    /**
     * Codes match those labelled in getEngineLabel; any engine not listed gives null.
     */
    public Integer toEngineCode(PlayerEngine engine) {
        switch (engine) {
            case ENGINE_OPENMAX:
                return 1;
            case ENGINE_FFMPEG:
                return 3;
            case ENGINE_AMCODEC:
                return 6;
            case ENGINE_MEDIACODEC:
                return 4;
            case ENGINE_MEDIAPLAYERPLUS:
                return 7;
        }

        return null;
    }

    /**
     * Here this.engine is the shared static engine, because the parameter shadows it; the mode
     * changes only for a supported engine that has a code.
     */
    @Override
    public void selectEngine(PlayerEngine engine) {
        if (supports(engine)) {
            Integer code = toEngineCode(engine);

            if (code != null)
                this.engine.setMode(code);
        }
    }

    @Override
    public boolean supports(PlayerEngine engine) {
        // Depends on declaration order: ENGINE_OPENMAX and every constant declared after it count
        // as supported.
        return engine.ordinal() >= PlayerEngine.ENGINE_OPENMAX.ordinal();
    }

    /**
     * Copies only non-empty strings and positive numbers; codec and bitrate go to the audio fields
     * whatever kind of track it is.
     */
    public StreamInfo toStreamInfo(MediaTrack track) {
        StreamInfo info = new StreamInfo();

        if (!TextUtils.isEmpty(track.language))
            info.language = track.language;

        if (!TextUtils.isEmpty(track.codec))
            info.audioFormat = track.codec;

        if (track.height > 0)
            info.height = track.height;

        if (track.width > 0)
            info.width = track.width;

        if (track.bitrate > 0)
            info.audioBitrate = track.bitrate;

        if (track.present3d)
            info.present3d = true;

        return info;
    }

    @Override
    public void onCodec(int pid, int stream, int standard) {
    }

    @Override 
	public void onCodec(int stream) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onInfo(String videoCodec, String videoProfile, String videoLevel, String videoFrameRate, String metadata, int depackets, int video, long videoPts, long audioPts, int version) {
    }

    @Override
	public void onDecode(int stream) {
	}

    @Override
	public void onDecode(int stream, int codes, int errors) {
	}

    @Override
    public void restart() {
        // Seeks the engine to its own current position, with true as the second argument.
        engine.seek(getPosition(), true);
    }

    /**
     * 0 gives "None", and unmapped codes such as 2 or 5 give "Unknown".
     */
    public String getEngineLabel(int engineType) {
        switch (engineType) {
            case 0:
                return "None";
            case 1:
                return context.getString(PlayerStrings.player_virtual_engine_openmax);
            case 3:
                return context.getString(PlayerStrings.player_virtual_engine_ffmpeg);
            case 4:
                return context.getString(PlayerStrings.player_virtual_engine_mediacodec);
            case 6:
                return context.getString(PlayerStrings.player_virtual_engine_amcodec);
            case 7:
                return context.getString(PlayerStrings.player_virtual_engine_mediaplayerplus);
            default:
                return "Unknown";
        }
    }

    @Override
    public void selectTrack(Track track) {
        super.selectTrack(track);

        log("(P)selectTrack: " + track.index);

        // The types match those made in getAllTracks: 1 selects audio, 2 selects a subtitle and 4
        // deselects; other types get only the base handling.
        switch (track.getType()) {
            case 1:
                engine.selectAudio((MediaTrack)track.getTag());
                break;
            case 2:
                engine.selectSubtitle((EngineTrack)track.getTag());
                break;
            case 4:
                engine.deselect((EngineTrack)track.getTag());
                break;
        }
    }

    @Override
    public void onBufferUpdate(String info, int status, int position) {
        // Statuses below 2 are ignored; from 2 upward buffering ends and the player gets the info
        // and a state change.
        if (status >= 2) {
            buffering = false;

            if (player != null)
                player.onBufferUpdate(info);

            if (player != null)
                player.onStateChanged();
        }
    }

    /**
     * Any earlier MediaPlayer is released first, so at most one exists; on prepare, playback
     * starts and readiness is reported through onBufferUpdate with status 2. Exceptions are only
     * printed, which can leave an unprepared instance in mediaPlayer.
     */
    public void startMediaPlayer(String src) {
        try {
            releaseMediaPlayer();

            mediaPlayer = new MediaPlayer();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    onBufferUpdate(src, 2, mp.getCurrentPosition());
                }
            });

            mediaPlayer.setDisplay(getSurfaceHolder());

            // Request headers are passed only when getMetadataMap returns a map.
            HashMap<String, String> headers = getMetadataMap();

            if (headers != null)
                mediaPlayer.setDataSource(context, Uri.parse(src), headers);
            else
                mediaPlayer.setDataSource(context, Uri.parse(src));

            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoSizeChanged(int aw, int ah, int par, int dar) {
        setVideoSize(ah, aw);

        if (player != null)
            player.onVideoSize(aw, ah);
    }

    /**
     * Negative states mark the source unavailable and report the state as the error code with an
     * empty message, state 5 releases the player, and any other state only triggers a state
     * refresh.
     */
    @Override
    public void onTunerStateChanged(int state, int bufferLevel, int peers) {
        Log.w("onChangeTunerState", "state: " + state + " bufferLevel: " + bufferLevel + " peers: " + peers);

        if (player != null) {
            if (state < 0) {
                player.onUnavailable();
                player.reportError("", state);
            } else if (state == 5) {
                player.release();
            } else
                player.onStateChanged();
        }
    }

    @Override
    public void onStreamInfo(int type, long w, int h, int b, int c, int a, long e, int o, String s) {

        if (player  != null) {
            // Each parsed entry produces one onEventInfo call carrying the parser's onid, tsid,
            // sid and pid alongside the entry's pid, type and timestamp.
            EventParser parser = new EventParser(context, a, e, o, s);
            ArrayList<EventEntry> entries = parser.getEvents();

            if (entries != null && entries.size() > 0) {
                for (int i = 0 ; i < entries.size() ; i++) {
                    EventEntry entry = entries.get(i);
                    player.onEventInfo(parser.getOnid(), parser.getTsid(), parser.getSid(), entry.pid, entry.type, parser.getPid(), entry.timestamp);
                }
            }
        }
    }

    @Override
    public void onSourceChanged(int type, String source) {
        // An empty or null source releases the MediaPlayer; any other source restarts it with that
        // URL.
        if (TextUtils.isEmpty(source))
            releaseMediaPlayer();
        else {
            startMediaPlayer(source);
        }
    }

    @Override
    public void setVolume(float volume, int channel) {
        if (engine != null)
            engine.setVolume((int)(volume * 100));
    }

    @Override
    public void onFinished() {
        if (player != null)
            player.onUnavailable();
    }

    @Override
    public void onFrame(Object heaader, boolean is3d, boolean hasVideo, float aspectRatio, float frameRate, float duration, float position) {
    }

    @Override
    public void onAudioCodec(String track, String codecName, int channels) {
        if (player != null) {
            // Fires only for codec name "AC3", in any case, with channels exactly 30.
            if (codecName.equalsIgnoreCase("AC3") && channels == 30)
                player.onAudioDetected();
        }
    }

}
