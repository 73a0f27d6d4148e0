/*
 * Leanback ListRow created from an ObjectAdapter alone, adding no behavior of its own.
 */
package app.settings;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

public class AdapterListRow2 extends ListRow {
    public AdapterListRow2(ObjectAdapter adapter) {
        super(adapter);
    }
}
