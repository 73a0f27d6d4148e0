/*
 * Plain channel record mapped to and from JSON by Gson through the SerializedName keys, with
 * getters and a few setters. The JSON key idVis feeds the visibility field.
 */
package app.settings;

import com.google.gson.annotations.SerializedName;

public class Channel2 {

    @SerializedName("id")
    public Long id;
    @SerializedName("name")
    public String name;
    @SerializedName("number")
    public String number;
    @SerializedName("type")
    public String type;
    @SerializedName("icon")
    public int icon;
    @SerializedName("subIcon")
    public int subIcon;
    @SerializedName("url")
    public String url;
    @SerializedName("priority")
    public int priority;

    @SerializedName("idVis")
    public int visibility;

    /**
     * Fills only identity, type and icons and starts priority at 0. number, url and visibility
     * stay null, null and 0 until setters or deserialization fill them. The primitive id is boxed
     * into the Long field.
     */
    public Channel2(long id, String name, String type, int icon, int subIcon) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.icon = icon;
        this.subIcon = subIcon;
        this.priority = 0;
    }

    public String getType() {
        return type;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getVisibility() {
        return visibility;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public Long getId() {
        return id;
    }

    public int getSubIcon() {
        return subIcon;
    }

    public String getUrl() {
        return url;
    }

    public int getIcon() {
        return icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
}
