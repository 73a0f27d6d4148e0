/*
 * Runs as a one-shot WorkManager job that, while the loader-finished preference is unset, wipes
 * source and EPG data, reloads the source lists whose location changed and re-imports the enabled
 * EPG sources by type. doWork drives the sequence. checkChangedSources collects (URL, type code)
 * pairs that are new or flagged by SourceCache, and loadSource imports each one through
 * EpgSourceImporter. loadSource's callbacks call clearSourceData for sub-sources that vanished,
 * and clearSourceData picks playlist or EPG cleanup from the type code with every L removed.
 * buildRequest and enqueue schedule the job after cancelling earlier tagged jobs, and the
 * "LoaderWork" entry that buildRequest adds to RecentSearchLiveData is removed again near the end
 * of doWork.
 */
package team.anterra.player.works.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.requery.android.database.sqlite.SQLiteDatabase;
import io.sentry.ITransaction;
import io.sentry.Sentry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.settings.MovieStore;
import app.settings.SourceLoader;
import app.settings.FileStore;
import app.settings.ToastUtils;
import app.settings.BaseDbHelper;
import app.settings.EpgSourceImporter;
import app.settings.SourceCache;
import app.settings.RecentSearchLiveData;
import app.settings.EpgSource;
import app.settings.AppConfig;
import app.settings.PrefHelper;
import app.settings.ProgramListLiveData;
import app.settings.PagesLiveData;
import app.settings.ItemListLiveData;
import app.settings.ConnectionChecks;
import app.settings.InstalledAppsLiveData2;
import app.settings.HttpResult;
import app.settings.EpgDatabaseHelper;

import team.anterra.player.BaseContentProvider;
import team.anterra.player.channels.ChannelWork;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.anterra.player.works.ConnectionLinkCheckerWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Loads all sources and EPGs and reloads the source lists whose URL changed.
 */
public class LoaderWork extends Worker {

    /**
     * WorkManager creates the worker through this two-argument constructor; the worker keeps no
     * fields, so each run reads everything it needs from preferences, the database and AppConfig.
     */
    public LoaderWork(@NonNull final Context context, @NonNull final WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Builds the request with buildRequest, which cancels earlier LoaderWork and work_loadsource
     * jobs first, then enqueues it and returns its id so callers can observe or cancel this
     * particular run.
     */
    public static UUID enqueue() {
        WorkRequest request = buildRequest();
        WorkManager.getInstance().enqueue(request);
        return request.getId();
    }

    @Override
    public @NonNull Result doWork() {
        // The Sentry transaction spans the whole run and is finished before returning in both
        // branches, including the case where the loader is already marked finished and nothing
        // else happens.
        final ITransaction tx = Sentry.startTransaction("LoaderWork", "task");
        // Binding the transaction to the scope makes it the current transaction for anything
        // Sentry records while the load runs.
        Sentry.configureScope(scope -> scope.setTransaction(tx));

        final Context context = getApplicationContext();
        // The reload body only runs while the loader-finished preference is unset; the last step
        // sets it to true, so later runs do nothing until something clears it again.
        if (!PrefHelper.isLoaderFinished(context)) {
            // clear all data
            PrefHelper.setLoaderFinished(context, false);
            // EPG data, all sources and the virtual playlist rows are wiped before anything is
            // loaded, so every later step fills empty tables rather than merging with old rows.
            EpgDatabaseHelper.clearAll(context);
            BaseDbHelper.deleteAllSources(context);
            context.getContentResolver().delete(BaseContentProvider.virtualPlaylistUri, null, null);
            BaseDbHelper.setNeedParseForPlaylists(context);

            // check for changed sources
            if (ConnectionChecks.isOnline())
                checkChangedSources(context);

            // check enabled sources
            if (ConnectionChecks.isOnline(false))
                SourceCheckerWork.reloadAll(context); // their channels are gone: each loaded again

            // load EPG sources by type
            if (AppConfig.isLocalEpgEnabled())
                loadSourcesByType(context, "E", "EP");

            // Each EPG family is loaded only when its AppConfig switch is on, passing its type
            // code and its playlist type code, for example "EO" and "EOP" for remote EPG; the
            // switches are independent, so any mix of the three can run.
            if (AppConfig.isRemoteEpgEnabled())
                loadSourcesByType(context, "EO", "EOP");

            if (AppConfig.isEpgBuildEnabled())
                loadSourcesByType(context, "EB", "EBP");

            // update states
            BaseDbHelper.syncEpgSourcesToProvider(context);

            // clear temporarily data
            EpgDatabaseHelper.clearAll(context);

            // clear program list
            try {
                // The 1.5 second pause sits between clearing the temporary EPG data and reloading
                // the program list; if the thread is interrupted the trace is printed and the run
                // simply continues.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The program list is reloaded from the rebuilt data, then the "LoaderWork" query that
            // buildRequest added is removed, so that entry exists from scheduling until this point
            // of a completed run.
            ProgramListLiveData.getInstance().reload();
            RecentSearchLiveData.getInstance().removeQuery("LoaderWork");

            // mark the loader as finished and start loading
            PrefHelper.setLoaderFinished(context, true);
            // The finished flag is set before SourceLoader.start, so a LoaderWork run triggered
            // afterwards skips straight to success unless the flag has been cleared in between.
            SourceLoader.start(context);
        }

        tx.finish();
        // Success is returned on both branches, so WorkManager does not schedule a retry of this
        // job on its own.
        return Result.success();
    }

    public static OneTimeWorkRequest buildRequest() {
        // The "LoaderWork" query is added at build time and removed by doWork once the reload
        // finishes.
        RecentSearchLiveData.getInstance().addQuery("LoaderWork");

        // Cancelling both tags first leaves at most one LoaderWork from this path; because the new
        // request also carries work_loadsource, the next buildRequest call cancels it in turn.
        WorkManager.getInstance().cancelAllWorkByTag("LoaderWork");
        WorkManager.getInstance().cancelAllWorkByTag("work_loadsource");
        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(LoaderWork.class);
        // The work_deleteonexit and work_loadsource tags let clearData cancel this request
        // together with other tagged jobs, while the LoaderWork tag identifies this job on its
        // own.
        requestBuilder.addTag("work_deleteonexit");
        requestBuilder.addTag("work_loadsource");
        requestBuilder.addTag("LoaderWork");
        // The 200 ms delay leaves a short window in which a following buildRequest call can cancel
        // this request before it starts running.
        requestBuilder.setInitialDelay(200, TimeUnit.MILLISECONDS);
        return requestBuilder.build();
    }

    // clear all residual data
    public static void clearData(Context context) {
        // clear worker and data
        EpgCheckerWork.clearAll();
        // Cancelling work_deleteonexit and work_loadsource also stops any pending or running
        // LoaderWork, because buildRequest gives it both tags.
        WorkManager.getInstance().cancelAllWorkByTag("EpgCheckerWork");
        WorkManager.getInstance().cancelAllWorkByTag("work_deleteonexit");
        WorkManager.getInstance().cancelAllWorkByTag("work_loadsource");
        // After the jobs are cancelled, the item list, pages, movies and installed-app data are
        // emptied and the recent search value is set to null.
        ItemListLiveData.getInstance().clear();
        PagesLiveData.clear(context);
        MovieStore.clear(context);
        InstalledAppsLiveData2.clear(context);
        RecentSearchLiveData.getInstance().setValue(null);
        // Nothing in this method schedules new work, so after clearData a caller has to enqueue
        // LoaderWork again to get data back.
        ConnectionLinkCheckerWork.stopCheck(context);
    }

    /*
    load through sources by type list (request sorted by priority!)
     */
    public final void loadSourcesByType(Context context, String idType, String alternatePlaylistIdType) {
        // get all sources
        Cursor cursor = BaseDbHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT * FROM sources " +
                "WHERE enable=1 " +
                "AND (type=? OR type=? OR type=?) ORDER BY priority",
                new String[]{idType, alternatePlaylistIdType}
        );
        // loop through all sources
        cursor.moveToFirst();
        // moveToFirst on an empty result leaves isAfterLast true, so when no enabled source
        // matches, the loop body never runs and the cursor is just closed.
        while (!cursor.isAfterLast()) {
            // Each row becomes an EpgSource built from its type and typeapi columns; rows arrive
            // in ascending priority, so save() is called for the lowest priority value first.
            EpgSource source = new EpgSource(
                    cursor.getString(cursor.getColumnIndex("type")),
                    cursor.getString(cursor.getColumnIndex("typeapi"))
            );
            // fill source data
            source.name = cursor.getString(cursor.getColumnIndex("name"));
            // url, login and password are copied as stored; a NULL column gives a null string from
            // the cursor.
            source.url = cursor.getString(cursor.getColumnIndex("url"));
            source.login = cursor.getString(cursor.getColumnIndex("login"));
            source.password = cursor.getString(cursor.getColumnIndex("password"));
            // isuse_logo is stored as an integer and only the value 1 counts as true; any other
            // value, including 0, means no logo.
            source.useLogo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
            source.refreshDescription = cursor.getInt(cursor.getColumnIndex("refreshDescription"));
            // The timestamp is read as an int from the column as it is named in the table,
            // last_modifed.
            source.lastModified = cursor.getInt(cursor.getColumnIndex("last_modifed"));
            // load it
            source.save();
            cursor.moveToNext();
        }
        cursor.close();
    }

    /*
    check sources for changing
     */
    public final void checkChangedSources(Context context) {
        // Candidates are compared as whole pairs against these stored pairs, so a source counts as
        // known only when both the URL and the type code match.
        final ArrayList<android.util.Pair<String, String>> allSources = BaseDbHelper.getOlSources(context);
        // hasChanged collects candidates in the order the blocks below run, and the loading loop
        // at the end processes them in that same order.
        final ArrayList<android.util.Pair<String, String>> hasChanged = new ArrayList<>();
        // The three list labels only feed the status messages: BUILD is used for the build-file
        // channel list, USER for locally configured channel lists and CLOUD for all remote lists.
        final String CLOUD = context.getString(R.string.toast_debug_cloud_list);
        final String BUILD = context.getString(R.string.toast_debug_build_list);
        final String USER = context.getString(R.string.toast_debug_user_list);

        // cloud: limit server list
        if (AppConfig.isRemoteLimitsEnabled() && !AppConfig.getLimitServerListUrl().isEmpty() && ConnectionChecks.isOnline(false)) {
            // Every cloud block follows one pattern: it runs only when its feature switch is on,
            // its URL is non-empty and the device is online, pairs the URL with a type code such
            // as "ROL", asks isSourceChanged, logs the outcome and queues the pair if it changed.
            final Pair<String, String> entry = Pair.create(AppConfig.getLimitServerListUrl(), "ROL");
            // sourceType is only the label put into the changed or not-changed message for this
            // list.
            final String sourceType = context.getString(R.string.toast_debug_limits);
            if (isSourceChanged(context, allSources, entry)) {
                logStatus(context, context.getString(R.string.toast_debug_changed, CLOUD, sourceType), "", entry.first);
                hasChanged.add(entry);
            } else {
                logStatus(context, context.getString(R.string.toast_debug_notchanged, CLOUD, sourceType), "", entry.first);
            }
        }

        // cloud: event server list
        if (AppConfig.isRemoteEventsEnabled() && !AppConfig.getEventServerListUrl().isEmpty() && ConnectionChecks.isOnline(false)) {
            final Pair<String, String> entry = Pair.create(AppConfig.getEventServerListUrl(), "VOL");
            final String sourceType = context.getString(R.string.toast_debug_events);
            if (isSourceChanged(context, allSources, entry)) {
                logStatus(context, context.getString(R.string.toast_debug_changed, CLOUD, sourceType), "", entry.first);
                hasChanged.add(entry);
            } else {
                logStatus(context, context.getString(R.string.toast_debug_notchanged, CLOUD, sourceType), "", entry.first);
            }
        }

        // cloud: contacts server list
        if (AppConfig.isRemoteContactsEnabled() && !AppConfig.getContactSourcesUrl().isEmpty() && ConnectionChecks.isOnline(false)) {
            final Pair<String, String> entry = Pair.create(AppConfig.getContactSourcesUrl(), "CNOL");
            final String sourceType = context.getString(R.string.toast_debug_contacts);
            if (isSourceChanged(context, allSources, entry)) {
                logStatus(context, context.getString(R.string.toast_debug_changed, CLOUD, sourceType), "", entry.first);
                hasChanged.add(entry);
            } else {
                logStatus(context, context.getString(R.string.toast_debug_notchanged, CLOUD, sourceType), "", entry.first);
            }
        }

        // cloud: branding server list
        if (AppConfig.isRemoteBrandingEnabled() && !AppConfig.getBrandingSourcesUrl().isEmpty() && ConnectionChecks.isOnline(false)) {
            final Pair<String, String> entry = Pair.create(AppConfig.getBrandingSourcesUrl(), "BROL");
            final String sourceType = context.getString(R.string.toast_debug_branding);
            if (isSourceChanged(context, allSources, entry)) {
                logStatus(context, context.getString(R.string.toast_debug_changed, CLOUD, sourceType), "", entry.first);
                hasChanged.add(entry);
            } else {
                logStatus(context, context.getString(R.string.toast_debug_notchanged, CLOUD, sourceType), "", entry.first);
            }
        }

        // cloud: account server list
        if (AppConfig.isRemoteAccountsEnabled() && !AppConfig.getAccountServerListUrl().isEmpty() && ConnectionChecks.isOnline(false)) {
            final Pair<String, String> entry = Pair.create(AppConfig.getAccountServerListUrl(), "COL");
            final String sourceType = context.getString(R.string.toast_debug_accounts);
            if (isSourceChanged(context, allSources, entry)) {
                logStatus(context, context.getString(R.string.toast_debug_changed, CLOUD, sourceType), "", entry.first);
                hasChanged.add(entry);
            } else {
                logStatus(context, context.getString(R.string.toast_debug_notchanged, CLOUD, sourceType), "", entry.first);
            }
        }

        // cloud: banner server list
        if (AppConfig.isRemoteBannersEnabled() && !AppConfig.getBannerSourcesUrl().isEmpty() && ConnectionChecks.isOnline(false)) {
            final Pair<String, String> entry = Pair.create(AppConfig.getBannerSourcesUrl(), "BNOL");
            final String sourceType = context.getString(R.string.toast_debug_banners);
            if (isSourceChanged(context, allSources, entry)) {
                logStatus(context, context.getString(R.string.toast_debug_changed, CLOUD, sourceType), "", entry.first);
                hasChanged.add(entry);
            } else {
                logStatus(context, context.getString(R.string.toast_debug_notchanged, CLOUD, sourceType), "", entry.first);
            }
        }

        // cloud: label server list
        if (AppConfig.isRemoteLabelsEnabled() && !AppConfig.getLabelSourcesUrl().isEmpty() && ConnectionChecks.isOnline(false)) {
            final Pair<String, String> entry = Pair.create(AppConfig.getLabelSourcesUrl(), "BSOL");
            final String sourceType = context.getString(R.string.toast_debug_labels);
            if (isSourceChanged(context, allSources, entry)) {
                logStatus(context, context.getString(R.string.toast_debug_changed, CLOUD, sourceType), "", entry.first);
                hasChanged.add(entry);
            } else {
                logStatus(context, context.getString(R.string.toast_debug_notchanged, CLOUD, sourceType), "", entry.first);
            }
        }

        // build: build server list
        final File buildFile = FileStore.getFile("build_list_channels.txt");
        // The build channel list is a local file, so this block has no online check; it runs only
        // when the build switch is on and the file exists.
        if (AppConfig.isChannelsBuildEnabled() && buildFile != null && buildFile.exists()) {
            try {
                // The canonical path becomes the URL with type "PBL"; an IOException from
                // getCanonicalPath prints its trace and this list is skipped for the run.
                final Pair<String, String> entry = Pair.create(buildFile.getCanonicalPath(), "PBL");
                final String sourceType = context.getString(R.string.toast_debug_channels);
                if (isSourceChanged(context, allSources, entry)) {
                    logStatus(context, context.getString(R.string.toast_debug_changed, BUILD, sourceType), "", entry.first);
                    hasChanged.add(entry);
                } else {
                    logStatus(context, context.getString(R.string.toast_debug_notchanged, BUILD, sourceType), "", entry.first);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // cloud: channel server list
        if (AppConfig.isRemoteChannelsEnabled() && AppConfig.isChannelsAllowed() && !AppConfig.getChannelServerListUrl().isEmpty() && ConnectionChecks.isOnline(false)) {
            final Pair<String, String> entry = Pair.create(AppConfig.getChannelServerListUrl(), "POL");
            final String sourceType = context.getString(R.string.toast_debug_channels);
            if (isSourceChanged(context, allSources, entry)) {
                logStatus(context, context.getString(R.string.toast_debug_changed, CLOUD, sourceType), "", entry.first);
                hasChanged.add(entry);
            } else {
                logStatus(context, context.getString(R.string.toast_debug_notchanged, CLOUD, sourceType), "", entry.first);
            }
        }

        // user list: channels
        final ArrayList<android.util.Pair<String, String>> allLocalSources = BaseDbHelper.getEnabledSourcesOfType(context, "PL");
        // User channel lists come from the enabled "PL" rows and are checked only when local
        // channels are on, at least one such row exists and the device is online.
        if (AppConfig.isLocalChannelsEnabled() && !allLocalSources.isEmpty() && ConnectionChecks.isOnline(false)) {
            for (final Pair<String, String> entry : allLocalSources) {
                final String sourceType = context.getString(R.string.toast_debug_channels);
                // Each entry is checked against allLocalSources, which always contains it, so
                // isSourceChanged never takes its update branch here and the result depends only
                // on SourceCache.
                if (isSourceChanged(context, allLocalSources, entry)) {
                    // For user lists the second pair element is passed to logStatus as the source
                    // name, and the same entry is queued unchanged for loading.
                    logStatus(context, context.getString(R.string.toast_debug_changed, USER, sourceType), entry.second, entry.first);
                    hasChanged.add(entry);
                } else {
                    logStatus(context, context.getString(R.string.toast_debug_notchanged, USER, sourceType), entry.second, entry.first);
                }
            }
        }

        // cloud: movie server list
        if (AppConfig.isRemoteMoviesEnabled() && AppConfig.isMoviesAllowed() && !AppConfig.getMovieServerListUrl().isEmpty() && ConnectionChecks.isOnline(false)) {
            final Pair<String, String> entry = Pair.create(AppConfig.getMovieServerListUrl(), "FOL");
            final String sourceType = context.getString(R.string.toast_debug_movies);
            if (isSourceChanged(context, allSources, entry)) {
                logStatus(context, context.getString(R.string.toast_debug_changed, CLOUD, sourceType), "", entry.first);
                hasChanged.add(entry);
            } else {
                logStatus(context, context.getString(R.string.toast_debug_notchanged, CLOUD, sourceType), "", entry.first);
            }
        }

        // cloud: page server list
        if (AppConfig.isRemotePagesEnabled() && AppConfig.isPagesAllowed() && !AppConfig.getPageServerListUrl().isEmpty() && ConnectionChecks.isOnline(false)) {
            final Pair<String, String> entry = Pair.create(AppConfig.getPageServerListUrl(), "DOL");
            final String sourceType = context.getString(R.string.toast_debug_pages);
            if (isSourceChanged(context, allSources, entry)) {
                logStatus(context, context.getString(R.string.toast_debug_changed, CLOUD, sourceType), "", entry.first);
                hasChanged.add(entry);
            } else {
                logStatus(context, context.getString(R.string.toast_debug_notchanged, CLOUD, sourceType), "", entry.first);
            }
        }

        // cloud: app server list
        if (AppConfig.isRemoteAppsEnabled() && AppConfig.isAppsAllowed() && !AppConfig.getAppServerListUrl().isEmpty() && ConnectionChecks.isOnline(false)) {
            final Pair<String, String> entry = Pair.create(AppConfig.getAppServerListUrl(), "AOL");
            final String sourceType = context.getString(R.string.toast_debug_apps);
            if (isSourceChanged(context, allSources, entry)) {
                logStatus(context, context.getString(R.string.toast_debug_changed, CLOUD, sourceType), "", entry.first);
                hasChanged.add(entry);
            } else {
                logStatus(context, context.getString(R.string.toast_debug_notchanged, CLOUD, sourceType), "", entry.first);
            }
        }

        // cloud: epg server list
        if (AppConfig.isRemoteEpgEnabled() && AppConfig.isEpgAllowed() && !AppConfig.getEpgServerListUrl().isEmpty() && ConnectionChecks.isOnline(false)) {
            final Pair<String, String> entry = Pair.create(AppConfig.getEpgServerListUrl(), "EOL");
            final String sourceType = context.getString(R.string.toast_debug_epg);
            if (isSourceChanged(context, allSources, entry)) {
                logStatus(context, context.getString(R.string.toast_debug_changed, CLOUD, sourceType), "", entry.first);
                hasChanged.add(entry);
            } else {
                logStatus(context, context.getString(R.string.toast_debug_notchanged, CLOUD, sourceType), "", entry.first);
            }
        }

        // cloud: picon server list
        if (AppConfig.isRemotePiconsEnabled() && AppConfig.isPiconsAllowed() && !AppConfig.getPiconsServerListUrl().isEmpty() && ConnectionChecks.isOnline(false)) {
            final Pair<String, String> entry = Pair.create(AppConfig.getPiconsServerListUrl(), "ZOL");
            final String sourceType = context.getString(R.string.toast_debug_picon);
            if (isSourceChanged(context, allSources, entry)) {
                logStatus(context, context.getString(R.string.toast_debug_changed, CLOUD, sourceType), "", entry.first);
                hasChanged.add(entry);
            } else {
                logStatus(context, context.getString(R.string.toast_debug_notchanged, CLOUD, sourceType), "", entry.first);
            }
        }

        // cloud: base channel server list
        if (AppConfig.isRemoteBaseChannelsEnabled() && AppConfig.isBaseChannelAllowed() && !AppConfig.getBaseChannelsUrl().isEmpty() && ConnectionChecks.isOnline(false)) {
            final Pair<String, String> entry = Pair.create(AppConfig.getBaseChannelsUrl(), "CHQOL");
            final String sourceType = context.getString(R.string.toast_debug_basechannel);
            if (isSourceChanged(context, allSources, entry)) {
                logStatus(context, context.getString(R.string.toast_debug_changed, CLOUD, sourceType), "", entry.first);
                hasChanged.add(entry);
            } else {
                logStatus(context, context.getString(R.string.toast_debug_notchanged, CLOUD, sourceType), "", entry.first);
            }
        }

        // Connectivity is re-checked for each entry, so entries reached while offline are skipped
        // for this run, not retried later by this loop.
        for (Pair<String, String> entry : hasChanged) {
            if (!ConnectionChecks.isOnline(false))
                continue;

            // Dispatch is on the type code, and a code matching no case is ignored. Most cloud
            // cases re-read their URL from the same AppConfig getter that entry.first was built
            // from, while BNOL, BSOL and the user-list cases pass entry.first directly.
            switch (entry.second) { // second is the type
                case "ROL": // cloud: limit server list
                    // The fourth argument is the format passed on as typevod: json for most lists,
                    // m3u for channel lists, xmltv for EPG, user movie lists and base channels,
                    // and unknown for picons.
                    loadSource(context, AppConfig.getLimitServerListUrl(), entry.second, "json", AppConfig.isRemoteLimitsEnabled(), context.getString(R.string.toast_debug_limits));
                    break;
                case "RL": // user list: limit
                    loadSource(context, entry.first, entry.second, "json", AppConfig.isLocalLimitsEnabled(), context.getString(R.string.toast_debug_limits));
                    break;

                case "VOL": // cloud: event server list
                    loadSource(context, AppConfig.getEventServerListUrl(), entry.second, "json", AppConfig.isRemoteEventsEnabled(), context.getString(R.string.toast_debug_events));
                    break;
                case "VL": // user list: event
                    loadSource(context, entry.first, entry.second, "json", AppConfig.isLocalEventsEnabled(), context.getString(R.string.toast_debug_events));
                    break;

                case "CNOL": // cloud: contacts server list
                    loadSource(context, AppConfig.getContactSourcesUrl(), entry.second, "json", AppConfig.isRemoteContactsEnabled(), context.getString(R.string.toast_debug_contacts));
                    break;
                case "CNL": // user list: contacts
                    loadSource(context, entry.first, entry.second, "json", AppConfig.isLocalContactsEnabled(), context.getString(R.string.toast_debug_contacts));
                    break;

                case "BNOL": // cloud: banner server list
                    loadSource(context, entry.first, entry.second, "json", AppConfig.isRemoteBannersEnabled(), context.getString(R.string.toast_debug_banners));
                    break;
                case "BNL": // user list: banners
                    loadSource(context, entry.first, entry.second, "json", AppConfig.isLocalBannersEnabled(), context.getString(R.string.toast_debug_banners));
                    break;

                case "BSOL": // cloud: label server list
                    loadSource(context, entry.first, entry.second, "json", AppConfig.isRemoteLabelsEnabled(), context.getString(R.string.toast_debug_labels));
                    break;
                case "BSL": // user list: labels
                    loadSource(context, entry.first, entry.second, "json", AppConfig.isLocalLabelsEnabled(), context.getString(R.string.toast_debug_labels));
                    break;

                case "BROL": // cloud: branding server list
                    loadSource(context, AppConfig.getBrandingSourcesUrl(), entry.second, "json", AppConfig.isRemoteBrandingEnabled(), context.getString(R.string.toast_debug_branding));
                    break;
                case "BRL": // user list: branding
                    loadSource(context, entry.first, entry.second, "json", AppConfig.isLocalBrandingEnabled(), context.getString(R.string.toast_debug_branding));
                    break;

                case "COL": // cloud: account server list
                    loadSource(context, AppConfig.getAccountServerListUrl(), entry.second, "json", AppConfig.isRemoteAccountsEnabled(), context.getString(R.string.toast_debug_accounts));
                    break;
                case "CL": // user list: accounts
                    loadSource(context, entry.first, entry.second, "json", AppConfig.isLocalAccountsEnabled(), context.getString(R.string.toast_debug_accounts));
                    break;

                case "POL": // cloud: channel server list
                    loadSource(context, AppConfig.getChannelServerListUrl(), entry.second, "m3u", AppConfig.isRemoteChannelsEnabled(), context.getString(R.string.toast_debug_channels));
                    break;
                case "PBL": // build: build channel list, then also loaded as user list
                    // With no break after PBL, the build file is loaded first as "PBL" under the
                    // build switch and then again as "PL" under the local channel switch.
                    loadSource(context, entry.first, entry.second, "m3u", AppConfig.isChannelsBuildEnabled(), context.getString(R.string.toast_debug_channels));
                case "PL": // user list: channels
                    loadSource(context, entry.first, "PL", "m3u", AppConfig.isLocalChannelsEnabled(), context.getString(R.string.toast_debug_channels));
                    break;

                case "FOL": // cloud: movie server list
                    loadSource(context, AppConfig.getMovieServerListUrl(), entry.second, "json", AppConfig.isRemoteMoviesEnabled(), context.getString(R.string.toast_debug_movies));
                    break;
                case "FL": // user list: movies
                    loadSource(context, entry.first, entry.second, "xmltv", AppConfig.isLocalMoviesEnabled(), context.getString(R.string.toast_debug_movies));
                    break;

                case "DOL": // cloud: page server list
                    loadSource(context, AppConfig.getPageServerListUrl(), entry.second, "json", AppConfig.isRemotePagesEnabled(), context.getString(R.string.toast_debug_pages));
                    break;
                case "DL": // user list: pages
                    loadSource(context, entry.first, entry.second, "json", AppConfig.isLocalPagesEnabled(), context.getString(R.string.toast_debug_pages));
                    break;

                case "AOL": // cloud: affiliate app list
                    loadSource(context, AppConfig.getAppServerListUrl(), entry.second, "json", AppConfig.isRemoteAppsEnabled(), context.getString(R.string.toast_debug_apps));
                    break;
                case "AUL": // user list: affiliate apps
                    loadSource(context, entry.first, entry.second, "json", AppConfig.isLocalAppsEnabled(), context.getString(R.string.toast_debug_apps));
                    break;

                case "CHQOL": // cloud: base channel server list
                    loadSource(context, AppConfig.getBaseChannelsUrl(), entry.second, "xmltv", AppConfig.isRemoteBaseChannelsEnabled(), context.getString(R.string.toast_debug_basechannel));
                    break;
                case "CHQL": // user list: base channels
                    loadSource(context, entry.first, entry.second, "xmltv", AppConfig.isLocalBaseChannelsEnabled(), context.getString(R.string.toast_debug_basechannel));
                    break;

                case "ZOL": // cloud: picon server list
                    loadSource(context, AppConfig.getPiconsServerListUrl(), entry.second, "unknown", AppConfig.isRemotePiconsEnabled(), context.getString(R.string.toast_debug_picon));
                    break;
                case "ZL": // user list: picons
                    loadSource(context, entry.first, entry.second, "unknown", AppConfig.isLocalPiconsEnabled(), context.getString(R.string.toast_debug_picon));
                    break;

                case "EOL": // cloud: epg server list
                    loadSource(context, AppConfig.getEpgServerListUrl(), entry.second, "xmltv", AppConfig.isRemoteEpgEnabled(), context.getString(R.string.toast_debug_epg));
                    break;
                case "EL": // user list: epg
                    loadSource(context, entry.first, entry.second, "xmltv", AppConfig.isLocalEpgEnabled(), context.getString(R.string.toast_debug_epg));
                    break;
            }
        }
    }

    /*
    clear a source working data
     */
    public final void clearSourceData(Context context, Map.Entry<Long, String> sub, String type) {
        // Nothing is done for a null context or sub or an empty URL value; any exception during
        // cleanup is printed and swallowed, so one failing sub-source does not stop the caller's
        // loop.
        if (context != null && sub != null && !TextUtils.isEmpty(sub.getValue())) {
            try {
                // channel list
                if (type.equals("PO") || type.equals("PB") || type.equals("P")) {
                    EpgDatabaseHelper.deleteLinkedSources(context, sub.getValue());
                    EpgDatabaseHelper.clearAll(context);
                    // Cancelling by the channel tag prefix plus the sub-source id, for example id
                    // 42, stops that source's channel jobs before its provider rows and its file
                    // playlist_42.m3u are removed.
                    WorkManager.getInstance().cancelAllWorkByTag(ChannelWork.CHANNEL_TAG_PREFIX + sub.getKey());
                    context.getContentResolver().delete(BaseContentProvider.sourcesUri, "id_source='" + sub.getKey() + "'", null);
                    FileStore.deleteFile("playlist_" + sub.getKey() + ".m3u");
                }
                // Any type outside the seven EPG codes listed here drops the source row by URL and
                // id, channel types included after their own cleanup above. EPG types such as
                // "EO", from "EOL", instead remove EPG sources by URL and the cached epg_<id>.gz
                // file.
                if (!type.equals("EB") && !type.equals("EO") && !type.equals("E") && !type.equals("EOP") && !type.equals("EBP") && !type.equals("EP") && !type.equals("EDVB")) {
                    // remove selected rows
                    BaseDbHelper.deleteSource(context, sub.getValue(), sub.getKey());
                } else {
                    // epg
                    EpgDatabaseHelper.deleteSourcesByUrl(context, sub.getValue());
                    EpgDatabaseHelper.clearAll(context);
                    FileStore.deleteFile("epg_" + sub.getKey() + ".gz");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
    check if url of a source has changed
     */
    public final boolean isSourceChanged(Context context, ArrayList<android.util.Pair<String, String>> previousSources, android.util.Pair<String, String> entry) {
        // A pair that is already stored counts as changed only when SourceCache has an entry for
        // its URL; a null lookup means unchanged and the list is not reloaded.
        if (previousSources.contains(entry)) {
            return (SourceCache.lookup(context, entry.first) != null);
        } else {
            try {
                // A pair that is not stored means the URL for this type is new: every sources row
                // of that type gets the new URL. Example: a stored pair (A, "ROL") and a
                // configured URL B, so (B, "ROL") is not found, ROL rows are set to B and true is
                // returned, even if the update throws.
                SQLiteDatabase sqLiteDatabase = BaseDbHelper.getInstance(context).getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("url", entry.first);
                sqLiteDatabase.update("sources", values, "type='" + entry.second + "'", null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        }
    }

    /*
    load a source list, delete the data of entries that are gone
     */
    public final synchronized void loadSource(final Context context, final String url, final String type, final String typevod, final boolean enabled, String text) {
        // The method is synchronized on the worker, so calls on one LoaderWork run one at a time.
        String SOURCE_LIST = context.getString(R.string.toast_debug_cloud_list);
        String SOURCE_LIST_P = context.getString(R.string.toast_debug_cloud_list_p);
        // Only "PBL" switches to the build-list labels; every other type, including user lists,
        // uses the cloud-list labels in its messages.
        if (type.equalsIgnoreCase("PBL")) {
            SOURCE_LIST = context.getString(R.string.toast_debug_build_list);
            SOURCE_LIST_P = context.getString(R.string.toast_debug_build_list_p);
        }

        // sourceName defaults to the list label combined with the upper-cased text; the switch
        // below replaces it with a fixed user-list name for user types such as "PL" or "EL".
        String sourceName = context.getString(R.string.toast_debug_of, SOURCE_LIST, text.toUpperCase());
        final String MESSAGE_START = context.getString(R.string.toast_debug_start_loading, SOURCE_LIST_P, text);
        final String MESSAGE_END = context.getString(R.string.toast_debug_end_loading, SOURCE_LIST_P, text);
        final String MESSAGE_ERROR = context.getString(R.string.toast_debug_error_loading, SOURCE_LIST_P, text);
        // The empty message uses the lower-cased singular list label, while the start, end and
        // error messages use the plural label.
        final String MESSAGE_EMPTY = context.getString(R.string.toast_debug_empty_loading, SOURCE_LIST.toLowerCase(), text);

        switch (type.toUpperCase()) {
            case "PL":
                sourceName = context.getString(R.string.source_channels_user);
                break;
            case "ZL":
                sourceName = context.getString(R.string.source_picons_user);
                break;
            case "DL":
                sourceName = context.getString(R.string.source_pages_user);
                break;
            case "EL":
                sourceName = context.getString(R.string.source_epg_user);
                break;
            case "AUL":
                sourceName = context.getString(R.string.source_app_user);
                break;
            case "FL":
                sourceName = context.getString(R.string.source_movies_user);
                break;
            case "CHQL":
                sourceName = context.getString(R.string.source_basechannel_user);
                break;
            case "RL":
                sourceName = context.getString(R.string.source_limits_user);
                break;
            case "CL":
                sourceName = context.getString(R.string.source_account_user);
                break;
            case "VL":
                sourceName = context.getString(R.string.source_event_user);
                break;
            case "CNL":
                sourceName = context.getString(R.string.source_contacts_user);
                break;
            case "BNL":
                sourceName = context.getString(R.string.source_banners_user);
                break;
            case "BSL":
                sourceName = context.getString(R.string.source_labels_user);
                break;
            case "BRL":
                sourceName = context.getString(R.string.source_branding_user);
                break;
        }

        // little delay
        try {
            // Pauses 50 ms before the source id is looked up; an interrupt only prints its trace
            // and loading goes on.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // get id_list
        final Long sourceId = BaseDbHelper.findSourceIdByUrl(context, url);

        // get existing entries
        final HashMap<Long, String> previousSubs = new HashMap<>();

        // load source
        EpgSourceImporter.importSource(context, url, enabled, type, typevod, sourceName, new EpgSourceImporter.SourceCallback() {
            @Override
            public void onStart(boolean overwrite, String etag) {
                // The start toast appears only when the importer reports overwrite, but the
                // snapshot of sub-sources below is taken either way.
                if (overwrite)
                    ToastUtils.showDebugToast(context, ToastUtils.formatMessage(MESSAGE_START, "", etag));

                // get the sub sources of this list
                try {
                    final SQLiteDatabase sqLiteDatabase = BaseDbHelper.getInstance(context).getReadableDatabase();
                    // Selects the sources rows whose id_list equals the id that findSourceIdByUrl
                    // returned for this URL before the import started.
                    Cursor cursor = sqLiteDatabase.rawQuery("SELECT id_source, url FROM sources WHERE id_list='" + sourceId + "'", null);
                    cursor.moveToFirst();
                    // store it
                    while (!cursor.isAfterLast()) {
                        // Keys are id_source and values the row URL, which clearSourceData later
                        // uses to delete the source row and, for EPG types, the EPG data.
                        previousSubs.put(cursor.getLong(0), cursor.getString(1));
                        cursor.moveToNext();
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEntries(boolean overwrite, String etag, HashMap<Long, String> subs) {
                if (overwrite)
                    ToastUtils.showDebugToast(context, ToastUtils.formatMessage(MESSAGE_END, "", etag));

                // Any stored sub-source whose id is missing from the importer's new subs map is
                // cleaned up. Example: previous ids 1, 2 and 3 with new ids 1 and 3 clear only id
                // 2.
                for (Map.Entry<Long, String> sub : previousSubs.entrySet()) {
                    if (!subs.containsKey(sub.getKey())) {
                        // type.replace removes every L, so "EOL" becomes "EO" and "CHQOL" becomes
                        // "CHQO", and clearSourceData matches these against its channel and EPG
                        // codes.
                        clearSourceData(context, sub, type.replace("L", ""));
                    }
                }
            }

            @Override
            public void onHttpError(boolean overwrite, HttpResult result, String etag) {
                // An HTTP error only shows a toast with the error text in front of the message;
                // previously stored sub-sources are kept.
                if (overwrite)
                    ToastUtils.showToast(context, ToastUtils.formatMessage(result.getError() + MESSAGE_ERROR, "", etag));
            }

            @Override
            public void onEmpty(boolean overwrite, String etag) {
                if (overwrite)
                    ToastUtils.showToast(context, ToastUtils.formatMessage(MESSAGE_EMPTY, "", etag));

                // An empty list removes the data of every sub-source stored for this list before
                // the import, since none of them is present any more.
                for (Map.Entry<Long, String> sub : previousSubs.entrySet()) {
                    clearSourceData(context, sub, type.replace("L", ""));
                }
            }
        });
    }

    /*
    debug logger
     */
    public final void logStatus(Context context, String text, String sourceName, String url) {
        // The formatted message is always written to the log with tag LoaderWork; the toast
        // appears only when debug mode is enabled.
        String message = ToastUtils.formatMessage(text, sourceName, url);
        if (PrefHelper.isDebugEnabled(context))
            ToastUtils.showDebugToast(context, message);
        Log.w("LoaderWork", message);
    }
}
