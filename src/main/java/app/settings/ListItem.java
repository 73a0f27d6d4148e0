/*
 * Holds a list row's title: both constructors take a row kind, a boolean and a content list, keep
 * only the title, and getTitle returns it.
 */
package app.settings;

import java.util.List;

public class ListItem {

    /**
     * Has the same three constants as Type, and the enum passed picks which constructor overload
     * runs.
     */
    public enum ItemType {
        TYPE_DEFAULT,
        TYPE_SECTION_HEADER,
        TYPE_DIVIDER;
    }

    /** The kinds of list item under the name the home settings rows use */
    public enum Type {
        TYPE_DEFAULT,
        TYPE_SECTION_HEADER,
        TYPE_DIVIDER;
    }

    public String title;

    public ListItem(ItemType itemType, String contentTitle, boolean showed, List<ContentItem2> info) {
        this.title = contentTitle;
    }

    public ListItem(Type itemType, String contentTitle, boolean showed, List<ContentItem2> info) {
        this.title = contentTitle;
    }

    public String getTitle() {
        return title;
    }
}
