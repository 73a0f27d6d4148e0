package app.settings;

import android.content.Context;

import team.anterra.player.ApplicationBase;

// Names of the actions set for the remote keys, shown as the values of the remote navigation settings
public class RemoteActionNames {

    public static String okActionName() {
        Context context = ApplicationBase.getAppContext();
        return PrefHelper.getNavigationOkMode(context).getName(context);
    }

    public static String backActionName() {
        Context context = ApplicationBase.getAppContext();
        return PrefHelper.getNavigationBack(context).getName(context);
    }

    public static String menuActionName() {
        Context context = ApplicationBase.getAppContext();
        return PrefHelper.getMenuAction(context).getName(context);
    }

    public static String dpadLeftActionName() {
        Context context = ApplicationBase.getAppContext();
        return PrefHelper.getNavigationLeft(context).getName(context);
    }

    public static String dpadRightActionName() {
        Context context = ApplicationBase.getAppContext();
        return PrefHelper.getNavigationRight(context).getName(context);
    }

    // D-pad up
    public static String Signature() {
        Context context = ApplicationBase.getAppContext();
        return PrefHelper.getNavigationUp(context).getName(context);
    }

    public static String dpadDownActionName() {
        Context context = ApplicationBase.getAppContext();
        return PrefHelper.getNavigationDown(context).getName(context);
    }
}
