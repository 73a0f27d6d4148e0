package app.settings;

import android.content.Context;

/**
 * The current profile and the start screen chosen in the settings.
 */
public class ProfileUtils {

    /** The current profile may open the chosen start screen (the master profile opens every screen). */
    public static boolean hasProfile(Context context) {
        return DeviceInfo.isUnlocked() || PrefHelper.isMenuEntryEnabled(context, PrefHelper.getStartPartitions(context));
    }
}
