package app.settings;

import java.io.Serializable;

/**
 * A channel category card: name, icon and the channel id whose poster grid it opens.
 */
public class ChannelCategoryItem extends ContentItem2 implements Serializable {
    public String name;
    public int iconRes;
    public String channelId;

    public ChannelCategoryItem(String name, int iconRes, String channelId) {
        super(ContentType.CHANNEL_CATEGORY);
        this.name = name;
        this.iconRes = iconRes;
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getChannelId() {
        return channelId;
    }
}
