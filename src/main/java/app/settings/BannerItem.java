package app.settings;

import java.io.Serializable;

/**
 * A banner card: built-in image (resource) or image URL, title, description, the URL it opens and the message it
 * shows when there is nothing to open.
 */
public class BannerItem extends ContentItem2 implements Serializable {
    public String title;
    public String description;
    public String url;
    public String message;
    public int imageRes = 0;
    public String imagePath;
    public boolean active = true;
    public int paintFlags = 0;

    public BannerItem(String title, String description, String url, String message, String imagePath) {
        super(ContentType.UNIVERSE);
        this.title = title;
        this.description = description;
        this.url = url;
        this.message = message;
        this.imagePath = imagePath;
    }

    public BannerItem(String title, String description, String url, String message, int imageRes, boolean active, int paintFlags) {
        this(title, description, url, message, (String) null);
        this.imageRes = imageRes;
        this.active = active;
        this.paintFlags = paintFlags;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** The title of the page the banner opens: its description line. */
    public String getPageTitle() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isActive() {
        return active;
    }

    public int getPaintFlags() {
        return paintFlags;
    }
}
