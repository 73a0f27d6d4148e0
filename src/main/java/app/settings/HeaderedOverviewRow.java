package app.settings;

import android.support.v17.leanback.widget.DetailsOverviewRow;
import android.support.v17.leanback.widget.HeaderItem;

public class HeaderedOverviewRow extends DetailsOverviewRow {
    public HeaderedOverviewRow(HeaderItem headerItem, Object item) {
        super(item);

        setHeaderItem(headerItem);
    }
}
