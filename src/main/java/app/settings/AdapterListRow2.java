package app.settings;

import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;

public class AdapterListRow2 extends ListRow {
    public AdapterListRow2(ObjectAdapter adapter) {
        super(adapter);
    }
}
