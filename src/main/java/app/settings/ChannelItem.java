/*
 * Holds one channel's display data as a label-type content item: title, subtitle, summary, url,
 * logo or icon, number and id. Each constructor passes ContentType.LABEL to the parent and writes
 * the id both through setItemId and into the local id field. The getters only return fields.
 * getIconRes and getPaintFlags reuse the number field and the parent's position rather than fields
 * of their own.
 */
package app.settings;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ChannelItem extends ContentItem2 implements Serializable {
    public String logo;
    public String title;
    public String subtitle;
    public String summary;
    public Drawable icon;
    public int number;
    public int id;
    public String url;

    /**
     * isFavorite is accepted but not stored, and icon stays null, so getIcon returns null for
     * items built this way.
     */
    public ChannelItem(String title, String subtitle, String url, String description, int id, String logo, int number, boolean isFavorite) {
        super(ContentType.LABEL);
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.summary = description;
        this.logo = logo;
        this.number = number;
        setItemId(id);
        this.id = id;
    }

    /**
     * This form leaves number at zero and logo null.
     */
    public ChannelItem(String title, String subtitle, String url, String description, int id,
                       Drawable icon) {
        super(ContentType.LABEL);
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.summary = description;
        this.icon = icon;
        setItemId(id);
        this.id = id;
    }

    /**
     * url, logo and icon stay null here; summary becomes an empty string instead.
     */
    public ChannelItem(String title, String subtitle, int id, int number, boolean isFavorite, int position) {
        super(ContentType.LABEL);
        this.title = title;
        this.subtitle = subtitle;
        this.summary = "";
        this.number = number;
        setItemId(id);
        this.id = id;
        setPosition(position);
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getNumber() {
        return number;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    // The label card built with an icon resource keeps it as its number and its paint flags as its position
    public int getIconRes() {
        return number;
    }

    public int getPaintFlags() {
        return getPosition();
    }
}
