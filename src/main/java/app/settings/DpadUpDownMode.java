/*
 * Lists the choices for what the D-pad up and down keys do, and maps an ordinal or a stored name
 * back to a mode. Input that is out of range or unknown falls back to channelprev.
 */
package app.settings;

import android.content.Context;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public enum DpadUpDownMode {

    channelprev,
    channelnext,
    off;

    /**
     * Label string resources indexed by ordinal, so their order must match the constants declared
     * above.
     */
    public static final int[] sNames = new int[] { R.string.setting_dpadupdown_channel_prev, R.string.setting_dpadupdown_channel_next, R.string.off};

    public static DpadUpDownMode getInstance(int value) {
        try {
            // An out-of-range index throws, which is caught and returns the default.
            return values()[value];
        } catch (Exception e) {
            e.printStackTrace();
            return getDefault();
        }
    }

    public static DpadUpDownMode getInstance(String value) {
        try {
            // An unknown or null name makes valueOf throw, so this also returns the default.
            return DpadUpDownMode.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return getDefault();
        }
    }

    public String getKey() {
        return this.name();
    }

    public String getName(Context context) {
        return context.getString(sNames[ordinal()]);
    }

    public static int[]getNameRes() {
        return sNames;
    }

    public static DpadUpDownMode getDefault() {
        return channelprev;
    }
}
