package app.settings;

import java.io.Serializable;

/**
 * A channel of an EPG source as epg.db keeps it: the channels row (source, channel id of the guide, icon) and
 * its display names by language in multidata (field 1, which rebuildCrossChannels matches with tvg-name)
 */
public class Channel4 implements Serializable {

    public Long sourceId;
    public String channelId = "";
    public Long multidataId;
    public String icon = "";
    public RequestParams params = new RequestParams(1);

    public Channel4(Long sourceId) {
        this.sourceId = sourceId;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setValue(String channelId) {
        this.channelId = channelId;
    }

    public Long getMultidataId() {
        return multidataId;
    }

    public void setMultidataId(Long multidataId) {
        this.multidataId = multidataId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon != null ? icon : "";
    }

    public RequestParams getParams() {
        return params;
    }

    /**
     * A display name of the channel in a language
     */
    public void setInfo(String language, String name) {
        if (name != null) {
            params.addParam(language != null ? language : "", name);
        }
    }
}
