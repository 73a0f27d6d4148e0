/*
 * Channel content item of type CHANNEL_SHORT that holds either a Channel3 source or only a channel
 * name, plus a subscription flag and a current EPG program, all read through plain getters.
 */
package app.settings;

public class ChannelRequest extends ContentItem2 {
    public String channelName;
    public boolean subscribed;
    public EpgProgram currentProgram;
    public Channel3 channel;

    public ChannelRequest(Channel3 source) {
        super(ContentType.CHANNEL_SHORT);
        channel = source;
        subscribed = false;
    }

    public String getChannelName() {
        return channelName;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public EpgProgram getEpgProgram() {
        return currentProgram;
    }

    public Channel3 getChannel() {
        return channel;
    }

    public ChannelRequest(Channel3 source, boolean subscribed) {
        super(ContentType.CHANNEL_SHORT);
        channel = source;
        this.subscribed = subscribed;
    }

    /**
     * Only this constructor sets channelName, and it leaves channel null; the Channel3
     * constructors leave channelName null.
     */
    public ChannelRequest(String name) {
        super(ContentType.CHANNEL_SHORT);
        channelName = name;
        subscribed = false;
    }
}
