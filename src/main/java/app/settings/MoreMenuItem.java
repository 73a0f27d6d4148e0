package app.settings;

import androidx.leanback.widget.GuidedAction;

/**
 * Handles the action picked in a "more" menu (right actions, channel action dialog)
 */
public interface MoreMenuItem {
    void onAction(GuidedAction action);
}
