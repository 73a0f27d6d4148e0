/*
 * Lists the choices for a D-pad left/right setting. Each choice is saved by its constant name,
 * read back from a key or a list index with volumeup as the fallback, and shown through a string
 * resource looked up by ordinal.
 */
package app.settings;

import android.content.Context;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public enum DpadLeftRightAction {

    volumeup,
    catchupnext,
    epglist,
    channelrecent,
    off;

    public String getKey() {
        return name();
    }

    public static DpadLeftRightAction getDefault() {
        return volumeup;
    }

    /**
     * Any failed lookup, such as an unknown or null key or a different letter case like
     * "VolumeUp", is logged and gives volumeup instead of throwing.
     */
    public static DpadLeftRightAction getInstance(String key) {
        DpadLeftRightAction value;
        try {
            value = Enum.valueOf(DpadLeftRightAction.class, key);
        } catch (Exception e) {
            e.printStackTrace();
            value = DpadLeftRightAction.getDefault();
        }
        return value;
    }

    /**
     * An index outside 0 to 4, such as -1 or 5, falls back to volumeup.
     */
    public static DpadLeftRightAction getInstance(int index) {
        DpadLeftRightAction value;
        try {
            value = DpadLeftRightAction.values()[index];
        } catch (Exception e) {
            e.printStackTrace();
            value = DpadLeftRightAction.getDefault();
        }
        return value;
    }

    /**
     * Entries must keep the same order as the constants, because getName indexes this array by
     * ordinal.
     */
    public static final int[] sNames = new int[] {
            R.string.setting_dpadleftright_volume_up,
            R.string.setting_dpadleftright_seek_next,
            R.string.setting_dpadleftright_epglist,
            R.string.setting_dpadleftright_channel_recent,
            R.string.off
    };

    public String getName(Context context) {
        return context.getString(sNames[ordinal()]);
    }

    /**
     * Returns the shared array itself, so a caller that changes it also changes what getName
     * shows.
     */
    public static int[] getNameRes() {
        return sNames;
    }
}
