package app.settings;

import android.app.Activity;

/**
 * The click listener of the home rows pages: the home/settings row click router (RowClickListener).
 */
public class ActionClickListener extends RowClickListener {

    public ActionClickListener(Activity activity) {
        super(activity);
    }

    public ActionClickListener(Activity activity, boolean topLevel) {
        super(activity, topLevel);
    }
}
