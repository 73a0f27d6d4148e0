package app.settings;

import android.content.Context;

import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;

/**
 * Root of the player engines: the stream, the view it plays on and the playback state they share.
 * An engine reports to its listener, the player that shows it.
 */
public abstract class BasePlayer {
    public Context context;
    public Player player;
    public PlayerListener listener;
    public String url;
    public VirtualAspectView aspectView;
    public AspectMode aspectMode = AspectMode.getDefault();
    public int cropLeft;
    public int cropTop;
    public int cropRight;
    public int cropBottom;
    public int videoWidth;
    public int videoHeight;
    public boolean playing;
    public boolean prepared;
    public boolean buffering;
    public boolean visible = true;
    public boolean decoderFlag;

    public abstract boolean supports(PlayerEngine engine);

    public abstract String getPlayerName();

    public abstract boolean isPlaying();

    public abstract void stop();

    // Plays the stream: a prepared, paused one goes on, else it is opened again
    public void play() {
        if (!canResume()) {
            start();
        }
        // after start: an engine's prepare stops what it played first (ExoVirtualPlayer)
        playing = true;
    }

    public void start() {
        buffering = true;
        prepare();
    }

    public void prepare() {
        prepared = false;
    }

    public void notifyPrepared() {
        prepared = true;
        buffering = false;
    }

    public boolean canResume() {
        return prepared && !isPlaying();
    }

    // Playback was asked for but does not run (the surface came back, the screen resumed)
    public boolean shouldPlay() {
        return playing && !isPlaying();
    }

    public boolean isReady() {
        return prepared;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public void restart() {
        stop();
        play();
    }

    public void selectEngine(PlayerEngine engine) {
        if (supports(engine)) {
            restart();
        }
    }

    public void onTrackSelected(int type) {
        if (listener != null) {
            listener.onTracksChanged();
        }
    }

    public void releasePlayer() {
        prepared = false;
        buffering = false;
    }

    public void onResume() {
        if (shouldPlay()) {
            play();
        }
    }

    public void onStop() {
        stop();
    }

    public void setDecoderFlag(boolean decoderFlag) {
        this.decoderFlag = decoderFlag;
    }
}
