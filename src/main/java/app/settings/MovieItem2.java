/*
 * Serializable content item of type MOVIE. The second constructor argument is stored as subtitle
 * and returned by both getSubtitle and getDescription. getImageUrl and getThumbUrl both return the
 * same image URL.
 */
package app.settings;

import java.io.Serializable;

public class MovieItem2 extends ContentItem2 implements Serializable {
    public String title;
    public String subtitle;
    public String imageUrl;

    public MovieItem2(String title, String duration, String imageUrl) {
        super(ContentType.MOVIE);
        this.title = title;
        this.subtitle = duration;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * There is no separate thumbnail; this is the full image URL.
     */
    public String getThumbUrl() {
        return imageUrl;
    }

    /**
     * The line under the title: the duration it was built with
     */
    public String getDescription() {
        return subtitle;
    }
}
