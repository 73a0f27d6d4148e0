/*
 * Abstract base for playback engines that adds, on top of BasePlayer, a per-type track map, a file
 * logger, a one-second progress poll and aspect-ratio handling for a VirtualAspectView. The
 * constructor ties the engine to a Player that also serves as its listener. notifyPrepared starts
 * the poll, and stop or release ends it. Aspect mode, crop and video size are stored in fields and
 * pushed to the view by applyAspectMode, so the view must be attached for them to take effect.
 * Subclasses supply loading, the track list, stream info, volume, the log tag and the crashlytics
 * flag.
 */
package app.settings;

import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;

public abstract class BasePlayer2 extends BasePlayer {
    /**
     * Calls updateProgress each second and reposts itself unconditionally, so only stopPolling
     * ends the loop. A null player just skips the update.
     */
    public Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null) player.updateProgress();
            handler.postDelayed(this, 1000);
        }
    };
    public FileLogger logger;
    public Map<Integer, Track> tracks;
    public Handler handler;

    public BasePlayer2(Context context, Player player) {
        // Created but never scheduled
        new Runnable() {
            @Override
            public void run() {
                refreshSurface();
            }
        };
        this.context = context;
        this.player = player;
        this.listener = player;
        // The player is dereferenced here, so it must be non-null at construction, although later
        // methods null-check it. The log file is virtualplayer.log in the player's data directory.
        this.logger = new FileLogger(PlayerUtils.joinPath(player.getDataDir(), "virtualplayer.log"));
        this.tracks = new HashMap<>();
        // new Handler() binds to the Looper of the constructing thread, so the engine must be
        // built on a thread that has one, normally the main thread. The poll then runs on that
        // thread.
        this.handler = new Handler();
    }

    public void setVideoSize(int width, int height) {
        // Applies the aspect immediately, unless either dimension is zero.
        this.updateVideoSize(width, height, true);
    }

    public void addCallback(SurfaceHolder.Callback callback) {
        SurfaceHolder holder = this.getSurfaceHolder();
        if (holder != null) {
            holder.addCallback(callback);
        }
    }

    public void addTrack(Track track) {
        // Tracks are keyed by type, so adding a second track of the same type replaces the first.
        this.tracks.put(track.getType(), track);
    }

    public Track getTrack(int type) {
        return this.tracks.get(type);
    }

    public void setAspectView(VirtualAspectView view) {
        this.aspectView = view;
        if (view.getSurfaceView() != null) {
            // Format 1 is PixelFormat.RGBA_8888. A null view throws NullPointerException here.
            this.aspectView.getSurfaceView().getHolder().setFormat(1);
        }

    }

    public void applyAspect() {
        this.applyAspectMode(this.aspectMode, this.cropLeft, this.cropTop, this.cropRight, this.cropBottom);
    }

    public void applyAspectMode(AspectMode mode, int left, int top, int right, int bottom) {
        this.setAspectMode(mode);
        float ratio = this.getAspectRatio();
        if (this.aspectView != null) {
            // The switch reads the field that setAspectMode just assigned, so it matches the mode
            // argument.
            switch (aspectMode) {
                case MODE_ORIGINAL:
                    // Height is passed before width, together with the height/width ratio from
                    // getAspectRatio.
                    this.aspectView.setVideoSize(this.videoHeight, this.videoWidth, ratio, left, top, right, bottom);
                    break;
                case MODE_ZOOM:
                    this.aspectView.applyLetterboxLayout(left, top, right, bottom);
                    break;
                case MODE_NONE:
                    this.aspectView.setVideoAspectRatio(0.0F, left, top, right, bottom);
                    break;
                case MODE_BOX:
                    this.aspectView.setVideoAspectRatio(ratio, left, top, right, bottom);
                    break;
                case MODE_4_3:
                    // The fixed modes pass width/height values: 4/3 is 1.3333334, 16/9 is
                    // 1.7777778 and 16/10 is 1.6. MODE_NONE passes 0, and MODE_BOX passes the
                    // computed height/width ratio.
                    this.aspectView.setVideoAspectRatio(1.3333334F, left, top, right, bottom);
                    break;
                case MODE_16_9:
                    this.aspectView.setVideoAspectRatio(1.7777778F, left, top, right, bottom);
                    break;
                case MODE_16_10:
                    this.aspectView.setVideoAspectRatio(1.6F, left, top, right, bottom);
                    break;
                default:
                    break;
            }
        }
    }

    public abstract boolean crashlytics();

    public String describeTrack(int index, Track track) {
        // For example, index 2 gives "#2 Track " followed by the track's own description.
        return "#" + index + " Track " + track.describe(this.context);
    }

    public void log(String message) {
        if (this.isLoggable()) {
            // Nothing is written unless the logger is enabled. The tag comes from the subclass.
            this.logger.write(this.getTag(), message);
        }

    }

    public void logPairs(String event, Pair<String, Object>... query) {
        if (this.isLoggable()) {
            this.logger.log(this.getTag(), event, query);
        }

    }

    /**
     * Returns a new list each time, empty when no track matches. The subclass's list is not
     * altered.
     */
    public ArrayList<Track> getAllTracksOfType(int type) {
        ArrayList<Track> allTracks = this.getAllTracks();
        ArrayList<Track> result = new ArrayList<>();
        for (Track track : allTracks) {
            if (track.getType() == type) {
                result.add(track);
            }
        }

        return result;
    }

    public float getAspectRatio() {
        // This is height divided by width, for example 1280x720 gives 0.5625. A zero or negative
        // width gives 0 instead of dividing by zero.
        return this.videoWidth > 0 ? (float) this.videoHeight / (float) this.videoWidth : 0.0F;
    }

    public abstract ArrayList<Track> getAllTracks();

    public VirtualAspectView getAspectView() {
        return this.aspectView;
    }

    public String getDataDir() {
        return this.player != null ? this.player.getDataDir() : "";
    }

    public ArrayList<Pair<String, String>> getMetadata() {
        return this.player != null ? this.player.getMetadata() : null;
    }

    /**
     * Later pairs overwrite earlier ones that share a key. The result is null when there is no
     * player or no metadata.
     */
    public HashMap<String, String> getMetadataMap() {
        if (this.player != null) {
            ArrayList<Pair<String, String>> metadata = this.player.getMetadata();
            if (metadata != null) {
                HashMap<String, String> map = new HashMap<>();
                for (Pair<String, String> pair : metadata) {
                    map.put(pair.first, pair.second);
                }

                return map;
            }
        }

        return null;
    }

    public abstract StreamInfo getStreamInfo();

    public SurfaceView getSurfaceView() {
        return this.aspectView != null && this.aspectView.getSurfaceView() != null ? this.aspectView.getSurfaceView() : null;
    }

    public String getUserAgent(Context context) {
        // A non-empty "base_useragent" preference wins. Otherwise the player's default is used, or
        // "" when there is no player.
        String userAgent = PreferenceManager.getDefaultSharedPreferences(context).getString("base_useragent", "");
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        } else {
            return this.player != null ? this.player.getDefaultUserAgent() : "";
        }
    }

    public Pair<String, String> getUserAgentHeader() {
        return Pair.create("User-Agent", getUserAgent(this.context));
    }

    public boolean isLoggable() {
        return this.logger.isEnabled();
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public boolean isTrackTypeSupported(int type) {
        // The default reports no track type as supported. Engines that support tracks override
        // this.
        return false;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public abstract boolean load(Channel3 channel);

    public void onChannelChanged(Channel3 channel) {
    }

    /**
     * stop runs first, clearing the playing and prepared flags and the poll, and only then does
     * releasePlayer run.
     */
    public void release() {
        this.log("release");
        this.stop();
        this.releasePlayer();
    }

    public void removeCallback(SurfaceHolder.Callback callback) {
        SurfaceHolder holder = this.getSurfaceHolder();
        if (holder != null) {
            holder.removeCallback(callback);
        }
    }

    public void removeTrack(int type) {
        this.tracks.remove(type);
    }

    public abstract void setVolume(float volume, int index);

    // Takes over the view, picture size and aspect of the engine it replaces
    public void applySettings(AspectSettings settings) {
        if (settings.aspectView != null) {
            this.setAspectView(settings.aspectView);
        }
        // apply is false so the aspect is not applied twice; the next line applies it once, with
        // the passed mode and this engine's current crop.
        this.updateVideoSize(settings.width, settings.height, false);
        this.applyAspectMode(settings.mode, this.cropLeft, this.cropTop, this.cropRight, this.cropBottom);
    }

    // Lets go of the view: its surface's events no longer come to this player
    public void detach() {
        // The callback is removed while aspectView is still set, because removeCallback reaches
        // the holder through it. Engines that do not implement the callback interface only drop
        // the view.
        if (this instanceof SurfaceHolder.Callback) {
            this.removeCallback((SurfaceHolder.Callback) this);
        }
        this.aspectView = null;
    }

    public void selectTrack(Track track) {
        // Selecting a track is the same as storing it, so getSelectedTrack returns whichever track
        // of that type was added last.
        this.addTrack(track);
    }

    public Track getSelectedTrack(int type) {
        return this.getTrack(type);
    }

    @Override
    public void notifyPrepared() {
        super.notifyPrepared();
        // Stopping first ensures that a repeated prepare does not leave two chains of pollRunnable
        // posting themselves.
        this.stopPolling();
        this.handler.post(this.pollRunnable);
    }

    public void setAspectMode(AspectMode mode) {
        this.log("setAspectMode mode:" + mode.ordinal());
        this.aspectMode = mode;
    }

    public void setCrop(int left, int top, int right, int bottom) {
        // The crop is only stored. It reaches the view on the next applyAspect or applyAspectMode.
        this.log("setCrop (" + left + "," + top + "," + right + "," + bottom + ")");
        this.cropLeft = left;
        this.cropTop = top;
        this.cropRight = right;
        this.cropBottom = bottom;
    }

    public void setLoggingEnabled(boolean enabled) {
        this.logger.setEnabled(enabled);
    }

    public void setPlayer(Player p) {
        this.player = p;
        this.listener = p;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void stop() {
        this.log("stop");
        // Only this object's flags and the poll are cleared. The player is not told to stop.
        this.playing = false;
        this.clearPrepared();
        this.stopPolling();
    }

    public void clearPrepared() {
        this.prepared = false;
    }

    public SurfaceHolder getSurfaceHolder() {
        return this.aspectView != null && this.aspectView.getSurfaceView() != null ? this.aspectView.getSurfaceView().getHolder() : null;
    }


    public void refreshSurface() {
        if (this.aspectView != null && this.aspectView.getSurfaceView() != null) {
            SurfaceView surfaceView = this.aspectView.getSurfaceView();
            // Hiding and then showing the SurfaceView makes the platform destroy and recreate its
            // surface.
            surfaceView.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
        }

    }

    public void stopPolling() {
        this.handler.removeCallbacks(this.pollRunnable);
    }

    public void updateVideoSize(int width, int height, boolean apply) {
        this.videoWidth = width;
        this.videoHeight = height;
        // A zero width or height only stores the size, because an aspect computed from it would be
        // meaningless.
        if (apply && width * height != 0) {
            this.applyAspect();
        }

    }

    public void playUrl(String url) {
        if (!TextUtils.isEmpty(url) && PlayerUtils.isValidUrl(url)) {
            setUrl(url);
            startPlayback();
            return;
        }
        // An empty or invalid URL is reported to the player with code -1000 and never stored. This
        // line dereferences player without a null check.
        player.reportError(url, Integer.valueOf(-1000));
    }

    public void startPlayback() {
        log("play url:" + this.url);
        if (this.player != null) {
            // Playback itself is delegated to the player. This method only logs the stored URL.
            player.play();
        }
    }

    public abstract String getTag();
}
