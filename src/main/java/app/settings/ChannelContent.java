package app.settings;

import team.anterra.player.ApplicationBase;

public class ChannelContent extends ContentItem2 {
    public EpgEntry epg;
    public ChannelSource source;

    public ChannelContent(ChannelSource source) {
        super(ContentItem2.ContentType.CHANNEL);
        this.source = source;
        this.epg = null;
    }

    public ChannelSource getChannel() {
        return this.source;
    }

    public EpgEntry getEpg() {
        return this.epg;
    }

    public boolean isAccessible() {
        return AppConfig.isAllowed(ApplicationBase.getInstance());
    }
}
