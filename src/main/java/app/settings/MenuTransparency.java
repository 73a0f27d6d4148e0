/*
 * Lists the menu transparency settings and maps each one to a name string and an icon by ordinal,
 * falling back to full for unknown input.
 */
package app.settings;

import android.content.Context;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public enum MenuTransparency {
    full,
    half,
    off;

    /**
     * Indexed by ordinal, so entries here and in sIcons must keep the declaration order full,
     * half, off.
     */
    public static final int[] sNames = new int[] {
        R.string.setting_action_menu_transparent_full,
        R.string.setting_action_menu_transparent_half,
        R.string.setting_action_menu_transparent_off,
    };

    public static final int[] sIcons = new int[] {
        R.drawable.ic_guideaction_transparentmenu_full,
        R.drawable.ic_guideaction_transparentmenu_half,
        R.drawable.ic_guideaction_transparentmenu_off,
    };

    public static MenuTransparency getDefault() {
        return full;
    }

    public static int[] getNameRes() {
        return sNames;
    }

    public static int[] getIconRes() {
        return sIcons;
    }

    public String getKey() {
        return name();
    }

    public String getName(Context context) {
        return context.getString(sNames[ordinal()]);
    }

    /**
     * An unknown or null key throws inside valueOf and yields full; for example, "none" gives
     * full.
     */
    public static MenuTransparency getInstance(String key) {
        try {
            return valueOf(key);
        } catch (Exception e) {
            e.printStackTrace();
            return getDefault();
        }
    }

    public static MenuTransparency getInstance(int position) {
        try {
            // Position 1 gives half, while 5 or -1 throws out of bounds and yields full.
            return values()[position];
        } catch (Exception e) {
            e.printStackTrace();
            return getDefault();
        }
    }

}
