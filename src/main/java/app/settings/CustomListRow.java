package app.settings;

import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;

public class CustomListRow extends ListRow {
    public CustomListRow(HeaderItem header, ObjectAdapter adapter, ListItem listItem) {
        super(header, adapter);
        setListItem(listItem);
    }

    public void setListItem(ListItem listItem) {
    }
}
