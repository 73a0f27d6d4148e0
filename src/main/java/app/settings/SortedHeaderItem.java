package app.settings;

import androidx.leanback.widget.HeaderItem;

public class SortedHeaderItem extends HeaderItem {
    public Integer sortOrder;
    public String description;

    public SortedHeaderItem(long id, String name, int sortOrder) {
        super(id, name);
        this.sortOrder = sortOrder;
        this.description = null;
    }

    public SortedHeaderItem(long id, String name, String description, int sortOrder) {
        super(id, name);
        this.sortOrder = sortOrder;
        this.description = description;
    }
}
