package app.settings;

import android.content.Context;
import android.content.res.Configuration;

// The device identity (DeviceInfo) under the name the home settings screen uses, with the tablet check it needs.
public class AppEnvironment extends DeviceInfo {
    // a large-screen touch device (not a TV)
    public static boolean isTabletDevice(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return isMobileDevice(context) && size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
