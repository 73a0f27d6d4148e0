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

    public TagType getType() {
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
}
