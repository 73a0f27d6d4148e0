/*
 * Serializable category item that pairs a display label with an index. The constructor's position
 * argument is stored in index and read back through getPosition.
 */
package app.settings;

import java.io.Serializable;

public class LabeledPosition extends ContentItem2 implements Serializable {

    public String label;
    public int index;

    public LabeledPosition(String label, int position) {
        super(ContentType.CATEGORY);
        this.label = label;
        this.index = position;
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return index;
    }
}
