/*
 * A Leanback ListRow subclass that hands its header and adapter straight to ListRow and adds no
 * behaviour.
 */
package app.settings;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

public class HeaderListRow extends ListRow {
    public HeaderListRow(HeaderItem headerItem, ObjectAdapter adapter) {
        super(headerItem, adapter);
    }
}
