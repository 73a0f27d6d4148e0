package app.settings;

import java.io.Serializable;

public class EpisodeItem extends ContentItem2 implements Serializable {

    public String title, info, extra1, extra2;

    public EpisodeItem(String info, String title, String extra1, String extra2) {
        super(ContentType.EPISODE);
        this.title = title;
        this.info = info;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getInfo() {
        return info;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getTitle() {
        return title;
    }

    // The episode row: header (the title with its numbers, info), detail (extra1: the time) and text (extra2); its
    // card's picture when one is known
    public String imageUrl;

    public String getHeader() {
        return info;
    }

    public String getDetail() {
        return extra1;
    }

    public String getDescription() {
        return extra2;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
