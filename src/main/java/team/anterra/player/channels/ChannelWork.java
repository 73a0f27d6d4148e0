/*
 * Loads the playlist of one configured source in the background and turns it into channel, stream,
 * logo and source rows in the database. enqueueLoad queues a worker carrying only the source id.
 * doWork fetches the text over HTTP or from a local path and keeps a copy in the file store. When
 * the text differs from the last copy, it deletes the source's old rows and calls parseChannels,
 * which writes everything new inside one transaction and then schedules ChannelMergeWork. The
 * live-data singletons are refreshed afterwards, and a source check is always scheduled for the
 * next refresh.
 */
package team.anterra.player.channels;

import android.content.ContentValues;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.settings.AppConfig;
import app.settings.AppUtils;
import app.settings.BaseDbHelper;
import app.settings.BaseProvider;
import app.settings.CatchupType;
import app.settings.Channel3;
import app.settings.ChannelsLiveData;
import app.settings.ConnectionChecks;
import app.settings.EpgDatabaseHelper;
import app.settings.FileStore;
import app.settings.HttpHelper;
import app.settings.HttpResult;
import app.settings.ItemListLiveData;
import app.settings.PrefHelper;
import app.settings.RecentSearchLiveData;
import app.settings.Section;
import app.settings.SourceCache;
import app.settings.SourceConfig;
import app.settings.StringUtils;
import app.settings.ToastUtils;
import app.settings.TvgIdMode;

import team.anterra.player.BaseContentProvider;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * One instance runs per queued request; its input data holds only the source id, and every other
 * setting is reloaded from SourceConfig when the work runs.
 */
public class ChannelWork extends Worker {
    public static String TAG = "ChannelWork";
    /**
     * Lower bound for the refresh interval, 600 seconds; shorter non-zero intervals are raised to
     * this value in doWork.
     */
    static public int MIN_REFRESH_SECONDS = 10 * 60;
    static public String KEY_SOURCE_ID = "id_source";
    /**
     * Joined directly with the source id, so source 7 gives "channel7"; the same string serves as
     * the work tag and as the loading marker in RecentSearchLiveData.
     */
    static public String CHANNEL_TAG_PREFIX = "channel";
    /**
     * 21600 seconds, used when a source stores 0 as its refresh interval.
     */
    public static long DEFAULT_REFRESH_SECONDS = 6 * 60 * 60;

    public ChannelWork(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Cancels every request tagged for this source before queuing a new one, so a reload replaces
     * any earlier load that is still pending for the same source. The two fixed tags group these
     * requests so other code can find them by kind, not by source.
     */
    public static void enqueueLoad(SourceConfig source) {
        WorkManager
                .getInstance()
                .cancelAllWorkByTag(CHANNEL_TAG_PREFIX+source.id);

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest
                .Builder(ChannelWork.class);
        builder.addTag(CHANNEL_TAG_PREFIX+source.id);
        builder.addTag("work_deleteonexit");
        builder.addTag("work_loadsource");

        Data inputData = new Data
                .Builder()
                .putLong(KEY_SOURCE_ID, source.id)
                .build();

        builder.setInputData(inputData);

        // A zero delay with no constraints lets WorkManager start the request as soon as it can.
        builder.setInitialDelay(0, TimeUnit.SECONDS);

        OneTimeWorkRequest request = builder.build();

        WorkManager
                .getInstance()
                .enqueue(request);
    }


    /**
     * The source id defaults to 0 when the input lacks it. Load failures inside the try block are
     * caught and logged, so a run that gets that far still returns success, WorkManager does not
     * retry it, and the next refresh is scheduled as usual.
     */
    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        Long idSource = inputData.getLong(KEY_SOURCE_ID, 0);
        // Marks this source as loading; the mark is removed near the end, before the next check is
        // scheduled.
        RecentSearchLiveData.getInstance().addQuery(CHANNEL_TAG_PREFIX+idSource);

        SourceConfig source = SourceConfig.load(getApplicationContext(), idSource);
        String sourceName = source.name;
        String sourceUrl = source.url;
        long refreshSeconds = source.refreshDescription;
        String groupName = source.type;

        Context context = getApplicationContext();
        // Starts as true so local paths skip the connectivity check; only URLs are tested for
        // being online.
        boolean networkOk = true;


        if (AppUtils.isUrl(sourceUrl)) {
            networkOk = ConnectionChecks.isOnline();
        }

        // With no network or an empty path, loading is skipped, but the refresh interval is still
        // clamped and the next check is still scheduled.
        if (networkOk && !TextUtils.isEmpty(sourceUrl)) {
                logDebug(context, context.getString(R.string.toast_debug_start_loading_playlist), sourceName, sourceUrl);
                try {
                    HttpResult httpResponse = null;
                    String content = "";
                    if (AppUtils.isUrl(sourceUrl)) {
                        // The login and password travel as a pair to HttpHelper together with the
                        // request.
                        Pair<String, String> header = new Pair<>(source.login, source.password);
                        httpResponse = HttpHelper.get(sourceUrl, header);

                        // A failed response leaves content as the empty string, so it ends up in
                        // the empty-content branch below, and no last-modified value is saved for
                        // it.
                        if (httpResponse.isSuccess()) {
                            SourceCache.save(context, sourceUrl, httpResponse.lastModified);
                            content = httpResponse.body;
                        }

                    } else {
                        content = StringUtils.readFile(sourceUrl);
                    }
                    // The earlier copy is read before the new content overwrites the file, so that
                    // the two can be compared after the write.
                    String previous = FileStore.readFile("playlist_" + idSource + ".m3u");
                    FileStore.writeFile("playlist_" + idSource + ".m3u", content);
                    if (!TextUtils.isEmpty(content)) {
                        File f = FileStore.getFile("playlist_" + idSource + ".m3u");
                        // The playlist counts as unchanged only when all three tests pass: the
                        // file is not empty, its length equals the length recorded for this URL,
                        // and its text equals the earlier copy. For example, a stored length of
                        // 5120 and a new 5120-byte file with the same text skips parsing and only
                        // refreshes the channel list.
                        if (f != null && f.length() != 0 && f.length() == BaseDbHelper.getContentLength(context, sourceUrl)
                                && FileStore.readFile(f).equals(previous)) {
                            ChannelsLiveData.getInstance().refresh();

                            logDebug(context, context.getString(R.string.toast_debug_notchange, context.getString(R.string.toast_debug_source), context.getString(R.string.toast_debug_channels)), sourceName, sourceUrl);
                        } else {
                            if (f != null) {
                                // Records the new length so the next run can make the unchanged
                                // test.
                                BaseDbHelper.setContentLength(context, sourceUrl, f.length());
                            }

                            if (httpResponse != null) {
                                SourceCache.save(context, sourceUrl, httpResponse.lastModified);
                            }

                            // Gives the source's 1-based position in the playlist URL list; a URL
                            // not in the list gives -1 + 1 = 0.
                            int order = BaseDbHelper.getPlaylistUrls(context).indexOf(sourceUrl) + 1;

                            logDebug(context, context.getString(R.string.toast_debug_end_loading_playlist), sourceName, sourceUrl);
                            // Streams go first because their filter selects the source's channel
                            // ids through a subquery; once the channels are deleted, that subquery
                            // would match nothing. Streams are kept when the user has edited
                            // catchup for this source.
                            if (!source.catchupEdited) {
                                context.getContentResolver().delete(BaseContentProvider.streamsUri, "uid_channel IN (SELECT _id FROM channels WHERE id_source='" + source.id + "')", null);
                            }
                            context.getContentResolver().delete(BaseContentProvider.channelsUri, "id_source='" + source.id + "'", null);

                            // parseChannels inserts the new rows; the refresh after it lets
                            // observers reload from the database.
                            ArrayList<Channel3> parsed = parseChannels(context, source, content, order);
                            ChannelsLiveData.getInstance().refresh();
                            // EPG checking, cross-channel rebuilding and the section update run
                            // only when at least one valid channel was parsed.
                            if (!parsed.isEmpty()) {
                                EpgCheckerWork.scheduleImmediateWork();
                                EpgDatabaseHelper.rebuildCrossChannels(context);
                                ItemListLiveData.getInstance().post(Section.channels);
                            }
                        }

                    } else {
                        // Empty content from a local path means the file now has no channels, so
                        // that source's rows are cleared. Empty content from a URL, which includes
                        // a failed download, only logs and keeps the existing rows. Null content
                        // is logged as an error.
                        if (content != null && content.isEmpty()) {
                            if (AppUtils.isLocalPath(sourceUrl)) {
                                if (!source.catchupEdited) {
                                    context.getContentResolver().delete(BaseContentProvider.streamsUri, "uid_channel IN (SELECT _id FROM channels WHERE id_source='" + source.id + "')", null);
                                }
                                context.getContentResolver().delete(BaseContentProvider.channelsUri, "id_source='" + source.id + "'", null);

                                ChannelsLiveData.getInstance().refresh();
                            }
                            logDebug(context, context.getString(R.string.toast_debug_empty_loading_playlist), sourceName, sourceUrl);
                        } else {
                            logDebug(context, context.getString(R.string.toast_debug_error_loading_playlist), sourceName, sourceUrl);
                        }

                        ChannelsLiveData.getInstance().refresh();
                    }

                } catch (Exception e) {
                    // Any exception during loading or parsing still refreshes the channel list so
                    // observers reflect the database as it stands.
                    ChannelsLiveData.getInstance().refresh();
                    logDebug(context, context.getString(R.string.toast_debug_error_loading_playlist), sourceName, sourceUrl);
                    e.printStackTrace();
                }
        }

        // Clamps the interval: 0 becomes 21600, 300 becomes 600, and 3600 stays 3600. Negative
        // values are also below 600 and become 600.
        if (refreshSeconds == 0) {
            refreshSeconds = DEFAULT_REFRESH_SECONDS;
        } else if (refreshSeconds < MIN_REFRESH_SECONDS) {
            refreshSeconds = MIN_REFRESH_SECONDS;
        }

        RecentSearchLiveData.getInstance().removeQuery(CHANNEL_TAG_PREFIX+idSource);

        // The next check is keyed by the source URL and its type, both taken before loading.
        SourceCheckerWork.schedule(refreshSeconds, new Pair<>(sourceUrl, groupName));

        return Result.success();
    }

    /**
     * Always writes the formatted message to the log at warning level; a toast is shown as well
     * only when the debug preference is on.
     */
    static public void logDebug(Context context, String msg, String name, String url) {
        String text = ToastUtils.formatMessage(msg, name, url);
        if (PrefHelper.isDebugEnabled(context)) {
            ToastUtils.showToast(context, text);
        }
        Log.w(TAG, text);
    }


    /**
     * content must not be null, since it is read before any empty check. Quotes, line breaks, tabs
     * and spaces are removed before the match, so JSON such as {"groups": [ {"channels": [ is
     * found however it is formatted. The source object is changed in place, so getProvider below
     * picks a provider for the new type. The returned list holds one copy of each valid channel,
     * numbered from 1.
     */
    static public ArrayList<Channel3> parseChannels(Context context, SourceConfig source, String content, Integer order) {
        if (content.replace("\"", "").replace("\n", "").replace("\r", "").replace("\t", "").replace(" ", "").contains("{groups:[{channels:[")) {
            if (!isTolkunSource("tolkun")) {
                source.sourceType = SourceConfig.SourceType.tolkun;
                source.typeApi = "tolkun";
            }
        }

        // With no provider, or with empty content, nothing is written, an empty list is returned,
        // and the merge is still scheduled.
        BaseProvider provider = source.getProvider(context);
        boolean parseFull = source.isFullUpdate();
        ArrayList<Channel3> channels3 = new ArrayList<>();
        if (provider != null) {
            if (!TextUtils.isEmpty(content)) {
                logDebug(context, context.getString(R.string.toast_debug_start_parsing_playlist), source.name, source.url);
                ArrayList<Channel3> chs = provider.parse(context, content, order, parseFull);
                SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
                db.beginTransaction();
                try {
                    // False only when the catchup type is not DEFAULT and the user has edited
                    // catchup. In that case channels are not switched on and the catchup columns
                    // of the source row are not written, so the edited settings stay as they are.
                    boolean parseControl = !(CatchupType.getInstance(source.catchupType) != CatchupType.DEFAULT && source.catchupEdited);
                    // Logos of sources that no longer exist are removed, and then all logos of
                    // this source are removed, so after this parse the source's logos come only
                    // from this playlist.
                    db.delete("picons", "id_source NOT IN(SELECT id_source FROM sources)", null);
                    db.delete("picons", "id_source=" + source.id, null);

                    int orderCode = BaseDbHelper.getDefaultOrder(context);

                    // Only valid channels use up a number: valid, invalid, valid gives the numbers
                    // 1 and 2.
                    int i = 1;
                    for (Channel3 ch : chs) {
                        if (ch.isValid()) {
                            if ((parseFull || parseControl) && source.catchupEnabled && !source.catchupType.isEmpty()) {
                                ch.setEnabled(true);
                            }
                            long id = db.insert("channels", null, ch.toContentValues());
                            ch.setId(id);
                            ch.setNumber(String.valueOf(i));
                            i++;
                            ArrayList<ContentValues> streams = ch.getStreams();

                            if (streams != null) {
                                for (ContentValues stream : streams) {
                                    db.insert("streams", null, stream);
                                }
                            }
                            ArrayList<ContentValues> multidata = ch.getMultidata();
                            if (multidata != null) {
                                for (ContentValues data : multidata) {
                                    db.insert("channels_multidata", null, data);
                                }
                            }
                            if (!ch.getLogoUrl().isEmpty()) {
                                ContentValues picon = new ContentValues();
                                picon.put("id_source", source.id);
                                picon.put("ch_name", ch.getName().toLowerCase());
                                picon.put("url", ch.getLogoUrl());
                                picon.put("enable", source.enabled);
                                picon.put("id_order", orderCode);

                                // Two channels whose lowercased names match collide here: the
                                // second one updates the row the first inserted, so the last logo
                                // for a name wins.
                                int c = db.update("picons", picon, "id_source=" + source.id + " AND ch_name=?", new String[]{ch.getName().toLowerCase()});
                                if (c == 0) {
                                    db.insertWithOnConflict("picons", null, picon, SQLiteDatabase.CONFLICT_REPLACE);
                                }
                            }
                            // The copy's key joins the number and the suffix; number 3 with suffix
                            // "hd" gives "3-hd".
                            Channel3 channel3 = new Channel3(ch);
                            channel3.sourceId = source.id;
                            channel3.setKey(ch.getNumber() + "-" + ch.getKeySuffix());
                            channels3.add(channel3);
                        }
                    }
                    // The same condition decides whether channels are switched on in the loop
                    // above.
                    boolean proccessCatchup = parseFull || parseControl;

                    ContentValues values = new ContentValues();
                    if (proccessCatchup) {
                        values.put("catchup_enable", source.catchupEnabled ? 1 : 0);
                        values.put("catchup_host", source.catchupHost);
                        values.put("catchup_type", source.catchupType);
                        values.put("catchup_template", source.catchupTemplate);
                        values.put("catchup_time", source.getCatchupTime());
                        values.put("typeapi", source.typeApi);
                    }

                    // Written on every parse, unlike the catchup and full-update columns.
                    values.put("useragent_items_fromsource", source.userAgentFromSource);

                    // The full-update fields include a millisecond timestamp in last_modifed, and
                    // internal tvg-id mode when the provider is active.
                    if (parseFull) {
                        values.put("last_modifed", System.currentTimeMillis());
                        if (provider.isActive()) {
                            values.put("mode_tvgid", TvgIdMode.internal.getKey());
                        }
                        if (provider.getRefreshDescription() != null) {
                            values.put("refreshDescription", provider.getRefreshDescription());
                        }
                        if (!TextUtils.isEmpty(source.userAgent)) {
                            values.put("useragent_items", source.userAgent);
                        }

                    }
                    if (!TextUtils.isEmpty(provider.getName())) {
                        values.put("name", provider.getName());
                    }
                    values.put("internal_sources", provider.isActive() ? 1 : 0);
                    values.put("logo", provider.getLogo());

                    db.update("sources", values, "id_source=" + source.id, null);

                    // Writes the catchup template parts for the source, updating the existing row
                    // or inserting one when no row matched.
                    if (parseFull) {
                        ContentValues catchupValueData = new ContentValues();
                        catchupValueData.put("id_source", source.id);
                        catchupValueData.put("link", source.link);
                        catchupValueData.put("prot", source.prot);
                        catchupValueData.put("domen", source.domen);
                        catchupValueData.put("port", source.port);
                        catchupValueData.put("host", source.host);
                        catchupValueData.put("base", source.base);
                        catchupValueData.put("base_path", source.basePath);
                        catchupValueData.put("base_ext", source.baseExt);
                        catchupValueData.put("params", source.params);
                        catchupValueData.put("utc", source.utc);
                        catchupValueData.put("current_utc", source.currentUtc);
                        catchupValueData.put("offset", source.offset);
                        catchupValueData.put("offset_sec", source.offsetSec);
                        catchupValueData.put("offset_min", source.offsetMin);
                        catchupValueData.put("timestamp", source.timestamp);
                        catchupValueData.put("program_duration_sec", source.programDurationSec);
                        catchupValueData.put("program_duration_min", source.programDurationMin);
                        catchupValueData.put("year", source.year);
                        catchupValueData.put("mounth", source.month);
                        catchupValueData.put("date", source.date);
                        catchupValueData.put("hour", source.hour);
                        catchupValueData.put("min", source.min);

                        int c = db.update("catchup_val", catchupValueData, "id_source='" + source.id + "'", null);
                        if (c == 0) {
                            db.insertWithOnConflict("catchup_val", null, catchupValueData, SQLiteDatabase.CONFLICT_IGNORE);
                        }
                    }


                    // If anything above throws, endTransaction rolls back every insert, update and
                    // delete made in this method, and the exception reaches the caller. The
                    // channel and stream deletes made in doWork ran through the content resolver,
                    // outside this transaction.
                    db.setTransactionSuccessful();
                } finally {

                    db.endTransaction();
                    logDebug(context, context.getString(R.string.toast_debug_end_parsing_playlist), source.name, source.url);
                }
            }

        }
        // Scheduled on every call, even when nothing was parsed.
        ChannelMergeWork.schedule();
        return channels3;
    }

    /**
     * Writes a single valid channel with its streams, extra data and logo without a transaction.
     * id is the source id used for the logo row, and that logo is always marked enabled. Errors
     * are printed and swallowed, and invalid channels are ignored.
     */
    static public void saveChannel(Channel3 ch, long id, Context context) {

        if (ch.isValid()) {
            SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
            try {
                long channel_id = db.insert("channels", null, ch.toContentValues());
                ch.setId(channel_id);

                ArrayList<ContentValues> streams = ch.getStreams();

                if (streams != null) {
                    for (ContentValues stream : streams) {
                        db.insert("streams", null, stream);
                    }
                }
                ArrayList<ContentValues> multidata = ch.getMultidata();
                if (multidata != null) {
                    for (ContentValues data : multidata) {
                        db.insert("channels_multidata", null, data);
                    }
                }
                if (!ch.getLogoUrl().isEmpty()) {

                    int orderCode = BaseDbHelper.getDefaultOrder(context);
                    ContentValues picon = new ContentValues();
                    picon.put("id_source", id);
                    picon.put("ch_name", ch.getName().toLowerCase());
                    picon.put("url", ch.getLogoUrl());
                    picon.put("enable", true);
                    picon.put("id_order", orderCode);

                    int c = db.update("picons", picon, "id_source=" + id + " AND ch_name=?", new String[]{ch.getName().toLowerCase()});
                    if (c == 0) {
                        db.insertWithOnConflict("picons", null, picon, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Matches without regard to case against the names in AppConstants.TOLKUN_NAMES; if the names
     * contain "Abc", the key "aBC" matches. The set is rebuilt on every call.
     */
    static public boolean isTolkunSource(String key) {
        HashSet<String> tolkunKeys = new HashSet<>();
        List<String> elementwords = Arrays.asList(app.settings.AppConstants.TOLKUN_NAMES);
        for (String elementword : elementwords) {
            tolkunKeys.add(elementword.toLowerCase());
        }

        return tolkunKeys.contains(key.toLowerCase());
    }
}
