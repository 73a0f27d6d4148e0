/*
 * Runs a background import for one configured list source. schedule enqueues a one-time
 * WorkManager job keyed by the list id. doWork then loads that source's settings and, based on its
 * type code, calls loadSource with either a server list address from AppConfig or the source's own
 * url. loadSource hands that address to EpgSourceImporter. Through the importer's callback it
 * compares the child sources already stored under the list with the ids the import returns, sends
 * vanished ones to handleEntry for deletion and collects new ones. The text "list" plus the id
 * serves as the WorkManager tag and as a RecentSearchLiveData entry, added at the start of doWork
 * and removed at its end.
 */
package team.anterra.player.works;

import android.content.Context;
import android.database.Cursor;
import io.requery.android.database.sqlite.SQLiteDatabase;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.settings.AppConfig;
import app.settings.AppUtils;
import app.settings.BaseDbHelper;
import app.settings.ChannelOrderManager;
import app.settings.ChannelsLiveData;
import app.settings.ConnectionChecks;
import app.settings.EpgDatabaseHelper;
import app.settings.EpgSourceBase;
import app.settings.EpgSourceImporter;
import app.settings.FileStore;
import app.settings.HttpResult;
import app.settings.ProgramListLiveData;
import app.settings.RecentSearchLiveData;
import app.settings.SourceConfig;
import app.settings.ToastUtils;

import team.anterra.player.BaseContentProvider;
import team.anterra.player.channels.ChannelWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Each run handles a single list id taken from its input Data. loadSource and handleEntry use only
 * their arguments and no worker fields.
 */
public class ListWork extends Worker {

    /**
     * Data key under which schedule stores the list id and doWork reads it back.
     */
    public static String sourceIdKey = "id_source";

    /**
     * Prefixed to the list id, so id 7 gives "list7". schedule uses this as the work tag, so a new
     * request for the same list cancels the pending one.
     */
    public static String listTagPrefix = "list";

    public ListWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        // A request without this key yields 0, which is still passed on to SourceConfig.load.
        Long listId = getInputData().getLong(sourceIdKey, 0);

        RecentSearchLiveData.getInstance().addQuery(listTagPrefix+listId);

        // Only name, url, priority and type are read from the loaded config. type picks the branch
        // below, and url is either the download target or ignored, depending on the branch.
        EpgSourceBase source = SourceConfig.load(getApplicationContext(), listId);

        String title = source.name;
        String url = source.url;
        int checksum = source.priority;
        String type = source.type;

        final Context context = getApplicationContext();

        // True when AppUtils.isUrl rejects url or the device is online. A web address while
        // offline skips all loading, and the run still returns success.
        boolean checkOfflineLink = !AppUtils.isUrl(url) || ConnectionChecks.isOnline();

        if (checkOfflineLink) {
            // An empty url skips everything, including the types whose branch would ignore url and
            // use an AppConfig address instead.
            if (!TextUtils.isEmpty(url)) {

                // Resolved once up front. Each branch passes one of these as the human title used
                // in the importer's toasts and notification text.
                String titleChannels = context.getString(R.string.toast_debug_channels);
                String titleBaseChannels = context.getString(R.string.toast_debug_basechannel);
                String titleEpg = context.getString(R.string.toast_debug_epg);
                String titlePages = context.getString(R.string.toast_debug_pages);
                String titleMovies = context.getString(R.string.toast_debug_movies);
                String titleEvent = context.getString(R.string.toast_debug_events);
                String titleApps = context.getString(R.string.toast_debug_apps);
                String titleLimits = context.getString(R.string.toast_debug_limits);
                String titlePicons = context.getString(R.string.toast_debug_picon);
                String titleAccounts = context.getString(R.string.toast_debug_accounts);
                String titleContacts = context.getString(R.string.toast_debug_contacts);
                String titleBanners = context.getString(R.string.toast_debug_banners);
                String titleLabels = context.getString(R.string.toast_debug_labels);
                String titleBranding = context.getString(R.string.toast_debug_branding);

                // channel packs
                if (type.equals("POL")) {
                    // POL and most other types ending in OL ignore the source's url and fetch from
                    // a server list address in AppConfig. Each branch passes its AppConfig debug
                    // flag as loadSource's legacy argument.
                    String cloudUrl = AppConfig.getChannelServerListUrl();
                    String userTitle = titleChannels;
                    loadSource(context, cloudUrl, type, "m3u", AppConfig.isDebugChannelsPool(), userTitle);

                    // call update cache
                    ChannelOrderManager.getInstance().refresh();
                    // Refreshed once loadSource has returned. A PBL source reaches this refresh
                    // twice, since it also matches the PL or PBL branch below.
                    ChannelsLiveData.getInstance().refresh();
                }

                // channel packs
                if (type.equals("PBL")) {
                    String cloudUrl = url;
                    String userTitle = titleChannels;
                    boolean checkUser = AppConfig.isDebugChannelsBuild();
                    // The second pass below also passes entity "PBL", so both loads share the
                    // build-list toast nouns and differ only in the debug flag.
                    loadSource(context, cloudUrl, type, "m3u", checkUser, userTitle);

                    // call update cache
                    ChannelOrderManager.getInstance().refresh();
                    ChannelsLiveData.getInstance().refresh();
                }

                // own channel packs; build lists are loaded again as user lists
                if (type.equals("PL") || type.equals("PBL")) {
                    String cloudUrl = url;
                    String userTitle = titleChannels;
                    boolean checkUser = AppConfig.isDebugChannelsUser();
                    // For PL, loadSource swaps the target title for source_channels_user. For PBL
                    // it keeps the formatted build-list wording.
                    loadSource(context, cloudUrl, type, "m3u", checkUser, userTitle);


                    // call update cache
                    ChannelOrderManager.getInstance().refresh();
                    ChannelsLiveData.getInstance().refresh();
                }

                if (type.equals("CHQOL")) {
                    // Base channel lists are imported with the xmltv format, like EPG, rather than
                    // m3u.
                    String cloudUrl = AppConfig.getBaseChannelsUrl();
                    String userTitle = titleBaseChannels;
                    boolean checkUser = AppConfig.isDebugBaseChannelPool();
                    loadSource(context, cloudUrl, type, "xmltv", checkUser, userTitle);
                }

                if (type.equals("CHQL")) {
                    String cloudUrl = url;
                    String userTitle = titleBaseChannels;
                    boolean checkUser = AppConfig.isDebugBaseChannelUser();
                    loadSource(context, cloudUrl, type, "xmltv", checkUser, userTitle);
                }

                if (type.equals("FOL")) {
                    String cloudUrl = AppConfig.getMovieServerListUrl();
                    String userTitle = titleMovies;
                    boolean checkUser = AppConfig.isDebugMoviesPool();
                    // Movies, pages, apps, limits, events, contacts, banners, labels, branding and
                    // accounts all go through the json format.
                    loadSource(context, cloudUrl, type, "json", checkUser, userTitle);
                }

                if (type.equals("FL")) {
                    String cloudUrl = url;
                    String userTitle = titleMovies;
                    boolean checkUser = AppConfig.isDebugMoviesUser();
                    loadSource(context, cloudUrl, type, "json", checkUser, userTitle);
                }

                if (type.equals("DOL")) {
                    String cloudUrl = AppConfig.getPageServerListUrl();
                    String userTitle = titlePages;
                    boolean checkUser = AppConfig.isDebugPagesPool();
                    loadSource(context, cloudUrl, type, "json", checkUser, userTitle);
                }

                if (type.equals("DL")) {
                    String cloudUrl = url;
                    String userTitle = titlePages;
                    boolean checkUser = AppConfig.isDebugPagesUser();
                    loadSource(context, cloudUrl, type, "json", checkUser, userTitle);
                }

                if (type.equals("AOL")) {
                    String cloudUrl = AppConfig.getAppServerListUrl();
                    String userTitle = titleApps;

                    boolean checkUser = AppConfig.isDebugAppsPool();
                    loadSource(context, cloudUrl, type, "json", checkUser, userTitle);
                }

                if (type.equals("AUL")) {
                    String cloudUrl = url;
                    String userTitle = titleApps;
                    boolean checkUser = AppConfig.isDebugAppsUser();
                    loadSource(context, cloudUrl, type, "json", checkUser, userTitle);
                }

                if (type.equals("ROL")) {
                    String cloudUrl = AppConfig.getLimitServerListUrl();
                    String userTitle = titleLimits;
                    boolean checkUser = AppConfig.isDebugLimitsPool();
                    loadSource(context, cloudUrl, type, "json", checkUser, userTitle);
                }

                if (type.equals("RL")) {
                    String cloudUrl = url;
                    String userTitle = titleLimits;
                    boolean checkUser = AppConfig.isDebugLimitsUser();
                    loadSource(context, cloudUrl, type, "json", checkUser, userTitle);
                }

                if (type.equals("VOL")) {
                    String cloudUrl = AppConfig.getEventServerListUrl();
                    String userTitle = titleEvent;
                    boolean checkUser = AppConfig.isDebugEventsPool();
                    loadSource(context, cloudUrl, type, "json", checkUser, userTitle);
                }

                if (type.equals("VL")) {
                    String cloudUrl = url;
                    String userTitle = titleEvent;
                    boolean checkUser = AppConfig.isDebugEventsUser();
                    loadSource(context, cloudUrl, type, "json", checkUser, userTitle);
                }

                if (type.equals("CNOL")) {
                    String cloudUrl = AppConfig.getContactSourcesUrl();
                    String userTitle = titleContacts;
                    boolean checkUser = AppConfig.isDebugContactsPool();
                    loadSource(context, cloudUrl, type, "json", checkUser, userTitle);
                }

                if (type.equals("CNL")) {
                    String cloudUrl = url;
                    String userTitle = titleContacts;
                    boolean checkUser = AppConfig.isDebugContactsUser();
                    loadSource(context, cloudUrl, type, "json", checkUser, userTitle);
                }

                if (type.equals("BNOL")) {
                    // BNOL takes the source's own url, as does BSOL below, whereas every other
                    // type ending in OL reads its address from AppConfig.
                    String cloudUrl = url;
                    String userTitle = titleBanners;
                    boolean checkUser = AppConfig.isDebugBannersPool();
                    loadSource(context, cloudUrl, type, "json", checkUser, userTitle);
                }

                if (type.equals("BNL")) {
                    String cloudUrl = url;
                    String userTitle = titleBanners;
                    boolean checkUser = AppConfig.isDebugBannersUser();
                    loadSource(context, cloudUrl, type, "json", checkUser, userTitle);
                }

                if (type.equals("BSOL")) {
                    String cloudUrl = url;
                    String userTitle = titleLabels;
                    boolean checkUser = AppConfig.isDebugLabelsPool();
                    loadSource(context, cloudUrl, type, "json", checkUser, userTitle);
                }

                if (type.equals("BSL")) {
                    String cloudUrl = url;
                    String userTitle = titleLabels;
                    boolean checkUser = AppConfig.isDebugLabelsUser();
                    loadSource(context, cloudUrl, type, "json", checkUser, userTitle);
                }

                if (type.equals("BROL")) {
                    String cloudUrl = AppConfig.getBrandingSourcesUrl();
                    String userTitle = titleBranding;
                    boolean checkUser = AppConfig.isDebugBrandingPool();
                    loadSource(context, cloudUrl, type, "json", checkUser, userTitle);
                }

                if (type.equals("BRL")) {
                    String cloudUrl = url;
                    String userTitle = titleBranding;
                    boolean checkUser = AppConfig.isDebugBrandingUser();
                    loadSource(context, cloudUrl, type, "json", checkUser, userTitle);
                }

                // packs
                if (type.equals("ZOL")) {
                    String cloudUrl = AppConfig.getPiconsServerListUrl();
                    String userTitle = titlePicons;
                    boolean checkUser = AppConfig.isDebugPiconsPool();
                    // The two picon types, ZOL and ZL, are the only ones passing the format
                    // "unknown".
                    loadSource(context, cloudUrl, type, "unknown", checkUser, userTitle);
                }

                // own packs
                if (type.equals("ZL")) {
                    String cloudUrl = url;
                    String userTitle = titlePicons;
                    boolean checkUser = AppConfig.isDebugPiconsUser();
                    loadSource(context, cloudUrl, type, "unknown", checkUser, userTitle);
                }

                if (type.equals("COL")) {
                    String cloudUrl = AppConfig.getAccountServerListUrl();
                    String userTitle = titleAccounts;
                    boolean checkUser = AppConfig.isDebugAccountsPool();
                    loadSource(context, cloudUrl, type, "json", checkUser, userTitle);
                }

                if (type.equals("CL")) {
                    String cloudUrl = url;
                    String userTitle = titleAccounts;
                    boolean checkUser = AppConfig.isDebugAccountsUser();
                    loadSource(context, cloudUrl, type, "json", checkUser, userTitle);
                }

                // cloud epg
                if (type.equals("EOL")) {
                    String cloudUrl = AppConfig.getEpgServerListUrl();
                    String userTitle = titleEpg;
                    // The EPG pool load gets legacy only when both the debug flag and
                    // AppConfig.admob() are true. Every other branch uses a single flag.
                    boolean checkUser = AppConfig.isDebugEpgPool() && AppConfig.admob();
                    loadSource(context, cloudUrl, type, "xmltv", checkUser, userTitle);
                }

                // own epg
                if (type.equals("EL")) {
                    String cloudUrl = url;
                    String userTitle = titleEpg;
                    boolean checkUser = AppConfig.isDebugEpgUser();
                    loadSource(context, cloudUrl, type, "xmltv", checkUser, userTitle);
                }

                // Runs whenever the url is non-empty and the connectivity check passed, even for
                // an unrecognised type that loaded nothing.
                BaseDbHelper.updateVisualIds(context);
                BaseDbHelper.syncEpgSourcesToProvider(context);
                ProgramListLiveData.getInstance().reload();

            }
        }

        // Reached by every path that doesn't throw, including skipped offline runs, so the marker
        // added at the start is cleared.
        RecentSearchLiveData.getInstance().removeQuery(listTagPrefix+listId);

        // HTTP errors reported by the importer and caught exceptions still end in success, so
        // WorkManager does not retry this request.
        return Result.success();
    }

    /**
     * Imports one list address and reconciles the child sources stored under it. Existing children
     * are read in onStart, and the result ids in onEntries decide which are deleted and which are
     * new. Each callback shows its toast only when the importer reports isLegacy. synchronized
     * locks only this worker instance, so separate ListWork runs are not serialised against each
     * other.
     */
    public final synchronized void loadSource(final Context context,
                                         String url,
                                         String entity,
                                         String format,
                                         boolean legacy,
                                         String notificationSource) {

        // Default noun pair for the toasts. PBL and PL replace it, compared ignoring case.
        String entityCloud = context.getString(R.string.toast_debug_cloud_list);
        String entityCloudPlural = context.getString(R.string.toast_debug_cloud_list_p);

        if (entity.equalsIgnoreCase("PBL")) {

            entityCloud = context.getString(R.string.toast_debug_build_list);
            entityCloudPlural = context.getString(R.string.toast_debug_build_list_p);
        }

        if (entity.equalsIgnoreCase("PL")) {

            entityCloud = context.getString(R.string.toast_debug_user_list);
            entityCloudPlural = context.getString(R.string.toast_debug_user_list_p);
        }

        // For example, entity POL with the toast_debug_channels title formats toast_debug_of with
        // the cloud-list noun and the lowercased title. The switch below may replace this text.
        String notificationTarget = context.getString(R.string.toast_debug_of, entityCloud, notificationSource.toLowerCase());

        final String startMsg = context.getString(R.string.toast_debug_start_loading, entityCloudPlural, notificationSource);
        final String endMsg = context.getString(R.string.toast_debug_end_loading, entityCloudPlural, notificationSource);
        final String errorMsg = context.getString(R.string.toast_debug_error_loading, entityCloudPlural, notificationSource);
        // Only the empty message uses the singular noun, lowercased. The start, end and error
        // messages use the plural.
        final String emptyMsg = context.getString(R.string.toast_debug_empty_loading, entityCloud.toLowerCase(), notificationSource);

        // user lists get their own source title
        switch (entity.toUpperCase()) {
            case "PL":
                notificationTarget = context.getString(R.string.source_channels_user);
                break;
            case "CHQL":
                notificationTarget = context.getString(R.string.source_basechannel_user);
                break;
            case "EL":
                notificationTarget = context.getString(R.string.source_epg_user);
                break;
            case "ZL":
                notificationTarget = context.getString(R.string.source_picons_user);
                break;
            case "DL":
                notificationTarget = context.getString(R.string.source_pages_user);
                break;
            case "AUL":
                notificationTarget = context.getString(R.string.source_app_user);
                break;
            case "RL":
                notificationTarget = context.getString(R.string.source_limits_user);
                break;
            case "FL":
                notificationTarget = context.getString(R.string.source_movies_user);
                break;
            case "VL":
                notificationTarget = context.getString(R.string.source_event_user);
                break;
            case "CNL":
                notificationTarget = context.getString(R.string.source_contacts_user);
                break;
            case "CL":
                notificationTarget = context.getString(R.string.source_account_user);
                break;
            case "BNL":
                notificationTarget = context.getString(R.string.source_banners_user);
                break;
            case "BSL":
                notificationTarget = context.getString(R.string.source_labels_user);
                break;
            case "BRL":
                notificationTarget = context.getString(R.string.source_branding_user);
                break;
        }

        try {
            // Pauses 50 ms before the lookup. An interrupt is printed and the load carries on.
            Thread.sleep(50L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Id of the stored row whose url matches. The query in onStart treats rows of sources
        // whose id_list equals this id as its children.
        final Long listId = BaseDbHelper.findSourceIdByUrl(context, url);

        // sources holds the children stored before the import, mapping id_source to url. added
        // ends up with the result ids not in sources. Both maps are filled only by the callbacks.
        final HashMap<Long, String> sources = new HashMap<>();
        final HashMap<Long, String> added = new HashMap<>();

        EpgSourceImporter.importSource(context,
                url,
                legacy,
                entity,
                format,
                notificationTarget,
                new EpgSourceImporter.SourceCallback() {
            @Override
            public void onStart(boolean isLegacy, String notificationSource) {

                if(isLegacy){
                    ToastUtils.showToast(context, ToastUtils.formatMessage(startMsg, "", notificationSource));
                }

                Cursor cursor = null;

                try {

                    SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

                    // If this query fails, sources stays empty, so no child is deleted and every
                    // result id counts as added.
                    String sql = "SELECT id_source, url FROM sources WHERE id_list='" + String.valueOf(listId) + "'";

                    cursor = db.rawQuery(sql, null);

                    // On an empty result isAfterLast is true at once, so the loop body never runs.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        sources.put(cursor.getLong(0), cursor.getString(1));
                        cursor.moveToNext();
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the cursor when an exception skipped the close above.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }


            }

            @Override
            public void onEntries(boolean isLegacy, String notificationSource, HashMap<Long, String> result) {

                if(isLegacy){
                    ToastUtils.showToast(context, ToastUtils.formatMessage(endMsg, "", notificationSource));
                }

                // Children missing from result were dropped from the list. For example, sources
                // {1,2,3} and result {2,3,4} delete child 1 and leave added as {4}.
                for (Map.Entry<Long, String> entry : sources.entrySet()) {

                    if (!result.containsKey(entry.getKey())) {
                        // The suffix is entity with every L removed: PBL gives PB, EOL gives EO
                        // and CHQOL gives CHQO. handleEntry picks its cleanup by this suffix.
                        handleEntry(context, entry, entity.replace("L", ""));
                    }
                }

                // added is the result minus the ids already stored, computed after the deletions
                // above.
                added.putAll(result);
                added.keySet().removeAll(sources.keySet());
            }

            @Override
            public void onHttpError(boolean isLegacy, HttpResult result, String notificationSource) {

                if(isLegacy){
                    // The importer's error text is prefixed to errorMsg. No stored child is
                    // deleted on an HTTP error.
                    ToastUtils.showLong(context, ToastUtils.formatMessage(result.getError() + errorMsg, "", notificationSource));
                }
            }

            @Override
            public void onEmpty(boolean isLegacy, String notificationSource) {

                if(isLegacy){
                    ToastUtils.showLong(context, ToastUtils.formatMessage(emptyMsg, "", notificationSource));
                }

                // An empty import removes every child stored under the list.
                for (Map.Entry<Long, String> entry : sources.entrySet()) {
                    handleEntry(context, entry, entity.replace("L", ""));
                }
            }
        });

        // the list's new playlists are loaded as a playlist's Apply loads one (once the import has committed them)
        if (entity.startsWith("P")) {
            // added is read after importSource returns, so it holds ids only if onEntries ran
            // before then. Of the types doWork sends, only POL, PBL and PL start with P.
            for (Long id : added.keySet()) {
                ChannelsLiveData.getInstance().refreshSource(id);
            }
        }
    }

    /**
     * Removes one child source, given its id and url, using the suffix to choose the cleanup. A
     * null context or entry, or an empty url, does nothing, and any exception is printed and
     * swallowed.
     */
    public final void handleEntry(Context context, Map.Entry<Long, String> entry, String suffix) {

        if (context == null) {
            return;
        }
        if (entry == null) {
            return;
        }
        if (TextUtils.isEmpty(entry.getValue())) {
            return;
        }

        try {

            if (suffix.equals("PO") || suffix.equals("PB") || suffix.equals("P")) {

                // For playlist suffixes: linked EPG rows for this url are deleted, EPG data is
                // cleared, pending channel work for the id is cancelled, virtual playlist rows are
                // removed through the content provider, and the cached playlist file is deleted.
                EpgDatabaseHelper.deleteLinkedSources(context, entry.getValue());
                EpgDatabaseHelper.deleteLinkedSources(context, entry.getValue());
                EpgDatabaseHelper.clearAll(context);
                WorkManager.getInstance().cancelAllWorkByTag(ChannelWork.CHANNEL_TAG_PREFIX + String.valueOf(entry.getKey()));
                context.getContentResolver().delete(BaseContentProvider.virtualPlaylistUri, "id_source='" + String.valueOf(entry.getKey()) + "'", null);
                FileStore.deleteFile("playlist_" + String.valueOf(entry.getKey()) + ".m3u");
            }

            // Playlist suffixes fail this test and fall to the else branch, so they also pass
            // through BaseDbHelper.deleteSource.
            if (suffix.equals("EB") ||
                    suffix.equals("EO") ||
                    suffix.equals("E") ||
                    suffix.equals("EOP") ||
                    suffix.equals("EBP") ||
                    suffix.equals("EP") ||
                    suffix.equals("EDVB")) {

                // EPG suffixes delete by url, clear EPG data and remove the cached epg_<id>.gz
                // file, but skip BaseDbHelper.deleteSource.
                EpgDatabaseHelper.deleteSourcesByUrl(context, entry.getValue());
                EpgDatabaseHelper.clearAll(context);
                FileStore.deleteFile("epg_" + String.valueOf(entry.getKey()) + ".gz");
            } else {
                // Every other suffix, such as F from FL or CO from COL, deletes the stored source
                // row by url and id.
                BaseDbHelper.deleteSource(context, entry.getValue(), entry.getKey());
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces any pending or running request for the same list: work tagged with the prefix and
     * id is cancelled before the new request is enqueued with the id in its input Data and no
     * delay. The work_deleteonexit and work_loadsource tags group it with other work carrying
     * those tags.
     */
    public static void schedule(Long listId){

        WorkManager.getInstance().cancelAllWorkByTag(listTagPrefix+listId);

        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(ListWork.class);
        requestBuilder.addTag(listTagPrefix+listId);
        requestBuilder.addTag("work_deleteonexit");
        requestBuilder.addTag("work_loadsource");
        requestBuilder.setInputData(new Data.Builder().putLong(sourceIdKey, listId).build());
        requestBuilder.setInitialDelay(0, TimeUnit.SECONDS);
        OneTimeWorkRequest request = requestBuilder.build();
        WorkManager.getInstance().enqueue(request);
    }

}
