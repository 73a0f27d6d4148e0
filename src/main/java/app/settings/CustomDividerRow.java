package app.settings;

import android.support.v17.leanback.widget.DividerRow;

public class CustomDividerRow extends DividerRow {

    public CustomDividerRow() {
        super();
    }

}
