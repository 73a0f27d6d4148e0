/*
 * Groups channels that share a name, an id value or an EPG entry, and writes one group id per
 * channel through the content provider. mergeChannels seeds a map with every channel id at group 0
 * (ungrouped) and runs a series of SQL matching queries, feeding each returned pair of ids to
 * link. It then writes the map with writeGroups and refreshes ChannelsLiveData. link keeps the
 * groups disjoint: it hands out new ids from nextGroupId and relabels one group when two meet. The
 * db, groups and nextGroupId fields are set by mergeChannels, so the other methods depend on it
 * having started the run.
 */
package team.anterra.player.channels;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import androidx.annotation.NonNull;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.settings.BaseDbHelper;
import app.settings.ChannelsLiveData;
import app.settings.ContentBatcher;
import app.settings.PrefHelper;

import team.anterra.player.BaseContentProvider;

public class ChannelMergeWork extends Worker {
    /**
     * Database opened by mergeChannels and read by every query method.
     */
    public SQLiteDatabase db;
    /**
     * Maps channel id to group id; 0 or a missing entry means ungrouped, and insertion order is
     * the order in which rows are written.
     */
    public LinkedHashMap<Long, Long> groups;
    /**
     * Next unused group id; it starts at 1 so it never collides with the ungrouped marker 0.
     */
    public Long nextGroupId;
    public static String TAG = "ChannelMergeWork";

    public ChannelMergeWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void schedule() {
        try {
            // A failure to cancel is only logged; the new request is still enqueued.
            WorkManager.getInstance().cancelAllWorkByTag(TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(ChannelMergeWork.class);
        builder.addTag(TAG);
        builder.addTag("work_deleteonexit");
        builder.setInitialDelay(0, TimeUnit.SECONDS);
        OneTimeWorkRequest workRequest = builder.build();
        WorkManager.getInstance().enqueue(workRequest);
    }

    @NonNull
    @Override
    public Result doWork() {
        mergeChannels();
        return Result.success();
    }

    /**
     * Self-links are ignored; ids missing from the map count as ungrouped and are inserted by the
     * puts below.
     */
    public void link(long c1, long c2) {
        if (c1 == c2) return;

        Long link1 = groups.get(c1);
        Long link2 = groups.get(c2);
        boolean set1 = (link1 == null || link1 == 0);
        boolean set2 = (link2 == null || link2 == 0);

        // Example with {1:0, 2:0, 3:0} and nextGroupId 1: link(1,2) sets both to 1 and advances
        // the counter to 2; link(3,2) then copies group 1 to channel 3.
        if (set1 && set2) {
            groups.put(c1, nextGroupId);
            groups.put(c2, nextGroupId);

            ++nextGroupId;
        } else if (set1 || set2) {
            if (set1) {
                groups.put(c1, link2);
            } else {
                groups.put(c2, link1);
            }
        } else if (!link1.equals(link2)) {
            // Every member of the second group moves to the first by a full scan of the map, so
            // channels grouped earlier follow their group.
            for (Map.Entry<Long, Long> entry : groups.entrySet()) {
                if (link2.equals(entry.getValue())) entry.setValue(link1);
            }
        }

    }

    public void writeGroups() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        final Context context = getApplicationContext();

        // All existing rows are deleted first, so the provider ends up matching the current map,
        // with ungrouped channels written as group 0.
        context.getContentResolver().delete(BaseContentProvider.virtualPlaylistUri, null, null);
        final ContentBatcher batcher = new ContentBatcher(500);
        // The batcher's writer sends buffered rows through bulkInsert; flush pushes whatever
        // remains after the loop.
        batcher.setWriter((uri, values) -> context.getContentResolver().bulkInsert((Uri) uri, values));
        ContentValues values;
        for (Map.Entry<Long, Long> entry : groups.entrySet()) {
            Long channel = entry.getKey();
            Long group = entry.getValue();
            values = new ContentValues();
            values.put("uid_channel", channel);
            values.put("splitid_channel", group);
            batcher.add(BaseContentProvider.virtualPlaylistUri, values);
        }
        batcher.flush();
    }

    public final void collectNameMatches() {
        // Pairs channels with identical names; each pair comes back in both orders, and the second
        // link finds both already grouped and changes nothing.
        String query = "SELECT c1._id, c2._id" +
                " FROM channels c1, channels c2" +
                " WHERE c1.name=c2.name AND c1._id<>c2._id";

        runQuery(query);
    }
    public final void collectIdMatches() {
        // Pairs channels that share an 'I' multidata value, but only when both channels have the
        // same id_epgsource.
        String query = "SELECT c1.uid_channel, c2.uid_channel" +
                " FROM channels_multidata c1, channels ch1, channels_multidata c2, channels ch2" +
                " WHERE c1.value=c2.value AND c1._id<>c2._id AND c1.field_type='I' AND c2.field_type='I'" +
                " AND ch1._id=c1.uid_channel AND ch2._id=c2.uid_channel AND ch1.id_epgsource=ch2.id_epgsource";

        runQuery(query);
    }
    public final void collectMultidataMatches() {
        // The first pass links channels that share an 'N' multidata value; the second links a
        // channel whose name_low equals another channel's 'N' value.
        String query = "SELECT c1.uid_channel, c2.uid_channel FROM channels_multidata c1, channels_multidata c2 WHERE c1.value=c2.value AND c1._id<>c2._id AND c1.field_type='N' AND c2.field_type='N'";
        runQuery(query);

        query = "SELECT c._id, cm.uid_channel FROM channels c, channels_multidata cm WHERE c.name_low=cm.value AND cm.field_type='N' AND c._id<>cm.uid_channel";
        runQuery(query);
    }
    /**
     * Links the two ids from each result row, so every query passed here must return two integer
     * id columns.
     */
    public final void runQuery(String query) {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        long uid1;
        long uid2;
        Cursor cursor = db.rawQuery(query, null, null);
        // On an empty result isAfterLast is already true after moveToFirst, so the loop body never
        // runs.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            uid1 = cursor.getLong(0);
            uid2 = cursor.getLong(1);
            link(uid1, uid2);
        }
        cursor.close();
    }
    public final void collectEpgMatches() {
        //first match using epgs without tvgid match
        String query;
        // Links a channel whose 'N' multidata value equals the EPG name behind another channel's
        // 'I' entry, within the same EPG source.
        query = "SELECT c._id, temp.uid_channel" +
                " FROM channels c, channels_multidata cm," +
                " (SELECT cm.uid_channel, ce.name, c.id_epgsource FROM channels c, channels_multidata cm, epg_channels ce WHERE c._id=cm.uid_channel AND cm.field_type='I' AND cm.value=ce.id_epgchannel) temp" +
                " WHERE c._id=cm.uid_channel AND cm.field_type='N' AND" +
                " cm.value=temp.name AND c._id<>temp.uid_channel AND c.id_epgsource=temp.id_epgsource";
        runQuery(query);

        //second exactly match using name and epg
        query = "SELECT c._id,temp.uid_channel" +
                " FROM channels c," +
                " (SELECT cm.uid_channel, ce.name, c.id_epgsource FROM channels c, channels_multidata cm, epg_channels ce WHERE c._id=cm.uid_channel AND cm.field_type='I' AND cm.value=ce.id_epgchannel) temp" +
                " WHERE c.name=temp.name AND c._id<>temp.uid_channel AND c.id_epgsource=temp.id_epgsource";
        // This pass requires the channel's own name to equal that EPG name, again within one EPG
        // source.
        runQuery(query);

        //third match only epg by name
        query = "SELECT c._id, ce.id_epgchannel" +
                " FROM channels c, epg_channels ce" +
                " WHERE c.name_low=ce.name" +
                " UNION" +
                " SELECT c._id, ce.id_epgchannel" +
                " FROM channels c, epg_channels ce, channels_multidata cm" +
                " WHERE cm.value=ce.name AND cm.uid_channel=c._id AND cm.field_type='N'" +
                " ORDER BY 2";
        // Rows are sorted by EPG channel id, and UNION drops duplicate pairs; linking each row to
        // the previous one with the same id chains all channels of that EPG id into one group. For
        // example, rows (5,"a"), (9,"a"), (4,"b") link 5 with 9 and leave 4 alone.
        Cursor cursor = db.rawQuery(query, null, null);
        long uid = -1;
        String epg = "";
        String epg_old = "";
        // -1 marks that there is no previous row, so the first row is never linked.
        long uid_old = -1;
        cursor.moveToFirst();
        for (; !cursor.isAfterLast(); cursor.moveToNext()) {
            uid = cursor.getLong(0);
            epg = cursor.getString(1);
            if (uid > -1 && uid_old > -1 && epg_old.equals(epg)) {
                link(uid_old, uid);
            }
            epg_old = epg;
            uid_old = uid;
        }

        if (uid > -1 && uid_old > -1 && epg_old.equals(epg)) {
            link(uid_old, uid);
        }

        cursor.close();
    }

    public boolean hasEpgChannels() {
        Cursor countCursor;
        boolean hasEpgs = false;
        countCursor = db.rawQuery("SELECT count(*) FROM epg_channels", null, null);
        // True only when the count row exists and its value is above zero.
        if (countCursor.moveToFirst() && countCursor.getInt(0) > 0) {
            hasEpgs = true;
        }
        countCursor.close();
        return hasEpgs;
    }

    public void mergeChannels() {
        Context context = getApplicationContext();
        // The map and counter are rebuilt for each run.
        groups = new LinkedHashMap<>();
        nextGroupId = 1L;

        db = BaseDbHelper.getInstance(context).getReadableDatabase();
        db.beginTransaction();
        // Every channel is seeded with group 0 so that unmatched channels are still written out.
        Cursor idsCursor = db.rawQuery("SELECT _id FROM channels ORDER BY 1", null, null);
        for (idsCursor.moveToFirst(); !idsCursor.isAfterLast(); idsCursor.moveToNext()) {
            groups.put(idsCursor.getLong(0), 0L);
        }
        idsCursor.close();

        try {
            // With splitting off, no matching runs and every channel is rewritten as group 0. The
            // order of the passes changes which group ids channels receive, but not which channels
            // end up together.
            if (PrefHelper.isSplitPlaylist(context)) {
                collectIdMatches();
                if (hasEpgChannels()) {
                    collectEpgMatches();
                    collectMultidataMatches();
                }
                collectNameMatches();
            }
            writeGroups();

            // The transaction is marked successful only when every step finished; an exception is
            // logged and the transaction ends unmarked.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // Observers are refreshed whether or not the merge succeeded.
        ChannelsLiveData.getInstance().refresh();
    }
}
