package app.settings;

import java.io.Serializable;

public class LinkItem extends ContentItem2 implements Serializable {
    public String url;
    public String title;
    public String description;

    public LinkItem(String url, String title, String description) {
        super(ContentType.URL);
        this.url = url;
        this.title = title;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The picture of a link card: the link itself, shown when it points at an image
     */
    public String getImageUrl() {
        return url;
    }
}
