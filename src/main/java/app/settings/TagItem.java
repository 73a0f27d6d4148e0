/*
 * Models a named tag with an optional numeric id and a kind of tag, category or genre. Shorter
 * constructors chain to the three-argument one, defaulting id to null and kind to TAG.
 */
package app.settings;

import java.io.Serializable;

public class TagItem extends ContentItem2 implements Serializable {
    public TagType type = TagType.TAG;
    public String name;
    public Integer id;

    public enum TagType {
        TAG,
        CATEGORY,
        GENRE
    }

    public TagType getTagType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Integer getId() {
        return id;
    }

    public TagItem(String name) {
        this(name, null);
    }

    public TagItem(String name, Integer id) {
        this(name, id, TagType.TAG);
    }

    public TagItem(String name, Integer id, TagType type) {
        super(ContentItem2.ContentType.TAG);
        this.name = name;
        this.id = id;
        this.type = type;
    }

    public String getTitle() {
        return name;
    }

    /**
     * The icon of the tag: the drawable id it was built with (the category tags have one)
     */
    public Integer getIconRes() {
        // Returns the same value as getId, so it is null for tags built without an id.
        return id;
    }
}
