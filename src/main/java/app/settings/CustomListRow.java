package app.settings;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

/**
 * A Leanback ListRow whose constructor also takes a ListItem besides the usual header and adapter.
 */
public class CustomListRow extends ListRow {
    public CustomListRow(HeaderItem header, ObjectAdapter adapter, ListItem listItem) {
        super(header, adapter);
        // This runs after super, so the header and adapter are already set when the item is passed
        // on.
        setListItem(listItem);
    }

    public void setListItem(ListItem listItem) {
    }
}
