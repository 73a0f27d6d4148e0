package app.settings;

import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;

public class ChannelRow extends ListRow {

    public ChannelRow(ObjectAdapter adapter) {
        super(adapter);
    }
}
