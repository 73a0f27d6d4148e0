/*
 * Wraps an adapter as a Leanback row with no added behaviour.
 */
package app.settings;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

public class ChannelRow extends ListRow {

    public ChannelRow(ObjectAdapter adapter) {
        super(adapter);
    }
}
