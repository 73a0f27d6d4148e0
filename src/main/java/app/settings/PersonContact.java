/*
 * Carries one person entry as a ContentItem2 of type PERSON that can be serialized. The
 * constructor sets all four strings. getRoles and getImageUrl return the same values as getText
 * and getExtra under card-specific names.
 */
package app.settings;

import java.io.Serializable;

public class PersonContact extends ContentItem2 implements Serializable {
    public String description;
    public String name;
    public String text;
    public String extra;

    public PersonContact(String name, String description, String text, String extra) {
        super(ContentType.PERSON);
        this.name = name;
        this.description = description;
        this.text = text;
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public String getDescription() {
        return description;
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }

    // The person card: roles (text) and photo (extra)
    public String getRoles() {
        return text;
    }

    public String getImageUrl() {
        return extra;
    }
}
