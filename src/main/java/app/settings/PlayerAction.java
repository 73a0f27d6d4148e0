/*
 * Lists the actions the player can be set to. Each action is keyed by its constant name and
 * displayed through a string resource. Lookups by name or position fall back to programslist when
 * the input does not match.
 */
package app.settings;

import android.content.Context;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public enum PlayerAction {
    channelslist,
    playercontrols,
    programslist,
    off;

    /**
     * Entries follow the constants' declaration order, because getName indexes this array by
     * ordinal.
     */
    public static final int[] sNames = new int[] {
            R.string.setting_action_show_playlist,
            R.string.setting_action_show_controls,
            R.string.setting_action_show_epg,
            R.string.off
    };

    PlayerAction() {

    }

    public static PlayerAction getDefault() {
        return programslist;
    }

    public String getKey() {
        return name();
    }

    public String getName(Context context) {
        return context.getString(sNames[ordinal()]);
    }

    public static PlayerAction getInstance(String name) {
        try {
            return valueOf(name);
        } catch (Exception e) {
            e.printStackTrace();
            return getDefault();
        }
    }

    public static PlayerAction getInstance(int position) {
        try {
            // Negative or too-large positions, such as 4 or -1, throw and return the default.
            return values()[position];
        } catch (Exception e) {
            e.printStackTrace();
            return getDefault();
        }
    }

    public static int[] getNameRes() {
        return sNames;
    }
}
