package app.settings;

import android.content.Context;

/**
 * The per-action preferences (PrefHelper) under the names the label card uses: an action can be enabled, switched on
 * or off, shown, and can carry a code.
 */
public class AppPrefs extends PrefHelper {

    /** The action may be used at all (its enable flag). */
    public static boolean isAvailable(Context context, long id) {
        return isAllowed(context, id);
    }

    public static boolean isEnabled(Context context, int id) {
        return isEntryMarked(context, id);
    }

    /** The action's card is shown to the profile. */
    public static boolean isActive(Context context, long id) {
        return isEntryVisible(context, id);
    }

    /** The code that opens the action; empty when there is none. */
    public static String getAlternatives(Context context, long id) {
        return getCode(context, id);
    }
}
