/*
 * Searches the EPG database on a background thread for channels with a matching programme text
 * field and returns those channels. setQuery stores a non-empty query and restarts the load.
 * loadInBackground then reads that query, collects the matching channel uids with one grouped SQL
 * query, and filters the channel list held by ChannelsLiveData against them.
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

public class EpgSearchLoader extends AsyncTaskLoader<ArrayList<Channel3>> {
    /**
     * Written by setQuery on the caller's thread and read by loadInBackground on the loader's
     * worker thread; it stays null until the first non-empty query.
     */
    public String query;

    public EpgSearchLoader(Context context) {
        super(context);
    }

    /**
     * Empty or null text is ignored, so the last results stay and no load starts; cancelling first
     * drops any search still running for the previous text.
     */
    public void setQuery(String query){
        if (!TextUtils.isEmpty(query)){
            this.query = query;
            cancelLoad();
            forceLoad();
        }
    }

    @Override
    public ArrayList<Channel3> loadInBackground() {
        // An empty list is returned when the query is empty, nothing matches, the channel list is
        // null, or any step throws.
        ArrayList<Channel3> result = new ArrayList<>();
        LinkedList<String> uids = new LinkedList<>();

        long now = ApplicationBase.getCurrentTime();
        if (!TextUtils.isEmpty(query)){

            // Only multidata rows with field_type '10' whose value contains the query, ignoring
            // case, count, and only for programmes whose time_end is at or before now; GROUP BY
            // yields one row per uid_channel.
            String sql = "SELECT cr.uid_channel "+
                    "FROM epgsources s, crosschannels cr, channels c, programs p, multidata mp "+
                    "WHERE s.id_epgsource = cr.id_epgsource "+
                    "AND cr.id_epgsource=c.id_epgsource "+
                    "AND mp.field_type='10' "+
                    "AND mp.value LIKE ? COLLATE NOCASE "+
                    "AND cr.field_type='*' "+
                    "AND cr.value=c.id_epgchannel "+
                    "AND c.id_epgchannel = p.id_epgchannel "+
                    "AND c.id_epgsource=p.id_epgsource "+
                    "AND p.id_multidata=mp.id_multidata "+
                    "AND p.time_end<='"+now+"' "+
                    "GROUP by cr.uid_channel "+
                    "ORDER BY cr.uid_channel, p.time_start, s.priority";

            SQLiteDatabase db = EpgDatabaseHelper.getInstance(getContext()).getWritableDatabase();
            Cursor cursor = null;
            try {
                // The query is bound, not spliced in, and wrapped in % on both sides, so "news"
                // matches a value such as "Evening News Hour".
                cursor = db.rawQuery(sql, new String[]{"%" + query + "%"});

                int cUids = cursor.getColumnIndex("uid_channel");
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    uids.add(cursor.getString(cUids));
                }
                cursor.close();

                // Result order follows ChannelsLiveData, not the SQL ordering; uids are compared
                // as strings against each channel's uid.
                ArrayList<Channel3> channels = ChannelsLiveData.getInstance().getChannels();
                if (channels != null){
                    for(Channel3 channel : channels){
                        if (uids.contains(channel.getUid().toString())) result.add(channel);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Closes the cursor only when an exception was thrown before the explicit close.
                if (cursor != null && !cursor.isClosed()) cursor.close();
            }
        }

        return result;
    }
}
