/*
 * Leanback header item that stores the sortOrder argument in iconRes and an optional description
 * in title, which stays null when none is given.
 */
package app.settings;

import androidx.leanback.widget.HeaderItem;

public class SortedHeaderItem extends HeaderItem {
    public Integer iconRes;
    public String title;

    public SortedHeaderItem(long id, String name, int sortOrder) {
        super(id, name);
        this.iconRes = sortOrder;
        this.title = null;
    }

    public SortedHeaderItem(long id, String name, String description, int sortOrder) {
        super(id, name);
        this.iconRes = sortOrder;
        this.title = description;
    }
}
