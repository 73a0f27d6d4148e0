package app.settings;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

public class EpisodeRow extends ListRow {

    public EpisodeRow(ObjectAdapter adapter) {
        super(adapter);
    }
}
