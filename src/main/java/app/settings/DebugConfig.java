package app.settings;

import android.content.Context;

import team.anterra.player.ApplicationBase;

/**
 * Whether the app writes its debug log: the logging setting of the debug screen (PrefHelper.isLogging).
 */
public class DebugConfig {

    public static boolean isLoggingEnabled() {
        Context context = ApplicationBase.getAppContext();
        return context != null && PrefHelper.isLogging(context);
    }
}
