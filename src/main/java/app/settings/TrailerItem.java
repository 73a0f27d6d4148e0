/*
 * Serializable content item of type TRAILER holding a title and a URL fixed at construction. It
 * also has a public imageUrl field, null until assigned, read through getImageUrl.
 */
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
     * The trailer card's picture when one is known
     */
    public String imageUrl;

    public String getImageUrl() {
        return this.imageUrl;
    }
}
