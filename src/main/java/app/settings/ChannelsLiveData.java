/*
 * Keeps one shared, observable list of channels and the state of what is playing: the current
 * channel, whether it plays live or from the archive, the archive position and a timer.
 * buildChannels reads channels per source from the database, numbers them and groups them, writes
 * their EPG cross-channel keys through a batcher and attaches picons. The list is published
 * through postValue or setValue, which both recompute each channel's allowed flag from preferences
 * first, and getValue hands out a freshly sorted copy on every read. Start position, previous and
 * next all pick the list that the stored list mode selects and then locate the current channel in
 * it, wrapping at both ends. reloadAsync and reloadSorted raise the volatile sorting flag while
 * they rebuild the list.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.work.WorkManager;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import team.anterra.player.ApplicationBase;
import team.anterra.player.BaseContentProvider;
import team.anterra.player.channels.ChannelWork;
import team.anterra.player.epg.EPGContentProvider;
import team.anterra.player.works.loader.SourceCheckerWork;

/**
 * LiveData holder for the channel list, used as a lazily created singleton through the public
 * static instance field.
 */
public class ChannelsLiveData extends MutableLiveData<ArrayList<Channel3>> {
    /**
     * Created by getInstance on first use and reset by clearInstance, after which the next
     * getInstance builds a new, empty holder.
     */
    public static ChannelsLiveData instance;
    /**
     * buildChannels and updateSource replace this with the rebuilt copy whose name and source key,
     * or source key and group, match, so later equals lookups find the object now in the list.
     */
    public Channel3 currentChannel;
    /**
     * Null while playing live; setPosition fills it, clearPosition empties it, and
     * getCurrentPosition prefers it to the timer value.
     */
    public Long archivePosition;
    /**
     * Starts at the current time; setCurrentChannel resets it to now and setArchiveChannel
     * overwrites it with the requested archive position.
     */
    public TimedValue timer = new TimedValue(ApplicationBase.getCurrentTime());
    /**
     * Volatile because reloadAsync clears it on a worker thread while other threads read it
     * through isSorting.
     */
    public volatile boolean sorting;
    public PlaybackMode mode = PlaybackMode.live;

    public enum PlaybackMode {
        live,
        archive,
        record
    }

    /**
     * Only drops the reference; the next getInstance call creates a new holder and removes the
     * channels section again.
     */
    public static void clearInstance() {
        instance = null;
    }

    public static ChannelsLiveData getInstance() {
        if (instance == null) {
            Log.d("ListChannelsLiveData", "first init");
            // The channels section is removed while the list is empty; buildChannels adds it back
            // once it returns at least one channel.
            ItemListLiveData.getInstance().removeItem(Section.channels);
            instance = new ChannelsLiveData();
        }
        return instance;
    }

    /**
     * Returns the index of the current channel in the list the preferences select, or 0 when
     * nothing is playing, the channel is not found and no channel shares its source key, or the
     * mode has no list.
     */
    public int getStartPosition() {
        Context context = ApplicationBase.getContext();
        int result = 0;
        if (currentChannel != null) {
            ArrayList<Channel3> list;
            int mode = PrefHelper.getTypeIdLastChannels(context);
            list = new ArrayList<>();
            // Mode 11 always uses the hidden-channel list, even when the filter preference is off;
            // every other mode falls back to the visible list unless filtering is on.
            if (PrefHelper.isFilterEnabled(context) || mode == 11) {
                String query = PrefHelper.getSearchQuery(context);
                String filter = PrefHelper.getFilterValue(context);
                // list modes as stored in the preferences
                switch (mode) {
                    case 0:
                        list = getConfiguredChannels();
                        break;
                    case 1:
                        list = getVisibleChannels();
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 7:
                    case 8:
                        // For these modes the stored search query is passed as the source id and
                        // the filter value as the category, country or tag to match.
                        list = filterChannels(mode, query, filter);
                        break;
                    case 5:
                        list = getSourceChannels(query);
                        break;
                    case 9:
                        list = getBaseChannels();
                        break;
                    case 10:
                        list = FavoritesLiveData.getInstance().getValue();
                        break;
                    case 11:
                        list = getFilteredChannels();
                        break;
                    // An unknown mode keeps the empty list, so the method returns 0.
                    default:
                        break;
                }
            } else {
                list = getVisibleChannels();
            }
            int index;
            // Uses Channel3.equals; when that fails the loop below matches case-insensitively on
            // source key and name instead.
            index = list.indexOf(currentChannel);
            // Fallback: an exact source key plus name match returns at once; otherwise the index
            // of the last channel with the same source key is kept. Example: list [A(x), B(x),
            // C(y)] and current D of source x gives 1; if no channel has source x the result is 0.
            if (index == -1) {
                index = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (currentChannel.getSourceKey().equalsIgnoreCase(list.get(i).getSourceKey())) {
                        if (currentChannel.getName().equalsIgnoreCase(list.get(i).getName())) {
                            return i;
                        } else {
                            index = i;
                        }
                    }
                }
            }
            result = index;
        }
        return result;
    }

    /**
     * Same lookup as getStartPosition, but always against the hidden-channel list from
     * getFilteredChannels, whatever the preferences say.
     */
    public int getHiddenStartPosition() {
        ApplicationBase.getContext();
        int result = 0;
        if (currentChannel != null) {
            ArrayList<Channel3> list;
            list = getFilteredChannels();
            int index;
            index = list.indexOf(currentChannel);
            if (index == -1) {
                index = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (currentChannel.getSourceKey().equalsIgnoreCase(list.get(i).getSourceKey())) {
                        if (currentChannel.getName().equalsIgnoreCase(list.get(i).getName())) {
                            return i;
                        } else {
                            index = i;
                        }
                    }
                }
            }
            result = index;
        }
        return result;
    }

    /**
     * Rebuilds the recent-channels list from three parallel preference lists; the i-th entries are
     * passed to findChannelByIds as url, name and number, and unresolved entries are skipped.
     */
    public ArrayList<Channel3> getConfiguredChannels() {
        Context context = ApplicationBase.getContext();
        ArrayList<Channel3> result = new ArrayList<>();
        ArrayList<String> sourceIds = PrefHelper.getLastChannelsUrl(context);
        ArrayList<String> groupIds = PrefHelper.getLastChannels(context);
        ArrayList<String> channelIds = PrefHelper.getLastChannelsNum(context);
        // All three lists must be non-empty; the loop follows the url list, and a shorter name or
        // number list yields "" for its missing entries.
        if (sourceIds != null && !sourceIds.isEmpty() && groupIds != null && !groupIds.isEmpty() && channelIds != null && !channelIds.isEmpty()) {
            for (int i = 0; i < sourceIds.size(); i++) {
                String id = sourceIds.size() > i ? sourceIds.get(i) : "";
                String name = groupIds.size() > i ? groupIds.get(i) : "";
                String group = channelIds.size() > i ? channelIds.get(i) : "";
                Channel3 cd = findChannelByIds(id, name, group);
                // Precedence groups this as (enabled and available) or TV device, so on a TV every
                // channel that is found is kept.
                if (cd != null && (cd.isEnabled(ApplicationBase.getContext()) && cd.isAvailable(ApplicationBase.getContext()) || DeviceInfo.isTvDevice())) {
                    result.add(cd);
                }
            }
        }
        return result;
    }

    /**
     * Collects channels that are not available but are enabled (or any unavailable channel on a
     * TV); this is the list behind mode 11.
     */
    public ArrayList<Channel3> getFilteredChannels() {
        ArrayList<Channel3> list = getValue();
        ArrayList<Channel3> result = new ArrayList<>();
        // getValue never returns null, so an empty store gives an empty result.
        if (!list.isEmpty()) {
            for (Channel3 channelItem : list) {
                if (!channelItem.isAvailable(ApplicationBase.getContext()) && (channelItem.isEnabled(ApplicationBase.getContext()) || DeviceInfo.isTvDevice())) {
                    result.add(channelItem);
                }
            }
        }
        return result;
    }

    /**
     * Enqueues one SourceCheckerWork per enabled source of type "PB"; the two methods after it do
     * the same for types "PO" and "P".
     */
    public void checkPendingSources() {
        Context context = ApplicationBase.getContext();
        ArrayList<Pair<String, String>> pairs = BaseDbHelper.getEnabledSourcesOfType(context, "PB");
        for (Pair<String, String> pair : pairs) {
            SourceCheckerWork.enqueue(pair);
        }
    }

    public void checkOrderSources() {
        Context context = ApplicationBase.getContext();
        ArrayList<Pair<String, String>> pairs = BaseDbHelper.getEnabledSourcesOfType(context, "PO");
        for (Pair<String, String> pair : pairs) {
            SourceCheckerWork.enqueue(pair);
        }
    }

    public void checkSources() {
        Context context = ApplicationBase.getContext();
        ArrayList<Pair<String, String>> pairs = BaseDbHelper.getEnabledSourcesOfType(context, "P");
        for (Pair<String, String> pair : pairs) {
            SourceCheckerWork.enqueue(pair);
        }
    }

    /**
     * Covers the three playlist types in one query, each returned pair enqueued as its own check.
     */
    public void checkPlaylistSources() {
        Context context = ApplicationBase.getContext();
        ArrayList<Pair<String, String>> pairs = BaseDbHelper.getSourcePairsByThreeTypes(context, "PO", "P", "PB");
        for (Pair<String, String> pair : pairs) {
            SourceCheckerWork.enqueue(pair);
        }
    }

    /**
     * Synchronous rebuild of every channel from the four source types, ordered by where each
     * channel's source id sits in sourceOrder; refreshSorting runs it on a new thread.
     */
    public void reloadSorted() {
        Context context = ApplicationBase.getContext();
        sorting = true;
        ArrayList<Long> sourceOrder = BaseDbHelper.getSourceIdsByFourTypes(context, "P", "PO", "PB", "PC");
        ArrayList<Channel3> channels;
        channels = loadChannels(sourceOrder);
        // Collections.sort is stable, so channels keep their built order within a source. Example:
        // sourceOrder [7, 3] gives source 7 the key 0 and source 3 the key 1, so source 7 comes
        // first.
        Collections.sort(channels, (item1, item2) -> sourceOrder.indexOf(item1.sourceId) - sourceOrder.indexOf(item2.sourceId));
        // Cleared before posting, so observers reacting to the new value already see isSorting
        // false.
        sorting = false;
        postValue(channels);
        // The order manager is refreshed only after the new list has been posted.
        ChannelOrderManager.getInstance().refresh();
    }

    /**
     * Starts a worker that rebuilds every channel; the sorting flag is raised on the calling
     * thread so isSorting reads true as soon as this returns.
     */
    public void reloadAsync() {
        Context context = ApplicationBase.getContext();
        sorting = true;
        new Thread(() -> {
            ArrayList<Long> sourceOrder = BaseDbHelper.getSourceIdsByFourTypes(context, "P", "PO", "PB", "PC");
            ArrayList<Channel3> channels;
            try {
                channels = loadChannels(sourceOrder);
                postValue(channels);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs whether or not the build failed, so the flag never stays raised.
            sorting = false;
            ChannelOrderManager.getInstance().refresh();
        }).start();
    }

    /**
     * The key "all" makes buildChannels read every source and first clear the cross-channel rows
     * whose field_type is not '*'.
     */
    public ArrayList<Channel3> loadChannels(ArrayList<Long> sources) {
        return buildChannels("all", sources);
    }

    /**
     * Builds merged channels from the virtual_playlist table, only when the split-playlist
     * preference is on, and then swaps them into the stored list; with the preference off it
     * returns an empty list and posts nothing.
     */
    public ArrayList<Channel3> loadVirtualPlaylist() {
        Context context = ApplicationBase.getContext();
        ArrayList<Channel3> result = new ArrayList<>();
        if (PrefHelper.isSplitPlaylist(context)) {
            SQLiteDatabase sdb = BaseDbHelper.getInstance(context).getReadableDatabase();
            Cursor cursor = null;
            Channel3 cd = null;
            try {
                // Three row groups are unioned: rows with a base id, rows with a split id, and
                // rows with neither; ORDER BY 1,2,3,4 keeps rows of one base or split id next to
                // each other, which the folding loop depends on.
                cursor = sdb.rawQuery("SELECT 1 order_view, baseid_channel, splitid_channel, uid_channel, id_source FROM virtual_playlist vp, channels c WHERE vp.baseid_channel>0 AND vp.uid_channel=c._id " +
                        "UNION SELECT 2, baseid_channel, splitid_channel, uid_channel, id_source FROM virtual_playlist vp, channels c WHERE vp.uid_channel=c._id AND vp.splitid_channel>0 " +
                        "UNION SELECT 3, baseid_channel, splitid_channel, uid_channel, id_source FROM virtual_playlist vp, channels c WHERE vp.uid_channel=c._id AND vp.splitid_channel=0 AND vp.baseid_channel=0 ORDER BY 1,2,3,4", null);
                int uidx = cursor.getColumnIndex("uid_channel");
                int splitidx = cursor.getColumnIndex("splitid_channel");
                int baseidx = cursor.getColumnIndex("baseid_channel");
                cursor.moveToFirst();
                long baseId, splitId;
                long vBaseChannel = -1;
                long vSplitChannel = -1;
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(uidx);
                    splitId = cursor.getLong(splitidx);
                    baseId = cursor.getLong(baseidx);
                    Channel3 ch = Channel3.getById(context, uid);
                    if (ch != null) {
                        // A row joins the channel being built when its nonzero base id or split id
                        // equals that of the previous resolved row. Example: rows (split 4, uid
                        // 10), (split 4, uid 11), (split 5, uid 12) yield "0-4" holding 10 and 11,
                        // and "0-5" holding 12.
                        if (cd != null && ((baseId > 0 && baseId == vBaseChannel) || (splitId > 0 && splitId == vSplitChannel))) {
                            cd.addChannel(ch);
                        } else {
                            cd = new Channel3(ch);
                            // Only channels started by a row with a split id are returned; a
                            // channel started by any other row is built to absorb the rows that
                            // follow it but is not added to the result.
                            if (splitId > 0) {
                                cd.setGroupId("0-" + splitId);
                                result.add(cd);
                            }
                        }
                        // Updated only for rows whose channel exists, so a missing channel row
                        // does not split a run of equal ids.
                        vSplitChannel = splitId;
                        vBaseChannel = baseId;
                    }
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            // Runs even when the query failed, in which case every stored "0-" channel is dropped
            // and none is added back.
            mergeChannels(result);
        }
        return result;
    }

    /**
     * Returns the channels of one source, matching its id as text case-insensitively, skipping
     * disabled channels and applying the same enabled, available or TV rule as the visible list.
     */
    public ArrayList<Channel3> getSourceChannels(String sourceId) {
        ArrayList<Channel3> result = new ArrayList<>();
        for (Channel3 ch : getValue()) {
            if (!ch.isDisabled()) {
                if (ch.sourceId.toString().equalsIgnoreCase(sourceId)) {
                    if (ch.isEnabled(ApplicationBase.getContext()) && ch.isAvailable(ApplicationBase.getContext()) || DeviceInfo.isTvDevice()) {
                        result.add(ch);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Narrows the visible list by source and by list mode: 2 and 6 test categories, 3 and 7
     * countries, 4 and 8 tags; other modes add nothing.
     */
    public ArrayList<Channel3> filterChannels(int mode, String sourceId, String value) {
        ArrayList<Channel3> result = new ArrayList<>();
        for (Channel3 ch : getVisibleChannels()) {
            boolean searchMatch = true;
            // An empty source id means every source; sourceId and value must not be null.
            if (!sourceId.isEmpty()) {
                searchMatch = sourceId.equalsIgnoreCase(ch.sourceId.toString());
            }
            if (!ch.isDisabled() && searchMatch && (ch.isEnabled(ApplicationBase.getContext()) && ch.isAvailable(ApplicationBase.getContext()) || DeviceInfo.isTvDevice())) {
                // With a value, the channel's list must contain it exactly (List.contains is
                // case-sensitive); with an empty value, any channel that has at least one entry of
                // that kind is kept.
                if (!value.isEmpty()) {
                    if ((mode == 2 || mode == 6) && ch.getCategories().contains(value)) {
                        result.add(ch);
                    } else if ((mode == 4 || mode == 8) && ch.getTags().contains(value)) {
                        result.add(ch);
                    } else if ((mode == 3 || mode == 7) && ch.getCountries().contains(value)) {
                        result.add(ch);
                    }
                } else {
                    if ((mode == 2 || mode == 6) && !ch.getCategories().isEmpty()) {
                        result.add(ch);
                    } else if ((mode == 4 || mode == 8) && !ch.getTags().isEmpty()) {
                        result.add(ch);
                    } else if ((mode == 3 || mode == 7) && !ch.getCountries().isEmpty()) {
                        result.add(ch);
                    }
                }
            }
        }
        // Without a source filter, results are reordered by the position of each source id in
        // ChannelOrderManager's list; a source missing from it gets -1 and sorts first, and the
        // stable sort keeps each source's own order.
        if (sourceId.isEmpty()) {
            ArrayList<Long> orderValues = new ArrayList<>();
            ArrayList<Channel2> orderList = ChannelOrderManager.getInstance().getValue();
            for (Channel2 bc : orderList) {
                orderValues.add(bc.getId());
            }
            Collections.sort(result, (item1, item2) -> orderValues.indexOf(item1.sourceId) - orderValues.indexOf(item2.sourceId));
        }
        return result;
    }

    /**
     * Favourites counterpart of getConfiguredChannels, read from the three favourite preference
     * lists; with all set to true, enabled channels are kept even when they are not available.
     */
    public ArrayList<Channel3> getSourceChannels(boolean all) {
        Context context = ApplicationBase.getContext();
        ArrayList<Channel3> result = new ArrayList<>();
        ArrayList<String> sourceIds = PrefHelper.getFavChannelsUrl(context);
        ArrayList<String> groupIds = PrefHelper.getFavChannelsRaw(context);
        ArrayList<String> channelIds = PrefHelper.getFavChannels(context);
        if (sourceIds != null && !sourceIds.isEmpty() && groupIds != null && !groupIds.isEmpty() && channelIds != null && !channelIds.isEmpty()) {
            for (int i = 0; i < sourceIds.size(); i++) {
                String id = sourceIds.size() > i ? sourceIds.get(i) : "";
                String name = groupIds.size() > i ? groupIds.get(i) : "";
                String group = channelIds.size() > i ? channelIds.get(i) : "";
                Channel3 cd = findChannelByIds(id, name, group);
                if (cd != null && (cd.isEnabled(ApplicationBase.getContext()) && (cd.isAvailable(ApplicationBase.getContext()) || all) || DeviceInfo.isTvDevice())) {
                    result.add(cd);
                }
            }
        }
        return result;
    }

    /**
     * getValue copies only the list, so clearPicons empties the picons of the stored channel
     * objects themselves; posting the list then recomputes their allowed flags.
     */
    public void reapplyStates() {
        ArrayList<Channel3> channels = getValue();
        for (Channel3 ch : channels) {
            ch.clearPicons();
        }
        postValue(channels);
    }

    /**
     * Gives each channel in the list its picons from the picons table and returns the same list;
     * the channels are changed in place.
     */
    public ArrayList<Channel3> attachPicons(ArrayList<Channel3> channels) {
        Context context = ApplicationBase.getContext();
        SQLiteDatabase sdb = BaseDbHelper.getInstance(context).getReadableDatabase();
        // Runs in one transaction so the removal of picon rows of deleted sources is rolled back
        // if a later step throws.
        sdb.beginTransaction();
        Cursor cursor = null;
        try {
            sdb.delete("picons", "id_source NOT IN(SELECT id_source FROM sources)", null);
            // Enabled picon records with a url, grouped by the channel name stored in the record;
            // several records may share one name.
            MultiValueMap<String, ChannelRecord> stream = new MultiValueMap<>();
            ChannelRecord rec;
            cursor = sdb.rawQuery("SELECT * FROM picons", null);
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    rec = new ChannelRecord(cursor);
                    if (rec.isEnabled() && !TextUtils.isEmpty(rec.getUrl())) {
                        stream.put(rec.getChannelName(), rec);
                    }
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Closed as soon as every row has been read into the map, before the per-channel loop.
            cursor.close();
            for (Channel3 entry : channels) {
                // Candidates come from four keys in this order: the lowercased channel name, the
                // shared "all_channels" key, epgKey and epgKeyAlt; duplicates between them are not
                // removed.
                ArrayList<ChannelRecord> val = stream.get(entry.getName().toLowerCase());
                entry.clearPicons();
                if (val == null) {
                    val = new ArrayList<>();
                }
                ArrayList<ChannelRecord> allChannels = stream.get("all_channels");
                if (allChannels != null) {
                    val.addAll(allChannels);
                }
                if (!TextUtils.isEmpty(entry.epgKey)) {
                    ArrayList<ChannelRecord> epgList = stream.get(entry.epgKey);
                    if (epgList != null) {
                        val.addAll(epgList);
                    }
                }
                if (!TextUtils.isEmpty(entry.epgKeyAlt)) {
                    ArrayList<ChannelRecord> epgList = stream.get(entry.epgKeyAlt);
                    if (epgList != null) {
                        val.addAll(epgList);
                    }
                }
                if (AppConfig.isSortByOrder()) {
                    // Ascending by idOrder; null entries compare as equal.
                    Collections.sort(val, (r1, r2) -> {
                        if (r1 != null && r2 != null) {
                                return r1.getIdOrder() - r2.getIdOrder();
                        }
                        return 0;
                    });
                }
                for (ChannelRecord pr : val) {
                    entry.addPicon(pr);
                }
            }
            // Reached only if every step succeeded; otherwise endTransaction discards the deletion
            // of orphaned picon rows.
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            sdb.endTransaction();
        }
        return channels;
    }

    /**
     * True as soon as one channel is available and either enabled or on a TV device; unlike the
     * visible list, a TV does not make an unavailable channel count.
     */
    public boolean hasPlayableChannels() {
        ArrayList<Channel3> items;
        items = getValue();
        if (!items.isEmpty()) {
            for (Channel3 channelItem : items) {
                if (channelItem.isAvailable(ApplicationBase.getContext()) && (channelItem.isEnabled(ApplicationBase.getContext()) || DeviceInfo.isTvDevice())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void refreshChannels() {
        ArrayList<Channel3> channels = getValue();
        // attachPicons changes the shared channel objects in place; posting a new list gives
        // observers a changed value to react to.
        attachPicons(channels);
        postValue(new ArrayList<>(channels));
    }

    /**
     * Returns to live playback; when leaving archive mode the timer value is saved as the last
     * play time of the current channel, so currentChannel must be set while the mode is archive.
     */
    public void clearPosition() {
        archivePosition = null;
        if (mode == PlaybackMode.archive) {
            PrefHelper.setPlayLastTime(ApplicationBase.getContext(), currentChannel.getId(), timer.getValue());
        }
        mode = PlaybackMode.live;
    }

    /**
     * Order of preference: the archive position, then the timer value, then 0.
     */
    public Long getCurrentPosition() {
        if (archivePosition != null) {
            return archivePosition;
        }
        if (timer != null) {
            return timer.getValue();
        }
        return 0L;
    }

    /**
     * setCurrentChannel resets the mode to live and the timer to now first, then the timer takes
     * the archive position; the mode becomes archive only when the channel is seekable. The
     * parameter shadows the field, which stays as it was, and must not be null because it is
     * unboxed.
     */
    public void setArchiveChannel(Channel3 channel, Long archivePosition) {
        setCurrentChannel(channel);
        this.timer.setValue(archivePosition.longValue());
        if (isCurrentStarted()) {
            mode = PlaybackMode.archive;
        }
    }

    /**
     * A channel counts as started when it is seekable at position 0; setPosition,
     * setArchiveChannel and getCurrentProgram depend on this.
     */
    public boolean isCurrentStarted() {
        return currentChannel != null && currentChannel.isSeekable(0L);
    }

    /**
     * Returns the first case-insensitive name match in sorted order, or null; key must not be
     * null.
     */
    public Channel3 findChannelByName(String key) {
        for (Channel3 ch : getValue()) {
            if (key.equalsIgnoreCase(ch.getName())) {
                return ch;
            }
        }
        return null;
    }

    /**
     * Falls back to the first recent channel when nothing is current; null when the recent list is
     * empty as well.
     */
    public Channel3 getCurrentOrFirst() {
        Channel3 result = getCurrentChannel();
        if (result == null) {
            ArrayList<Channel3> channels;
            channels = getConfiguredChannels();
            if (!channels.isEmpty()) {
                result = channels.get(0);
            }
        }
        return result;
    }

    /**
     * Needs a current channel with an id; the list is chosen as in getStartPosition, except that
     * mode 1 and unknown modes use the visible list.
     */
    public Channel3 getPreviousChannel() {
        Context ctx = ApplicationBase.getContext();
        if (currentChannel != null && currentChannel.getId() != null) {
            ArrayList<Channel3> channels = new ArrayList<>();
            int mode = PrefHelper.getTypeIdLastChannels(ctx);
            String query = PrefHelper.getSearchQuery(ctx);
            String value = PrefHelper.getFilterValue(ctx);
            if (PrefHelper.isFilterEnabled(ctx) || mode == 11) {
                switch (mode) {
                    case 0:
                        channels = getConfiguredChannels();
                        break;
                    case 5:
                        channels = getSourceChannels(query);
                        break;
                    case 9:
                        channels = getBaseChannels();
                        break;
                    case 10:
                        channels = FavoritesLiveData.getInstance().getValue();
                        break;
                    case 11:
                        channels = getFilteredChannels();
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 7:
                    case 8:
                        channels = filterChannels(mode, query, value);
                        break;
                    default:
                        channels = getVisibleChannels();
                }
            } else {
                channels = getVisibleChannels();
            }
            // When the current channel is not in the list, the first channel with the same group
            // id, or with the same source id and source key, is the anchor; null when there is
            // none.
            int index = channels.indexOf(currentChannel);
            if (index != -1) {
                // Wraps at the front: from index 0 the last channel is returned.
                return previousOf(index, channels);
            } else {
                for (Channel3 item : channels) {
                    if (currentChannel.getGroupId().equals(item.getGroupId()) ||
                            (currentChannel.sourceId.equals(item.sourceId) &&
                                    currentChannel.getSourceKey().equals(item.getSourceKey()))) {
                        return previousOf(channels.indexOf(item), channels);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Mirror of getPreviousChannel, stepping forward and wrapping from the last channel to the
     * first.
     */
    public Channel3 getNextChannel() {
        Context ctx = ApplicationBase.getContext();
        if (currentChannel != null && currentChannel.getId() != null) {
            ArrayList<Channel3> channels = new ArrayList<>();
            int mode = PrefHelper.getTypeIdLastChannels(ctx);
            String query = PrefHelper.getSearchQuery(ctx);
            String value = PrefHelper.getFilterValue(ctx);
            if (PrefHelper.isFilterEnabled(ctx) || mode == 11) {
                switch (mode) {
                    case 0:
                        channels = getConfiguredChannels();
                        break;
                    case 5:
                        channels = getSourceChannels(query);
                        break;
                    case 9:
                        channels = getBaseChannels();
                        break;
                    case 10:
                        channels = FavoritesLiveData.getInstance().getValue();
                        break;
                    case 11:
                        channels = getFilteredChannels();
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 7:
                    case 8:
                        channels = filterChannels(mode, query, value);
                        break;
                    default:
                        channels = getVisibleChannels();
                }
            } else {
                channels = getVisibleChannels();
            }
            int index = channels.indexOf(currentChannel);
            if (index != -1) {
                return nextOf(index, channels);
            } else {
                for (Channel3 item : channels) {
                    if (currentChannel.getGroupId().equals(item.getGroupId()) ||
                            (currentChannel.sourceId.equals(item.sourceId) &&
                                    currentChannel.getSourceKey().equals(item.getSourceKey()))) {
                        return nextOf(channels.indexOf(item), channels);
                    }
                }
            }
        }
        return null;
    }

    /**
     * The programme of the channel at the time, or null when the EPG has none
     */
    public EpgProgram getProgram(Long channelId, long time) {
        // Asks the EPG for a single entry at the given time in the local EPG language and keeps it
        // only if containsTime confirms that it covers that time.
        if (channelId != null && ApplicationBase.getContext() != null) {
            ArrayList<EpgProgram> programs = EpgListBuilder.queryEntries(channelId, PrefHelper.getLocalEpgLang(ApplicationBase.getContext()), Long.valueOf(time), 1);
            if (programs != null && programs.size() > 0 && programs.get(0).containsTime(time)) {
                return programs.get(0);
            }
        }
        return null;
    }

    /**
     * Never returns null: without a channel or an EPG entry it returns EpgProgram.forTime(time),
     * which lets getNextProgram and getPrevProgram read its times.
     */
    public EpgProgram getProgram(Channel3 channel, long time) {
        EpgProgram program = channel != null ? getProgram(channel.getId(), time) : null;
        return program != null ? program : EpgProgram.forTime(time);
    }

    /**
     * Null unless the current channel is seekable; the program is looked up at the current
     * position, archive or timer.
     */
    public EpgProgram getCurrentProgram() {
        if (isCurrentStarted()) {
            if (currentChannel != null) {
                return getProgram(currentChannel, getCurrentPosition());
            }
        }
        return null;
    }

    /**
     * Re-applies the timer value as an archive position; does nothing unless the current channel
     * is seekable.
     */
    public void restorePosition() {
        setPosition(timer.getValue());
    }

    public PlaybackMode getMode() {
        return mode;
    }

    /**
     * Ignored unless the current channel is seekable; otherwise saves the position as the
     * channel's last play time, stores it and switches to archive mode.
     */
    public void setPosition(long newPosition) {
        if (isCurrentStarted()) {
            PrefHelper.setPlayLastTime(ApplicationBase.getContext(), currentChannel.getId(), newPosition);
            archivePosition = newPosition;
            mode = PlaybackMode.archive;
        }
    }

    /**
     * A channel whose getType equals uniqueKey is returned at once; otherwise the first channel
     * with the same source id (null-aware) and an equal number is returned, or null.
     */
    public Channel3 findChannel(String uniqueKey, Long sourceId, String number) {
        Channel3 first = null;
        for (Channel3 channelItem : getValue()) {
            if (channelItem.getType().equals(uniqueKey)) {
                return channelItem;
            } else if (first == null && Objects.equals(sourceId, channelItem.sourceId) && channelItem.getNumber().equals(number)) {
                first = channelItem;
            }
        }
        return first;
    }

    /**
     * Among channels whose mrl equals url, one whose number matches case-insensitively wins at
     * once; otherwise the last mrl match is returned. Example: matches numbered 3 and 5 with
     * number "9" return the one that sorts later.
     */
    public Channel3 findChannelByIds(String url, String name, String number) {
        Channel3 first = null;
        for (Channel3 channelItem : getValue()) {
            if (channelItem.getMrl().equals(url)) {
                if (number.equalsIgnoreCase(channelItem.getNumber())) {
                    return channelItem;
                } else {
                    first = channelItem;
                }
            }
        }
        return first;
    }

    /**
     * buildChannels prefixes groups with a source position that starts at 1, so "0-" groups come
     * from loadVirtualPlaylist's split channels.
     */
    public ArrayList<Channel3> getBaseChannels() {
        ArrayList<Channel3> result = new ArrayList<>();
        for (Channel3 channelItem : getValue()) {
            if (channelItem.isBaseChannel() && channelItem.getGroupId().startsWith("0-")) {
                result.add(channelItem);
            }
        }
        return result;
    }

    /**
     * Works on a copy of getValue and sorts again after filtering; on a TV device every channel is
     * included.
     */
    public ArrayList<Channel3> getVisibleChannels() {
        ArrayList<Channel3> result = new ArrayList<>();
        ArrayList<Channel3> value = new ArrayList<>(getValue());
        for (Channel3 cd : value) {
            if ((cd.isEnabled(ApplicationBase.getContext()) && cd.isAvailable(ApplicationBase.getContext())) || DeviceInfo.isTvDevice()) {
                result.add(cd);
            }
        }
        sortChannels(result);
        return result;
    }

    public ArrayList<Channel3> getAllChannels() {
        return getVisibleChannels();
    }

    /**
     * Gathers categories, countries and tags of the visible channels, optionally of one source
     * (empty id means all), and passes them through StringUtils.distinctFormatted.
     */
    public ArrayList<String> getAllCategories(String sourceId) {
        ArrayList<String> result = new ArrayList<>();
        for (Channel3 channelItem : getVisibleChannels()) {
            boolean match = true;
            if (!sourceId.isEmpty()) {
                match = sourceId.equalsIgnoreCase(channelItem.sourceId.toString());
            }
            if (match) {
                result.addAll(channelItem.getCategories());
                result.addAll(channelItem.getCountries());
                result.addAll(channelItem.getTags());
            }
        }
        return StringUtils.distinctFormatted(result);
    }

    /**
     * TYPE uses the filter codes 2 for categories, 3 for countries and 4 for tags; any other value
     * returns an empty result.
     */
    public ArrayList<String> getCategories(int TYPE, String sourceId) {
        ArrayList<String> result = new ArrayList<>();
        for (Channel3 channelItem : getVisibleChannels()) {
            boolean match = true;
            if (!sourceId.isEmpty()) {
                match = sourceId.equalsIgnoreCase(channelItem.sourceId.toString());
            }
            if (match && TYPE == 2) {
                result.addAll(channelItem.getCategories());
            } else if (match && TYPE == 3) {
                result.addAll(channelItem.getCountries());
            } else if (match && TYPE == 4) {
                result.addAll(channelItem.getTags());
            }
        }
        return StringUtils.distinctFormatted(result);
    }

    /**
     * Returns 0 for an empty list or when no order position is above 0.
     */
    public int getMaxOrder() {
        int maxOrder = 0;
        for (Channel3 channel : getValue()) {
            if (channel.getOrderPosition() > maxOrder) {
                maxOrder = channel.getOrderPosition();
            }
        }
        return maxOrder;
    }

    public Channel3 getCurrentChannel() {
        return currentChannel;
    }

    /**
     * Always returns to live playback with the timer at now; archivePosition is left as it is.
     */
    public void setCurrentChannel(Channel3 channel) {
        currentChannel = channel;
        timer.setValue(ApplicationBase.getCurrentTime());
        mode = PlaybackMode.live;
    }

    /**
     * True only in live mode when both source keys are non-empty and equal and the ids are equal;
     * two null ids count as equal.
     */
    public boolean isCurrent(Channel3 channel) {
        boolean result = false;
        if (mode != null) {
            if (currentChannel != null && channel != null
                    && !TextUtils.isEmpty(currentChannel.getSourceKey()) && !TextUtils.isEmpty(channel.getSourceKey())
                    && mode == PlaybackMode.live
                    && currentChannel.getSourceKey().equals(channel.getSourceKey())
                    && Objects.equals(currentChannel.getId(), channel.getId())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Never null: returns a new list, sorted by sortChannels, holding the stored channel objects,
     * so changing the list leaves the stored value alone while changing a channel does not.
     */
    @Override
    @NonNull
    public ArrayList<Channel3> getValue() {
        ArrayList<Channel3> list = new ArrayList<>();
        if (super.getValue() != null) {
            list = new ArrayList<>(super.getValue());
            sortChannels(list);
        }
        return list;
    }

    /**
     * Reposting the same channels makes postValue recompute every allowed flag from the current
     * preferences.
     */
    public void notifyChannelsChanged() {
        postValue(new ArrayList<>(getValue()));
    }

    /**
     * A channel is allowed only if its show flag, keyed by source id plus lowercased name, is on
     * and every category ("ch_2_"), tag ("ch_4_") and country ("ch_3_") key with the lowercased
     * entry is enabled. Example: source 12, "News One", category "Sport" checks "12news one" and
     * "ch_2_sport".
     */
    @Override
    public void postValue(ArrayList<Channel3> channels) {
        // The caller's list is copied, so later changes to it do not reach the stored value; the
        // flags are set on the shared channel objects before delivery.
        ArrayList<Channel3> vis = new ArrayList<>(channels);
        for (Channel3 ch : vis) {
            ArrayList<String> groups = ch.getCategories();
            ArrayList<String> tags = ch.getTags();
            ArrayList<String> countries = ch.getCountries();
            boolean show = PrefHelper.isShowChFlag(ApplicationBase.getContext(), ch.sourceId + ch.getName().toLowerCase());
            if (show) {
                for (String entry : groups) {
                    if (!PrefHelper.isItemEnabled(ApplicationBase.getContext(), "ch_2_" + entry.toLowerCase())) {
                        show = false;
                        break;
                    }
                }
            }
            if (show) {
                for (String entry : tags) {
                    if (!PrefHelper.isItemEnabled(ApplicationBase.getContext(), "ch_4_" + entry.toLowerCase())) {
                        show = false;
                        break;
                    }
                }
            }
            if (show) {
                for (String entry : countries) {
                    if (!PrefHelper.isItemEnabled(ApplicationBase.getContext(), "ch_3_" + entry.toLowerCase())) {
                        show = false;
                        break;
                    }
                }
            }
            ch.setAllowed(show);
        }
        // LiveData delivers a posted value on the main thread later, so a getValue right after may
        // still return the previous list.
        super.postValue(vis);
    }

    /**
     * Same allowed-flag rules as postValue, but the value is stored at once; LiveData requires
     * setValue to be called on the main thread.
     */
    @Override
    public void setValue(ArrayList<Channel3> channels) {
        ArrayList<Channel3> vis = new ArrayList<>(channels);
        for (Channel3 ch : vis) {
            ArrayList<String> groups = ch.getCategories();
            ArrayList<String> tags = ch.getTags();
            ArrayList<String> countries = ch.getCountries();
            boolean show = PrefHelper.isShowChFlag(ApplicationBase.getContext(), ch.sourceId + ch.getName().toLowerCase());
            if (show) {
                for (String entry : groups) {
                    if (!PrefHelper.isItemEnabled(ApplicationBase.getContext(), "ch_2_" + entry.toLowerCase())) {
                        show = false;
                        break;
                    }
                }
            }
            if (show) {
                for (String entry : tags) {
                    if (!PrefHelper.isItemEnabled(ApplicationBase.getContext(), "ch_4_" + entry.toLowerCase())) {
                        show = false;
                        break;
                    }
                }
            }
            if (show) {
                for (String entry : countries) {
                    if (!PrefHelper.isItemEnabled(ApplicationBase.getContext(), "ch_3_" + entry.toLowerCase())) {
                        show = false;
                        break;
                    }
                }
            }
            ch.setAllowed(show);
        }
        super.setValue(vis);
    }

    /**
     * Orders by the numeric position first and by order position within one position. Example:
     * positions "2" and "1" sort the "1" channel first; two channels at "1" with orders 5 and 3
     * put order 3 first.
     */
    public void sortChannels(ArrayList<Channel3> list) {
        Collections.sort(list, (item1, item2) -> {
                try {
                    int n1 = Integer.parseInt(item1.getPosition()) * 1000;
                    int n2 = Integer.parseInt(item2.getPosition()) * 1000;
                    if (n1 == n2) {
                        n1 = item1.getOrderPosition();
                        n2 = item2.getOrderPosition();
                    }
                    return n1 - n2;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return 0;
                }
        });
    }

    /**
     * Finds the program at the current position, then asks for the one just after its end; null
     * only when there is no current channel.
     */
    public EpgProgram getNextProgram() {
        EpgProgram next;
        Channel3 current;
        current = getCurrentChannel();
        if (current != null) {
            EpgProgram currentInfo = getProgram(current, getCurrentPosition());
            next = getProgram(current, currentInfo.getEndTime() + 1L);
            if (next != null && current.isInArchive(next.getStartTime())) {
                return next;
            }
        } else {
            next = null;
        }
        return next;
    }

    /**
     * Mirror of getNextProgram, looking just before the start of the current program.
     */
    public EpgProgram getPrevProgram() {
        EpgProgram prev;
        Channel3 current;
        current = getCurrentChannel();
        if (current != null) {
            EpgProgram currentInfo = getProgram(current, getCurrentPosition());
            prev = getProgram(current, currentInfo.getStartTime() - 1L);
            if (prev != null && current.isInArchive(prev.getStartTime())) {
                return prev;
            }
        } else {
            prev = null;
        }
        return prev;
    }

    public Long getArchivePosition() {
        return archivePosition;
    }

    /**
     * Wraps backwards. Example: in a list of 4, index 0 returns element 3 and index 2 returns
     * element 1; -1 returns null.
     */
    public final Channel3 previousOf(int index, ArrayList<Channel3> source) {
        if (index != -1) {
            int previous = index - 1;
            return previous == -1 ? source.get(source.size() - 1) : source.get(previous);
        } else {
            return null;
        }
    }

    /**
     * Wraps forwards. Example: in a list of 4, index 3 returns element 0 and index 1 returns
     * element 2; -1 returns null.
     */
    public final Channel3 nextOf(int index, ArrayList<Channel3> source) {
        if (index != -1) {
            return source.size() - 1 < index + 1 ? source.get(0) : source.get(index + 1);
        } else {
            return null;
        }
    }


    /**
     * On a worker thread, builds only the channels of the source with this url and appends them to
     * the stored list, ordered by source order; nothing is posted when the url has no source or
     * the source yields no channels.
     */
    public void appendSource(String url) {
        Context context = ApplicationBase.getContext();
        new Thread(() -> {
            ArrayList<Channel3> values = getValue();
            ArrayList<Long> sourceOrder = BaseDbHelper.getSourceIdsByFourTypes(context, "P", "PO", "PB", "PC");
            Long sourceId = BaseDbHelper.findSourceIdByUrl(context, url);
            // Passing a single source id keeps buildChannels from clearing the cross-channel rows
            // of the other sources.
            ArrayList<Channel3> createdChannels = sourceId != null ? buildChannels(sourceId.toString(), sourceOrder) : new ArrayList<>();
            values.addAll(createdChannels);
            if (!createdChannels.isEmpty()) {
                Collections.sort(values, (item1, item2) -> sourceOrder.indexOf(item1.sourceId) - sourceOrder.indexOf(item2.sourceId));
                postValue(values);
                ChannelOrderManager.getInstance().refresh();
            }
        }).start();
    }

    /**
     * Turns database channels into list entries: assigns each a position from its source's place
     * in sourceOrder, a group and a number, writes EPG cross-channel keys, attaches picons and
     * returns a copy of the result.
     */
    public final ArrayList<Channel3> buildChannels(String sourceKey, ArrayList<Long> sourceOrder) {
        Context context = ApplicationBase.getContext();
        ArrayList<Channel3> result = new ArrayList<>();
        ContentBatcher batcher;
        // Only a full rebuild clears cross-channel rows first, keeping rows whose field_type is
        // '*'.
        if (sourceKey.equals("all")) {
            context.getContentResolver().delete(EPGContentProvider.crossChannelsUri, "field_type<>'*'", null);
        }
        ContentBatcher.BatchWriter writer = (target, values) -> {
            Uri uri = (Uri) target;
            context.getContentResolver().bulkInsert(uri, values);
        };
        // Rows are buffered in the batcher and written with bulkInsert into the target URI by the
        // writer above.
        batcher = new ContentBatcher(5000, writer);
        // For "all" the column name itself is passed in place of a single source id.
        String srcKey = sourceKey.equals("all") ? "s.id_source" : sourceKey;
        ArrayList<Channel3> loaded = Channel3.getBySource(context, srcKey);
        ArrayList<Channel3> channelNames = new ArrayList<>(loaded);
        ArrayList<String> viewPosIds = new ArrayList<String>();
        ArrayList<String> viewNumIds = new ArrayList<String>();
        // First pass records every explicit number and group id per source, so generated values in
        // the second pass skip them; only the part after "-" of a group id is recorded.
        for (Channel3 element : channelNames) {
            if (hasNumber(element)) {
                viewNumIds.add(element.getSourceId() + "_" + element.getNumber());
            }
            if (!TextUtils.isEmpty(element.getGroupId())) {
                String groupId = element.getGroupId();
                if (groupId.contains("-")) groupId = groupId.split("-")[1];
                viewPosIds.add(element.getSourceId() + "_" + groupId);
            }

        }
        String lastSourceKey = "-1";
        int position = 1, number = 1;
        String groupName;
        for (Channel3 element : channelNames) {
            long sourceId = element.getSourceId();
            // Channels whose source is not in sourceOrder are left out of the result.
            if (sourceOrder.contains(sourceId)) {
                // Counters restart when the source key changes, which expects the channels of one
                // source to arrive together.
                if (!lastSourceKey.equalsIgnoreCase(element.getSourceKey())) {
                    position = 1;
                    number = 1;
                }
                lastSourceKey = element.getSourceKey();
                Channel3 channelData3 = new Channel3(element);
                // Position is the 1-based place of the source in sourceOrder, and every group id
                // gets it as a prefix. Example: with ids "5_1" and "5_2" taken, an ungrouped
                // channel of source 5, third in order, gets group "3-3".
                channelData3.setPosition("" + (sourceOrder.indexOf(Long.valueOf(sourceId)) + 1));
                groupName = channelData3.getPosition() + "-";
                if (!TextUtils.isEmpty(element.getGroupId())) {
                    channelData3.setGroupId(groupName + channelData3.getGroupId());
                } else {
                    while (viewPosIds.contains(element.getSourceId() + "_" + position)) position++;
                    channelData3.setGroupId(groupName + position);
                    position++;
                }
                // Channels without a usable number get the next number their source has not used;
                // numbers already present are skipped.
                if (hasNumber(element)) {
                    channelData3.setNumber(element.getNumber());
                } else {
                    while (viewNumIds.contains(element.getSourceId() + "_" + number)) number++;
                    channelData3.setNumber(number);
                    number++;
                }
                // Keeps currentChannel pointing at the rebuilt copy that has the same name and
                // source key.
                if (currentChannel != null && currentChannel.getName().equalsIgnoreCase(channelData3.getName()) && currentChannel.getSourceKey().equalsIgnoreCase(channelData3.getSourceKey())) {
                    currentChannel = channelData3;
                }
                result.add(channelData3);
                long timestamp = element.getUpdateTime();

                TvgIdMode tvgMode = element.idMode;
                // An "I" row carries epgKey when the id mode is all, or internal with the internal
                // flag set; the internal id goes in only in internal mode, otherwise 0.
                if (tvgMode == TvgIdMode.all ||
                        (tvgMode == TvgIdMode.internal && element.internalFlag)) {
                    String internal = element.epgKey;
                    if (!TextUtils.isEmpty(internal)) {
                        ContentValues cv = EpgDatabaseHelper.makeValues(
                                Long.valueOf(tvgMode == TvgIdMode.internal ? element.internalId : 0L),
                                channelData3.getId(),
                                "I",
                                internal,
                                Long.valueOf(timestamp));
                        batcher.add(EPGContentProvider.crossChannelsUri, cv);
                    }
                }
                // The alternative EPG key is stored lowercased as an "N" row with the internal id.
                String alt = element.epgKeyAlt;
                if (!TextUtils.isEmpty(alt)) {
                    ContentValues cv = EpgDatabaseHelper.makeValues(Long.valueOf(element.internalId),
                            channelData3.getId(),
                            "N",
                            alt.toLowerCase(),
                            Long.valueOf(timestamp));
                    batcher.add(EPGContentProvider.crossChannelsUri, cv);
                }
                // Every channel also gets an "N" row for its lowercased name, so EPG lookup by
                // name always has a row.
                ContentValues cv = EpgDatabaseHelper.makeValues(
                        Long.valueOf(0L),
                        channelData3.getId(),
                        "N",
                        element.getName().toLowerCase(),
                        Long.valueOf(timestamp));
                batcher.add(EPGContentProvider.crossChannelsUri, cv);
            }
        }
        try {
            // Errors from the final write are swallowed; the cross-channel rebuild and picon
            // attachment still run.
            batcher.flush();
        } catch (Exception e) {
        }
        EpgDatabaseHelper.rebuildCrossChannels(context);
        attachPicons(result);
        ArrayList<Channel3> items = new ArrayList<>(result);
        if (!items.isEmpty()) {
            ItemListLiveData.getInstance().addItem(Section.channels);
        }
        return items;
    }

    /**
     * On a worker thread, replaces the channels of one source with the given ones: old entries
     * lose their cross-channel rows, new entries get fresh ones as in buildChannels, and the
     * merged list is sorted, given picons and posted.
     */
    public void updateSource(final ArrayList<Channel3> channels, long sourceId) {
        Context context = ApplicationBase.getContext();
        new Thread(() -> {

            ContentBatcher batcher = new ContentBatcher(5000, (target, values) -> {
                Uri uri = (Uri) target;
                context.getContentResolver().bulkInsert(uri, values);
            });
            ArrayList<Channel3> merged = new ArrayList<>();
            ArrayList<Channel3> items = getValue();
            for (Channel3 channelItem : items) {
                if (channelItem.sourceId.longValue() != sourceId) {
                    merged.add(channelItem);
                } else {
                    context.getContentResolver().delete(EPGContentProvider.crossChannelsUri, "uid_channel = '" + channelItem.getId() + "'", null);
                }
            }
            ArrayList<Channel3> added = new ArrayList<>();
            for (Channel3 channelItem : channels) {
                // Follows the current channel to the incoming entry with the same source key and,
                // case-insensitively, the same group id.
                if (currentChannel != null && channelItem.getSourceKey().equals(currentChannel.getSourceKey()) && channelItem.getGroupId().equalsIgnoreCase(currentChannel.getGroupId())) {
                    currentChannel = channelItem;
                }
                added.add(channelItem);
                long timestamp = channelItem.getUpdateTime();
                TvgIdMode tvgMode = channelItem.idMode;
                if (tvgMode == TvgIdMode.all ||
                        (tvgMode == TvgIdMode.internal && channelItem.internalFlag)) {
                    String internal = channelItem.epgKey;
                    if (!TextUtils.isEmpty(internal)) {
                        ContentValues cv = EpgDatabaseHelper.makeValues(
                                Long.valueOf(tvgMode == TvgIdMode.internal ? channelItem.internalId : 0L),
                                channelItem.getId(),
                                "I",
                                internal,
                                Long.valueOf(timestamp));
                        batcher.add(EPGContentProvider.crossChannelsUri, cv);
                    }
                }
                String alt = channelItem.epgKeyAlt;
                if (!TextUtils.isEmpty(alt)) {
                    ContentValues cv = EpgDatabaseHelper.makeValues(Long.valueOf(channelItem.internalId),
                            channelItem.getId(),
                            "N",
                            alt.toLowerCase(),
                            Long.valueOf(timestamp));
                    batcher.add(EPGContentProvider.crossChannelsUri, cv);
                }
                ContentValues cv = EpgDatabaseHelper.makeValues(
                        Long.valueOf(0L),
                        channelItem.getId(),
                        "N",
                        channelItem.getName().toLowerCase(),
                        Long.valueOf(timestamp));
                batcher.add(EPGContentProvider.crossChannelsUri, cv);
            }
            batcher.flush();
            EpgDatabaseHelper.rebuildCrossChannels(context);
            int firstNum, lastNum;
            // Digits are extracted from the first position of each block to decide whether the new
            // block goes in front; if parsing fails, source ids are compared. Example: new "2"
            // against kept "1" appends the new block after.
            if (!added.isEmpty() && !merged.isEmpty()) {
                try {
                    firstNum = Integer.parseInt(added.get(0).getPosition().replaceAll("[^\\d]", ""));
                    lastNum = Integer.parseInt(merged.get(0).getPosition().replaceAll("[^\\d]", ""));
                } catch (NumberFormatException e) {
                    firstNum = added.get(0).sourceId.intValue();
                    lastNum = merged.get(0).sourceId.intValue();
                }
                if (firstNum < lastNum) {
                    merged.addAll(0, added);
                } else {
                    merged.addAll(added);
                }
            } else {
                merged.addAll(added);
            }
            sortChannels(merged);
            attachPicons(merged);
            postValue(merged);
        }).start();
    }

    /**
     * Replaces every stored channel whose group starts with "0-" with the given channels and posts
     * the result.
     */
    public void mergeChannels(ArrayList<Channel3> channels) {
        ArrayList<Channel3> merged = new ArrayList<>();
        ArrayList<Channel3> items = getValue();
        for (Channel3 channelItem : items) {
            if (!channelItem.getGroupId().startsWith("0-")) {
                merged.add(channelItem);
            }
        }
        merged.addAll(channels);
        postValue(merged);
    }

    /**
     * Enqueues a source check with the source's url and type; does nothing without a context, a
     * stored source or a url.
     */
    public void refreshSource(long sourceId) {
        Context ctx = ApplicationBase.getContext();
        if (ctx != null) {
            EpgSourceBase source = SourceConfig.load(ctx, Long.valueOf(sourceId));
            if (source != null && !TextUtils.isEmpty(source.url)) {
                SourceCheckerWork.enqueue(Pair.create(source.url, source.type));
            }
        }
    }

    /**
     * With onlyInformation true, re-reads the source's channels from the database and hands them
     * to updateSource; with false, only drops them from the list. setSourceEnabled and setVisible
     * pass their flag here.
     */
    public void reloadSource(long sourceId, boolean onlyInformation) {
        Context ctx = ApplicationBase.getContext();
        if (onlyInformation) {
            SQLiteDatabase sdb = BaseDbHelper.getInstance(ctx).getReadableDatabase();
            SourceConfig cfg = SourceConfig.load(ctx, Long.valueOf(sourceId));
            // No stored configuration means nothing to reload.
            if (cfg == null) {
                return;
            }
            ArrayList<Channel3> channels = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = sdb.rawQuery("SELECT _id FROM channels WHERE id_source='" + cfg.id + "'", null);
                cursor.moveToFirst();
                String key = "-1";
                int i = 1;
                while (!cursor.isAfterLast()) {
                    long chid = cursor.getLong(0);
                    Channel3 cdata = Channel3.getById(ctx, chid);
                    boolean hasId = false;
                    if (cdata != null) {
                        // The group counter restarts per source key. Example: two ungrouped
                        // channels of one key at position "2" become "2-1" and "2-2".
                        if (!key.equalsIgnoreCase(cdata.getSourceKey())) {
                            i = 1;
                        }
                        key = cdata.getSourceKey();
                        Channel3 cd = new Channel3(cdata);
                        String gname = cd.getPosition() + "-";
                        if (!TextUtils.isEmpty(cdata.getGroupId())) {
                            cd.setGroupId(gname + cd.getGroupId());
                        } else {
                            cd.setGroupId(gname + i);
                            hasId = true;
                        }
                        if (hasId) i++;
                        channels.add(cd);
                    }
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            // A source without channel rows has its cache reset and is marked removed instead of
            // being updated.
            if (channels.isEmpty()) {
                BaseDbHelper.resetSourceCache(ctx, cfg.url);
                cfg.markRemoved();
            } else {
                // updateSource runs on its own thread, so the list may not have changed yet when
                // the check is enqueued.
                updateSource(channels, cfg.id.longValue());
                SourceCheckerWork.enqueue(Pair.create(cfg.url, cfg.type));
            }
        } else {
            ArrayList<Channel3> merged = new ArrayList<>();
            ArrayList<Channel3> items = getValue();
            for (Channel3 channelItem : items) {
                if (channelItem.sourceId.longValue() != sourceId) {
                    merged.add(channelItem);
                }
            }
            postValue(merged);
        }
    }

    /**
     * Cancels the source's tagged WorkManager jobs, drops its channels from the list, deletes the
     * virtual playlist rows that point at its channels and deletes its stored "playlist_<id>.m3u"
     * file.
     */
    public void removeSource(long sourceId) {
        Context context = ApplicationBase.getContext();
        WorkManager.getInstance().cancelAllWorkByTag(ChannelWork.CHANNEL_TAG_PREFIX + sourceId);
        ArrayList<Channel3> merged = new ArrayList<>();
        ArrayList<Channel3> items = getValue();
        for (Channel3 channelItem : items) {
            if (channelItem.sourceId.longValue() != sourceId) {
                merged.add(channelItem);
            }
        }
        postValue(merged);
        context.getContentResolver().delete(BaseContentProvider.virtualPlaylistUri,
                "uid_channel IN (SELECT _id FROM channels WHERE id_source='" + sourceId + "')", null);
        FileStore.deleteFile("playlist_" + sourceId + ".m3u");
    }

    /**
     * An empty number or "0" counts as no number, so buildChannels assigns one.
     */
    public final boolean hasNumber(Channel3 channel) {
        return !TextUtils.isEmpty(channel.getNumber()) && !channel.getNumber().equals("0");
    }

    // ---- lists as the screens ask for them

    public ArrayList<Channel3> getChannels() {
        return getVisibleChannels();
    }

    /**
     * Returns the favourites list; with all true, enabled channels that are not available are
     * included.
     */
    public ArrayList<Channel3> getChannels(boolean all) {
        return getSourceChannels(all);
    }

    /**
     * A list of the menu: 0 recent, 1 all, 2-4 and 6-8 by category/country/tag, 5 of a source, 9 merged, 11 hidden
     */
    public ArrayList<Channel3> getChannels(int type, String name, String sub) {
        // Unlike getStartPosition, no preference decides the list; types 1, 10 and any unknown
        // type return the visible list.
        switch (type) {
            case 0:
                return getConfiguredChannels();
            case 5:
                return getSourceChannels(name);
            case 9:
                return getBaseChannels();
            case 11:
                return getFilteredChannels();
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
                return filterChannels(type, name, sub);
            default:
                return getVisibleChannels();
        }
    }

    /**
     * The loaded channel with the id, else the one with the number
     */
    public Channel3 loadChannels(Long id, String number) {
        // Ids are compared null-aware; the number fallback keeps the first match in sorted order
        // and calls equals on each channel's number, so those numbers must not be null.
        Channel3 byNumber = null;
        for (Channel3 channel : getValue()) {
            if (Objects.equals(channel.getId(), id)) {
                return channel;
            } else if (byNumber == null && channel.getNumber().equals(number)) {
                byNumber = channel;
            }
        }
        return byNumber;
    }

    /**
     * All channels of a playlist, hidden or not
     */
    public ArrayList<Channel3> channelsForPlaylist(String playlistId) {
        ArrayList<Channel3> result = new ArrayList<>();
        for (Channel3 channel : getValue()) {
            // Exact, case-sensitive comparison on the source key, unlike the case-insensitive
            // matching elsewhere.
            if (channel.getSourceKey().equals(playlistId)) {
                result.add(channel);
            }
        }
        return result;
    }

    /**
     * Longest archive of the channels in seconds
     */
    public long getDurationSeconds() {
        // Returns 0 when there are no channels.
        long result = 0;
        for (Channel3 channel : getValue()) {
            result = Math.max(result, channel.getArchiveSeconds());
        }
        return result;
    }

    // ---- playback position

    public PlayingItem getCurrentPlaying() {
        // Returns null when nothing is current; start time and position are both the current
        // position, and started is true in any non-live mode.
        if (currentChannel == null) {
            return null;
        }
        PlayingItem item = new PlayingItem();
        item.id = currentChannel.getId();
        item.setTitle(currentChannel.getName());
        item.setColor(currentChannel.getColor());
        item.setStartTime(getCurrentPosition());
        item.setPosition(getCurrentPosition());
        item.setStarted(mode != PlaybackMode.live);
        item.records.addAll(currentChannel.getRecords());
        return item;
    }

    // ---- reloading

    public boolean isSorting() {
        return sorting;
    }

    /**
     * refresh and reload are both plain aliases of reloadAsync.
     */
    public void refresh() {
        reloadAsync();
    }

    public void reload() {
        reloadAsync();
    }

    public void refreshSorting() {
        // The sorting flag is raised only once the new thread runs, so isSorting can still read
        // false just after this call.
        new Thread(this::reloadSorted).start();
    }

    /**
     * Downloads and parses the playlist of the source again
     */
    public void loadSource(Long sourceId) {
        // Does nothing when no configuration exists for the id.
        SourceConfig source = SourceConfig.load(ApplicationBase.getContext(), sourceId);
        if (source != null) {
            source.reloadChannels();
        }
    }

    public void loadSource(String sourceId) {
        // A non-numeric id is printed and ignored.
        try {
            loadSource(Long.valueOf(sourceId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void reloadSource(long sourceId) {
        // Runs the full information reload on a new thread.
        new Thread(() -> reloadSource(sourceId, true)).start();
    }

    public void removeSourceChannels(long sourceId) {
        removeSource(sourceId);
    }

    public void setSourceEnabled(long sourceId, boolean enabled) {
        // Enabling re-reads the source from the database; disabling only removes its channels from
        // the list.
        reloadSource(sourceId, enabled);
    }

    public void setEnabled(long sourceId, boolean enabled) {
        setSourceEnabled(sourceId, enabled);
    }

    /**
     * Shows the source in the lists again and reads its channels
     */
    public void setVisible(long sourceId, boolean visible) {
        // Writes the visible column first; with visible false the source's channels are then only
        // dropped from the list.
        ContentValues values = new ContentValues();
        values.put("visible", visible ? 1 : 0);
        BaseDbHelper.getInstance(ApplicationBase.getContext()).getWritableDatabase().update("sources", values, "id_source=" + sourceId, null);
        reloadSource(sourceId, visible);
    }
}
