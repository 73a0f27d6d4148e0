/*
 * Holds one season's number, name, title and subtitle as a SEASON content item, with no check on
 * any of them. The getters at the end only alias these four fields, so changing a field changes
 * every getter that reads it.
 */
package app.settings;

import java.io.Serializable;

public class SeasonItem extends ContentItem2 implements Serializable{

    public int number;
    public String name;
    public String title;
    public String subtitle;

    public SeasonItem(int number, String name, String title, String subtitle){
        super(ContentType.SEASON);
        this.number = number;
        this.name = name;
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getSubtitle(){
        return subtitle;
    }

    public int getNumber() {
        return number;
    }

    public String getTitle(){
        return title;
    }

    public String getName(){
        return name;
    }

    // The season card shows its number, poster (name), title and text (subtitle)
    public int getSeasonNumber() {
        return number;
    }

    public String getPosterUrl() {
        return name;
    }

    public String getImageUrl() {
        return name;
    }

    public String getDescription() {
        return subtitle;
    }

    public String getBody() {
        return subtitle;
    }
}
