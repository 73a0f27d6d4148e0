/*
 * Lists the D-pad up/down behaviours and converts between constants, stored names or indexes, and
 * display strings, falling back to channelnext when a stored value cannot be resolved.
 */
package app.settings;

import android.content.Context;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public enum DpadUpDownAction {
    channelnext,
    channelprev,
    off;

    public String getKey() {
        return name();
    }

    public static int[] getNameRes() {
        return sNames;
    }

    /**
     * Indexed by ordinal, so the order must match the constant declarations.
     */
    public static final int[] sNames = new int[]{
            R.string.setting_dpadupdown_channel_next,
            R.string.setting_dpadupdown_channel_prev,
            R.string.off,
    };

    public String getName(Context context) {
        return context.getString(sNames[ordinal()]);
    }

    public static DpadUpDownAction getDefault() {
        return channelnext;
    }

    public static DpadUpDownAction getInstance(String name) {
        try {
            // An unknown or null name throws, so the stack trace is printed and channelnext is
            // returned.
            return valueOf(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getDefault();
    }

    public static DpadUpDownAction getInstance(int value) {
        try {
            // An out-of-range index such as 3 or -1 also falls back to channelnext.
            return values()[value];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getDefault();
    }
}
