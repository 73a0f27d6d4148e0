/*
 * Leanback divider row subclass that adds nothing beyond DividerRow's default constructor.
 */
package app.settings;

import androidx.leanback.widget.DividerRow;

public class CustomDividerRow extends DividerRow {

    public CustomDividerRow() {
        super();
    }

}
