/*
 * Maps each channel-key action setting to a label resource, and turns a stored name or list
 * position back into a constant, falling back to playercontrols for anything it cannot match.
 */
package app.settings;

import android.content.Context;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public enum ChannelAction
{
    channelslist,
    playercontrols,
    lastchannel,
    off;

    /**
     * Read by ordinal(), so these labels must stay in the same order as the constants; a constant
     * added without a label makes getName throw.
     */
    public static final int[] sNames = {R.string.setting_action_show_playlist, R.string.setting_action_show_controls, R.string.setting_action_swap_channel, R.string.off};

    public String getName(Context context)
    {
        return context.getString(sNames[ordinal()]);
    }

    public static ChannelAction getDefault()
    {
        return playercontrols;
    }



    public static ChannelAction getInstance(String name)
    {
        try
        {
            return ChannelAction.valueOf(name);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return getDefault();
        }
    }

    /**
     * An index outside 0 to 3 is caught and yields the default, e.g. 3 gives off but 4 gives
     * playercontrols.
     */
    public static ChannelAction getInstance(int index)
    {
        try
        {
            return values()[index];
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return getDefault();
        }
    }

    public String getKey()
    {
        return name();
    }

    public static int[] getNameRes()
    {
        return sNames;
    }
}
