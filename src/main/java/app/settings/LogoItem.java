package app.settings;

import java.io.Serializable;

/**
 * A card of the details rows shown with a logo (studio, network ...): a person-like card with name, roles, text and
 * logo url.
 */
public class LogoItem extends PersonContact implements Serializable {

    public LogoItem(String name, String description, String roles, String logoUrl) {
        super(name, description, roles, logoUrl);
    }

    public String getTitle() {
        return getName();
    }
}
