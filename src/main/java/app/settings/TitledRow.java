/*
 * Leanback Row carrying title, subtitle and description strings set once in the constructor.
 */
package app.settings;

import androidx.leanback.widget.Row;

public class TitledRow extends Row {
    public String title;
    public String subtitle;
    public String description;

    public TitledRow(String title, String subtitle, String description) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
    }
}
