package app.settings;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

public class CustomListRow2 extends ListRow {

    public CustomListRow2(HeaderItem header, ObjectAdapter adapter) {
        super(header, adapter);
    }
}
