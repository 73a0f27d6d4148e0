package app.settings;

/**
 * The playback of the main activity's player as the EPG and info screens ask for it: the channel store's current
 * channel, its position (live or in the archive) and whether the channels have been read.
 */
public class PlaybackState {

    public static PlaybackState instance;

    public static PlaybackState getInstance() {
        if (instance == null) {
            instance = new PlaybackState();
        }
        return instance;
    }

    public PlayingItem getCurrentItem() {
        return ChannelsLiveData.getInstance().getCurrentPlaying();
    }

    public PlayingItem getPlayingItem() {
        return getCurrentItem();
    }

    public long getPosition() {
        return ChannelsLiveData.getInstance().getCurrentPosition();
    }

    public long getPlaybackTime() {
        return getPosition();
    }

    // The start-up has read the channel store
    public boolean isReady() {
        return AppStartNotifier.isStarted();
    }

    // The channel of the id, else the first of the number
    public Channel3 getChannel(Long id, String number) {
        return ChannelsLiveData.getInstance().loadChannels(id, number);
    }
}
