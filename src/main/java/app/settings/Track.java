package app.settings;

import android.content.Context;

import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * One track of a stream as an engine offers it: its group and index in the engine, its type, the engine's own
 * object for it (tag) and what is known of it. Group -2 switches the type off, -1 leaves the choice to the engine.
 */
public class Track {
    public int groupIndex;
    public int index;
    public int type;
    public Object tag;
    public StreamInfo info;

    public Track(int groupIndex, int index, int type) {
        this(groupIndex, index, type, null, new StreamInfo());
    }

    public Track(int groupIndex, int index, int type, Object tag, StreamInfo info) {
        this.groupIndex = groupIndex;
        this.index = index;
        this.type = type;
        this.tag = tag;
        this.info = info;
    }

    public int getType() {
        return type;
    }

    public Object getTag() {
        return tag;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getTrackIndex() {
        return index;
    }

    public String describe(Context context) {
        return info.describe(context, ", ");
    }

    public String getName(Context context) {
        if (groupIndex == -2) {
            return context.getString(R.string.off);
        }
        if (groupIndex == -1) {
            return context.getString(R.string.track_default);
        }
        return describe(context);
    }
}
