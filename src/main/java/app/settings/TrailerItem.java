package app.settings;

import java.io.Serializable;

public class TrailerItem extends ContentItem2 implements Serializable {
    public String title;
    public String url;

    public TrailerItem(String title, String url) {
        super(ContentType.TRAILER);
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * The picture of the trailer card: the trailer's url
     */
    public String getImageUrl() {
        return this.url;
    }
}
