/*
 * Leanback details overview row that wraps an item and also carries the given header item.
 */
package app.settings;

import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.HeaderItem;

public class HeaderedOverviewRow extends DetailsOverviewRow {
    public HeaderedOverviewRow(HeaderItem headerItem, Object item) {
        super(item);

        setHeaderItem(headerItem);
    }
}
