/*
 * Holds one content entry for Gson mapping, with each field bound to a JSON key of the same name.
 * The initializers supply the values for absent keys: empty strings for title, description and
 * text, 0 for number, null for duration and false for favorite.
 */
package app.settings;

import com.google.gson.annotations.SerializedName;

public class ContentItem {
    @SerializedName("title")
    public String title = "";
    @SerializedName("description")
    public String description = "";
    @SerializedName("text")
    public String text = "";
    @SerializedName("number")
    public int number = 0;
    /**
     * duration alone defaults to null, so getDuration callers must handle null.
     */
    @SerializedName("duration")
    public String duration = null;
    @SerializedName("favorite")
    public boolean favorite = false;

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
