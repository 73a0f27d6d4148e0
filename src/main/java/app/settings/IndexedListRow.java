package app.settings;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

public class IndexedListRow extends ListRow {
    public int startIndex;
    public int endIndex;

    public IndexedListRow(HeaderItem header, ObjectAdapter adapter, int startIndex, int endIndex) {
        super(header, adapter);
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    // The rows are built with their number of grid rows (start index) and the item count from which they use them (end index)
    public int getNumRows() {
        return startIndex;
    }

    public int getRowType() {
        return startIndex;
    }

    public int getLayoutType() {
        return startIndex;
    }

    public int getMinItems() {
        return endIndex;
    }
}
