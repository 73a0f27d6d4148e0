/*
 * Searches programme text in the EPG database on a background thread and returns the channels held
 * by ChannelsLiveData whose uid appears among the matches. setQuery stores a non-empty query and
 * restarts the load. loadInBackground runs one SQL query to collect uid_channel strings, then
 * filters the shared channel list against them.
 */
package app.settings;

import android.content.Context;
import android.database.Cursor;
import androidx.loader.content.AsyncTaskLoader;
import android.text.TextUtils;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedList;

import team.anterra.player.ApplicationBase;

public class ChannelSearchLoader extends AsyncTaskLoader<ArrayList<Channel3>> {

    public String query;

    public ChannelSearchLoader(Context context) {
        super(context);
    }

    /**
     * A null or empty query is ignored, so the previous query and its result stay in place.
     * cancelLoad comes before forceLoad so that a search still running for an older query is
     * abandoned.
     */
    public void setQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        this.query = query;
        cancelLoad();
        forceLoad();
    }

    @Override
    public ArrayList<Channel3> loadInBackground() {
        ArrayList<Channel3> data = new ArrayList<>();
        if (TextUtils.isEmpty(query)) return data;
        // Only programmes whose time_end is at or after this timestamp match. The subquery further
        // limits each source and channel pair to a single programme row that ends at or after it.
        long ts = ApplicationBase.getCurrentTime();
        final String sql = "SELECT cr.uid_channel FROM " +
                "epgsources s, crosschannels cr, channels c, programs p, multidata mp " +
                "WHERE s.id_epgsource = cr.id_epgsource " +
                " " +
                "AND cr.id_epgsource=c.id_epgsource " +
                "AND mp.field_type='10' " +
                "AND mp.value LIKE ? COLLATE NOCASE " +
                "AND cr.field_type='*' " +
                "AND cr.value=c.id_epgchannel " +
                "AND c.id_epgchannel = p.id_epgchannel " +
                "AND c.id_epgsource=p.id_epgsource " +
                "AND p.id_multidata=mp.id_multidata " +
                "AND p.time_end>='" + ts +
                "' AND p._id IN (" +
                "SELECT p1._id FROM programs p1 " +
                "WHERE p1.time_end>='" + ts + "' " +
                "AND p1.id_epgsource=cr.id_epgsource " +
                "AND p1.id_epgchannel=cr.value " +
                "LIMIT 1) " +
                " ORDER BY cr.uid_channel, p.time_start, s.priority";
        SQLiteDatabase db = EpgDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        Cursor cursor = null;
        try {
            // the search text is bound as a parameter of the LIKE pattern
            cursor = db.rawQuery(sql, new String[]{"%" + query + "%"});
            // ids can hold the same uid more than once when several rows match.
            int columnIndex = cursor.getColumnIndex("uid_channel");
            LinkedList<String> ids = new LinkedList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ids.add(cursor.getString(columnIndex));
                cursor.moveToNext();
            }
            cursor.close();
            // The result follows the order of the shared channel list, not the SQL order. Each
            // channel is added at most once however many rows named it, and a null list yields an
            // empty result.
            ArrayList<Channel3> channels = ChannelsLiveData.getInstance().getChannels();
            if (channels != null) {
                for (Channel3 channel : channels) {
                    if (ids.contains(channel.getUid().toString())) {
                        data.add(channel);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return data;
    }
}
