package app.settings;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import android.content.Context;
import android.database.Cursor;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * The enabled channel playlists (sources P, PO, PB and the custom PC lists) in their priority order
 */
public class ChannelOrderManager extends MutableLiveData<ArrayList<Channel2>> {
    public static ChannelOrderManager instance;

    public static ChannelOrderManager getInstance() {
        if (instance == null) {
            instance = new ChannelOrderManager();
            instance.refresh();
        }
        return instance;
    }

    @NonNull
    @Override
    public ArrayList<Channel2> getValue() {
        ArrayList<Channel2> list = super.getValue();
        return list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    /**
     * Reads the playlists again after the sources table changed
     */
    public void refresh() {
        ArrayList<Channel2> playlists = loadPlaylists(ApplicationBase.getAppContext());
        if (AppUtils.isMainThread()) {
            setValue(playlists);
        } else {
            postValue(playlists);
        }
    }

    public void reload() {
        refresh();
    }

    public void rebuild() {
        refresh();
    }

    public void notifyChanged() {
        refresh();
    }

    public void clear() {
        refresh();
    }

    public final ArrayList<Channel2> loadPlaylists(Context context) {
        ArrayList<Channel2> result = new ArrayList<>();
        SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT id_source, name, type, url, id_visual, visible, priority FROM sources " +
                    "WHERE enable=1 AND (type='P' OR type='PO' OR type='PB' OR type='PC') ORDER BY priority", null);
            while (cursor.moveToNext()) {
                String type = cursor.getString(2);
                Channel2 playlist = new Channel2(cursor.getLong(0), cursor.getString(1), type, getIconRes(type), 0);
                playlist.setUrl(cursor.getString(3));
                playlist.setNumber(String.valueOf(cursor.getInt(4)));
                playlist.setVisibility(cursor.getInt(5));
                playlist.setPriority(cursor.getInt(6));
                result.add(playlist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    public static int getIconRes(String type) {
        switch (type) {
            case "PB":
                return R.drawable.ic_guideaction_source_channels_build;
            case "PO":
                return R.drawable.ic_guideaction_source_channels_cloud;
            default:
                return R.drawable.ic_guideaction_source_channels_manual;
        }
    }

    public Channel2 getChannelById(long id) {
        for (Channel2 playlist : getValue()) {
            if (playlist.getId() == id) {
                return playlist;
            }
        }
        return null;
    }

    /**
     * Whether the list (a playlist id) is a custom playlist whose order and numbers are kept in the database
     */
    public boolean isDbOrderedList(String listName) {
        for (Channel2 playlist : getValue()) {
            if (playlist.getId().toString().equals(listName)) {
                return playlist.getType().equals("PC");
            }
        }
        return false;
    }

    public boolean usesDbOrder(Channel3 channel) {
        return channel != null && isDbOrderedList(String.valueOf(channel.sourceId));
    }

    public boolean hasCustomNumber(Channel3 channel) {
        return usesDbOrder(channel);
    }

    /**
     * The loaded channel of a custom playlist that the given item stands for, or null
     */
    public Channel3 findChannel(Channel3 channel) {
        if (usesDbOrder(channel)) {
            for (Channel3 item : ChannelsLiveData.getInstance().getValue()) {
                if (item.getUid().equals(channel.getUid())) {
                    return item;
                }
            }
        }
        return null;
    }
}
