package app.settings;

import android.content.pm.PackageInfo;

/**
 * An item whose options screen (ActivityOptions.startPackage) is opened for an installed package.
 */
public interface DetailItem {
    PackageInfo getAppInfo();
}
