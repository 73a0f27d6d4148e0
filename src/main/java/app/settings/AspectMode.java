/*
 * Maps each aspect-ratio mode to a stored string key, a name and a description string resource,
 * and a normal and a hidden icon drawable. It does this through parallel static arrays indexed by
 * the constant's ordinal. Lookups run both ways: from a mode or index to its key or resources, and
 * from a stored index or key back to a mode. Unmatched input falls back to MODE_NONE. The list
 * builders walk values() in declaration order, so a position picked from any list can be passed
 * straight back to getAspectMode.
 */
package app.settings;

import android.content.Context;

/**
 * A set of supported screen aspect ratios
 */
public enum AspectMode {
    MODE_NONE,
    MODE_ZOOM,
    MODE_BOX,
    MODE_ORIGINAL,
    MODE_4_3,
    MODE_16_9,
    MODE_16_10;

    /**
     * Position i belongs to the constant with ordinal i, so MODE_NONE is keyed "full" and MODE_4_3
     * is keyed "4:3". Reordering either the constants or these entries remaps every key.
     */
    public static String[] sKeys = {"full", "height", "width", "original", "4:3", "16:9", "16:10"};

    /**
     * Each resource array has seven entries, one per constant in declaration order. A constant
     * added without a matching entry makes the ordinal lookups throw
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] sResourcesName = {
            PlayerStrings.aspect_full, PlayerStrings.aspect_zoom, PlayerStrings.aspect_box, PlayerStrings.aspect_original, PlayerStrings.aspect_4_3, PlayerStrings.aspect_16_9, PlayerStrings.aspect_16_10
    };

    public static int[] sResourcesDescription = {
            PlayerStrings.aspect_description_full, PlayerStrings.aspect_description_zoom, PlayerStrings.aspect_description_box, PlayerStrings.aspect_description_original, PlayerStrings.aspect_description_4_3, PlayerStrings.aspect_description_16_9, PlayerStrings.aspect_description_16_10
    };

    /**
     * MODE_ORIGINAL takes the aspect_none icon rather than one of its own.
     */
    public static int[] sResourcesIcon = {
            PlayerDrawableIds.ic_player_aspect_full, PlayerDrawableIds.ic_player_aspect_zoom, PlayerDrawableIds.ic_player_aspect_box, PlayerDrawableIds.ic_player_aspect_none, PlayerDrawableIds.ic_player_aspect_4_3, PlayerDrawableIds.ic_player_aspect_16_9, PlayerDrawableIds.ic_player_aspect_16_10
    };

    public static int[] sResourcesIconHide = {
            PlayerDrawableIds.ic_player_aspect_full_hide_b, PlayerDrawableIds.ic_player_aspect_zoom_hide_b, PlayerDrawableIds.ic_player_aspect_box_hide_b, PlayerDrawableIds.ic_player_aspect_none_hide_b, PlayerDrawableIds.ic_player_aspect_4_3_hide_b, PlayerDrawableIds.ic_player_aspect_16_9_hide_b, PlayerDrawableIds.ic_player_aspect_16_10_hide_b
    };

    public static String getAspectDescription(Context context, AspectMode mode) {
        return context.getResources().getString(sResourcesDescription[mode.ordinal()]);
    }

    /**
     * An index outside 0..6, such as -1 or 7, throws inside values()[index]. The exception is
     * printed and MODE_NONE is returned instead.
     */
    public static AspectMode getAspectMode(int index) {
        try {
            return values()[index];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return MODE_NONE;
    }

    public static int[] getAspectModeDescriptionResList(Context context) {
        return sResourcesDescription;
    }

    /**
     * Position a holds the description of the constant with ordinal a, so an array index equals
     * the mode's ordinal.
     */
    public static String[] getAspectModeDescriptionStringList(Context context) {
        String[] list = new String[values().length];

        for (int a = 0; a < values().length; a++) {
            list[a] = getAspectDescription(context, values()[a]);
        }

        return list;
    }

    /**
     * Holds the same names as getAspectModeStringList, typed as CharSequence[].
     */
    public static CharSequence[] getAspectModeList(Context context) {
        CharSequence[] list = new CharSequence[values().length];

        for (int a = 0; a < values().length; a++) {
            list[a] = getAspectName(context, values()[a]);
        }

        return list;
    }

    public static String[] getAspectModeStringList(Context context) {
        String[] list = new String[values().length];

        for (int a = 0; a < values().length; a++) {
            list[a] = getAspectName(context, values()[a]);
        }

        return list;
    }

    public static String getAspectName(Context context, AspectMode mode) {
        return context.getResources().getString(sResourcesName[mode.ordinal()]);
    }

    public static AspectMode getDefault() {
        return MODE_NONE;
    }

    public String getAspecKey() {
        return sKeys[this.ordinal()];
    }

    /**
     * Delegates to the range-checked getIconRes(int). A null mode throws NullPointerException at
     * ordinal().
     */
    public static Integer getIconRes(AspectMode mode) {
        return getIconRes(mode.ordinal());
    }

    public static Integer getIconResHide(AspectMode mode) {
        return getIconResHide(mode.ordinal());
    }

    public static int[] getIconsRes() {
        return sResourcesIcon;
    }

    public static int[] getIconsResHide() {
        return sResourcesIconHide;
    }

    /**
     * Uses the same fallback as getAspectMode but goes through getDefault, so changing getDefault
     * affects only this path.
     */
    public static AspectMode getInstance(int default0) {
        try {
            return values()[default0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getDefault();
    }

    /**
     * The counter a follows the position in sKeys, so the match is values()[a]. For "16:9" the
     * loop stops at a = 5 and returns MODE_16_9. An unknown key gives MODE_NONE, and a null key
     * throws at equalsIgnoreCase.
     */
    public static AspectMode getInstance(String key) {
        int a = 0;

        for (String item : sKeys) {
            if (key.equalsIgnoreCase(item)) {
                return values()[a];
            }

            a++;
        }

        return MODE_NONE;
    }

    /**
     * Separates an unknown tag from "full", which getInstance(String) cannot do because both map
     * to MODE_NONE there.
     */
    public static boolean isValidTag(String tag) {
        for (String key : sKeys) {
            if (tag.equalsIgnoreCase(key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Has no range check, so an index outside 0..6 throws, unlike getIconRes(int), which returns
     * null.
     */
    public static String getAspectName(Context context, int index) {
        return context.getResources().getString(sResourcesName[index]);
    }

    /**
     * The boxed result lets an out-of-range index yield null, so callers must check it before
     * unboxing.
     */
    public static Integer getIconRes(int index) {
        return (index >= 0 && index < sResourcesIcon.length) ? sResourcesIcon[index] : null;
    }

    public static Integer getIconResHide(int index) {
        return (index >= 0 && index < sResourcesIconHide.length) ? sResourcesIconHide[index] : null;
    }

    public String getAspectDescription(Context context) {
        return context.getResources().getString(sResourcesDescription[this.ordinal()]);
    }

    public String getAspectName(Context context) {
        return context.getResources().getString(sResourcesName[this.ordinal()]);
    }
}
