/*
 * Lists three display modes and turns a stored name or index back into a mode, falling back to
 * channelslist on any failure.
 */
package app.settings;

import android.content.Context;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public enum ShowMode {
    channelslist, playercontrols, off;

    // Display name resources, indexed by ordinal
    public final static int[] sNames = new int[]{
            R.string.setting_action_show_playlist,
            R.string.setting_action_show_controls,
            R.string.off
    };

    public static ShowMode getDefault(){
        return channelslist;
    }

    /**
     * A null or unknown name makes valueOf throw; the exception is printed and channelslist is
     * returned.
     */
    public static ShowMode getInstance(String name){
        try {
            return valueOf(name);
        } catch (Exception e){
            e.printStackTrace();
        }
        return getDefault();
    }

    public static int[] getNameRes(){
        return sNames;
    }

    public String getKey(){
        return name();
    }

    public String getName(Context context){
        return context.getString(sNames[ordinal()]);
    }

    /**
     * Index 2 gives off, while 3 or -1 is out of bounds and yields channelslist.
     */
    public static ShowMode getInstance(int i){
        try {
            return values()[i];
        } catch (Exception e){
            e.printStackTrace();
        }
        return getDefault();
    }

}
