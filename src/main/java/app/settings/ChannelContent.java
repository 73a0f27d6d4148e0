/*
 * Wraps a channel as a content item of type CHANNEL, with an EPG program that starts as null and
 * can be set through the public field.
 */
package app.settings;

import team.anterra.player.ApplicationBase;

public class ChannelContent extends ContentItem2 {
    public EpgProgram epg;
    public Channel3 channel;

    public ChannelContent(Channel3 source) {
        super(ContentItem2.ContentType.CHANNEL);
        this.channel = source;
        this.epg = null;
    }

    public Channel3 getChannel() {
        return this.channel;
    }

    public EpgProgram getEpg() {
        return this.epg;
    }

    /**
     * Access depends only on the app-wide config check, not on which channel this is.
     */
    public boolean isAccessible() {
        return AppConfig.isAllowed(ApplicationBase.getInstance());
    }
}
