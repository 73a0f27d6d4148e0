package app.settings;

import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;

public class CustomListRow2 extends ListRow {

    public CustomListRow2(HeaderItem header, ObjectAdapter adapter) {
        super(header, adapter);
    }
}
