/*
 * Refreshes the picon set for one configured source as a background WorkManager job. It finds the
 * source's archive either as a local path or by downloading it, decides from a cache lookup and
 * the stored content length whether anything changed, then extracts the archive and writes one
 * "picons" row per extracted file. buildRefreshRequest or enqueueRefresh queues the job. doWork
 * loads the source into the shared `source` field, runs processPicon and then schedules the next
 * check with a clamped period. The reporting helpers and markForReparse read `source`, so it must
 * be loaded before any of them run.
 */
package team.anterra.player.picons;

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
import io.sentry.ITransaction;
import io.sentry.Sentry;

import java.io.File;
import java.util.List;

import app.settings.ArchiveUtils;
import app.settings.AppUtils;
import app.settings.BaseDbHelper;
import app.settings.ChannelsLiveData;
import app.settings.ConnectionChecks;
import app.settings.FileStore;
import app.settings.HttpHelper;
import app.settings.HttpResult;
import app.settings.PrefHelper;
import app.settings.RecentSearchLiveData;
import app.settings.SourceCache;
import app.settings.SourceConfig;
import app.settings.TimeLogger;
import app.settings.ToastUtils;

import team.anterra.player.ApplicationBase;
import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Worker that is run once per request; the id of the source to refresh arrives in its input Data
 * under SOURCE_ID_KEY.
 */
public class PiconWork extends Worker {
    /**
     * Key written by buildRefreshRequest and read by doWork, where a missing value defaults to -1.
     */
    public static String SOURCE_ID_KEY = "id_source";
    /**
     * Floor for nonzero refresh periods; a configured 120 is raised to 600 before scheduling.
     */
    public static int MIN_REFRESH_PERIOD = 600;
    /**
     * 6 * 3600 = 21600, used when the source's refresh period is 0.
     */
    public static long DEFAULT_REFRESH_PERIOD = 6 * 3600;

    /**
     * Assigned in doWork; getDisplayName, the report helpers and markForReparse dereference it
     * without a null check.
     */
    public SourceConfig source = null;
    /**
     * Recreated at the start of each processPicon run with a tag built from the source id.
     */
    public TimeLogger logger;

    public PiconWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Building the request also cancels earlier queued work for the same source, so at most one
     * refresh per source stays pending.
     */
    public static void enqueueRefresh(Long sourceId) {
        Log.w("PiconRefreshWork", "start");
        WorkManager.getInstance().enqueue(buildRefreshRequest(sourceId));
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();

        // The transaction is attached to the scope so events during this run are grouped under it;
        // it is finished just before the final return.
        ITransaction transaction = Sentry.startTransaction("PiconRefreshWork", "task");
        Sentry.configureScope(scope -> scope.setTransaction(transaction));


        // -1 means no id was supplied; processing is skipped, but the tracking query is still
        // removed below.
        long sourceId = getInputData().getLong(SOURCE_ID_KEY, -1);
        if (sourceId != -1 && ConnectionChecks.isOnline(false)) {
            source = SourceConfig.load(context, sourceId);
            // Captured before processing so the rescheduling clamp below uses the configured
            // value.
            long refreshPeriod = source.refreshDescription;

            // Template sources are not processed or rescheduled.
            if (source.type.equalsIgnoreCase(SourceConfig.SourceType.template.name())) {
                return Result.success();
            }
            try {
                // An IllegalStateException is swallowed; any other exception shows an error toast
                // and removes the tracking query.
                processPicon(ApplicationBase.getCurrentTime());
            }catch(IllegalStateException e){

            }
            catch (Exception e) {
                String tag = "ANT:REFRESH:" + source.id;
                TimeLogger log = new TimeLogger(tag);
                reportStatus(context, context.getString(R.string.toast_debug_picon_error_process), log);

                RecentSearchLiveData.getInstance().removeQuery("PiconRefreshWork" + sourceId);
            }

            // A period of 0 becomes 21600 and 300 becomes 600; values of at least 600 pass through
            // unchanged.
            if (refreshPeriod == 0) {
                refreshPeriod = DEFAULT_REFRESH_PERIOD;
            } else if (refreshPeriod < MIN_REFRESH_PERIOD) {
                refreshPeriod = MIN_REFRESH_PERIOD;
            }
            // The next check is keyed by the source's url and type.
            SourceCheckerWork.schedule(refreshPeriod, new Pair<String, String>(source.url, source.type));
        }

        // Pairs with the addQuery in buildRefreshRequest, so the source leaves the in-progress
        // list once the run ends.
        RecentSearchLiveData.getInstance().removeQuery("PiconRefreshWork" + sourceId);

        transaction.finish();
        return Result.success();
    }

    /**
     * Unlike reportStatusIfEnabled, this always shows an error toast whatever the debug
     * preference.
     */
    public final void reportStatus(Context context, String status, TimeLogger logger) {
        String message = ToastUtils.formatMessage(status, getDisplayName(), source.url);
        ToastUtils.showError(context, message);
        if (logger != null)
            logger.log(message);
    }

    /**
     * Decides whether a new archive is needed, fetches it, and reparses only when the source is
     * flagged. A null sourceFile at any point means there is nothing further to do.
     */
    public void processPicon(long timeStamp) {
        Context context = getApplicationContext();

        if (source != null) {
            String tag = "ANT:REFRESH:" + source.id;
            logger = new TimeLogger(tag);
            AppUtils.logDebug(tag, "Process Picon: " + source.url);
            try {
                Pair<Long, Long> values = null;
                File sourceFile = null;

                // Credentials take part in the cache lookup only when both login and password are
                // non-empty.
                if (!source.login.isEmpty() && !source.password.isEmpty()) {
                    values = SourceCache.lookup(context, source.url, source.login, source.password);
                } else {
                    values = SourceCache.lookup(context, source.url);
                }

                // Archives are cached per source as picon_<id>.zip in the file store.
                sourceFile = FileStore.getFile("picon_" + source.id + ".zip");

                // With no cached lookup but an existing non-empty archive, a length differing from
                // the stored content length (or a pending parse flag) keeps the file for
                // reparsing. Matching lengths with no flag drop it. Otherwise the source is
                // re-read.
                if (values == null && sourceFile != null && sourceFile.length() != 0) {
                    if ((sourceFile != null && sourceFile.length() != BaseDbHelper.getContentLength(context, source.url)) || source.needParse) {
                        reportStatusIfEnabled(context, context.getString(R.string.toast_debug_picon_need_reparse), logger);
                    } else {
                        reportStatusIfEnabled(context, context.getString(R.string.toast_debug_picon_notchanged), logger);
                        sourceFile = null;
                    }
                } else {
                    if (!AppUtils.isUrl(source.url)) {
                        // A non-URL source is treated as a local file path; markForReparse flags
                        // it when its length differs from the stored one.
                        sourceFile = new File(source.url);
                        markForReparse(context, sourceFile);
                    } else {
                        reportStatusIfEnabled(context, context.getString(R.string.toast_debug_picon_changed), logger);
                        reportStatusIfEnabled(context, context.getString(R.string.toast_debug_picon_start_loading), logger);

                        sourceFile = FileStore.getFile("picon_" + source.id + ".zip");
                        Pair<String, String> userPass = Pair.create(source.login, source.password);
                        HttpResult result = HttpHelper.download(sourceFile, source.url, userPass);

                        // A download counts only if it succeeded and left a non-empty file.
                        if (result.isSuccess() && sourceFile.exists() && sourceFile.length() > 0) {
                            markForReparse(context, sourceFile);
                            reportStatusIfEnabled(context, context.getString(R.string.toast_debug_picon_end_loading), logger);
                        } else {
                            reportStatus(context, result.getError() + context.getString(R.string.toast_debug_picon_error_loading), logger);
                            sourceFile = null;
                        }
                    }
                }
                // markForReparse must run before this line, because it compares against the
                // previously stored length that is overwritten here.
                if (sourceFile != null && sourceFile.exists() && sourceFile.length() > 0) {
                    BaseDbHelper.setContentLength(context, source.url, sourceFile.length());
                    SourceCache.save(context, source.url, values);

                    // Parsing happens only when needParse is set, either stored on the source or
                    // just set by markForReparse.
                    if (source.needParse) {
                        boolean success = false;
                        FileStore.ensureDir(FileStore.cloudSourcesDir + "picon_" + source.id);
                        File dirList = FileStore.piconFile(source.id);
                        dirList.mkdirs();

                        if (ArchiveUtils.isZip(sourceFile) || ArchiveUtils.isGzip(sourceFile) || ArchiveUtils.isTar(sourceFile)) {
                            reportStatusIfEnabled(context, context.getString(R.string.toast_debug_picon_decompress), logger);
                        }
                        // First extraction attempt. If it fails on a recognised archive type, the
                        // archive is fetched again (or reopened from the local path) and
                        // extraction is retried once. For other files, failure just waits 50 ms
                        // and leaves success false.
                        if (ArchiveUtils.extract(ApplicationBase.getAppContext(), sourceFile, dirList, "")) {
                            success = false;
                            try {
                                success = loadPiconsFromDir(context, dirList, timeStamp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (ArchiveUtils.isZip(sourceFile) || ArchiveUtils.isGzip(sourceFile) || ArchiveUtils.isTar(sourceFile)) {
                            reportStatus(context, context.getString(R.string.toast_debug_picon_error_decompres), logger);

                            if (AppUtils.isUrl(source.url)) {
                                sourceFile = FileStore.getFile("picon_" + source.id + ".zip");
                                Pair<String, String> userPass = Pair.create(source.login, source.password);
                                HttpResult result = HttpHelper.download(sourceFile, source.url, userPass);

                                if (result.isSuccess() && sourceFile.exists() && sourceFile.length() > 0) {
                                    markForReparse(context, sourceFile);
                                    reportStatusIfEnabled(context, context.getString(R.string.toast_debug_picon_end_loading), logger);
                                } else {
                                    reportStatus(context, result.getError() + context.getString(R.string.toast_debug_picon_error_loading), logger);
                                    sourceFile = null;
                                }

                                if (ArchiveUtils.isZip(sourceFile) || ArchiveUtils.isGzip(sourceFile) || ArchiveUtils.isTar(sourceFile)) {
                                    reportStatusIfEnabled(context, context.getString(R.string.toast_debug_picon_decompress), logger);
                                }
                            } else {
                                sourceFile = new File(source.url);
                            }
                            if (ArchiveUtils.extract(ApplicationBase.getAppContext(), sourceFile, dirList, "") == true) {
                                success = false;
                                try {
                                    success = loadPiconsFromDir(context, dirList, timeStamp);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                success = false;
                            }
                        } else {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }

                        // On success, the row is stamped with the run's timestamp and need_parse
                        // is cleared, so the next run does not reparse an unchanged archive.
                        if (success) {
                            source.needParse = false;
                            ContentValues vals = new ContentValues();
                            vals.put("last_modifed", timeStamp);
                            vals.put("need_parse", 0);

                            // The name is written only on a source's first successful parse, when
                            // lastModified is still 0.
                            if (source.lastModified == 0 && !TextUtils.isEmpty(source.name)) {
                                vals.put("name", source.name);
                            }
                            SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
                            db.update("sources", vals, "url=?", new String[]{source.url});

                            reportStatusIfEnabled(context, context.getString(R.string.toast_debug_epg_end_parse), logger);
                            ChannelsLiveData channelsLiveData = ChannelsLiveData.getInstance();
                            // Channel listeners are refreshed so they pick up the new picon rows.
                            channelsLiveData.refreshChannels();
                        } else {
                            reportStatusIfEnabled(context, context.getString(R.string.toast_debug_picon_error_parse), logger);
                        }

                    } else
                        reportStatusIfEnabled(context, context.getString(R.string.toast_debug_notchange,
                                context.getString(R.string.toast_debug_source),
                                context.getString(R.string.toast_debug_picon) .toUpperCase()), logger);
                }
            } catch (Exception e) {
                // Any failure in this run, including database errors, ends in an error toast
                // rather than propagating to doWork.
                e.printStackTrace();
                reportStatus(context, context.getString(R.string.toast_debug_picon_error_process), logger);
            }
            AppUtils.logDebug(tag, context.getString(R.string.toast_debug_picon_end_process) + source.url);
        }
    }

    /**
     * Returns the source name, or an empty string when it has none.
     */
    public String getDisplayName() {
        StringBuilder nameBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(source.name)) {
            nameBuilder.append(source.name);
        }
        return nameBuilder.toString();
    }

    /**
     * Flags a reparse only when the file length differs from the stored content length: stored
     * 1000 and file 1200 sets need_parse to 1 in the database and in memory, while equal lengths
     * leave the flag unchanged.
     */
    public final void markForReparse(Context context, File sourceFile) {
        if (sourceFile.length() != BaseDbHelper.getContentLength(context, source.url)) {
            ContentValues vals = new ContentValues();
            vals.put("need_parse", 1);
            SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
            db.update("sources", vals, "url=?", new String[]{source.url});
            source.needParse = true;
        }
    }

    /**
     * Registers the per-source tracking query and cancels pending work tagged for this source
     * before building the new request.
     */
    public static OneTimeWorkRequest buildRefreshRequest(Long sourceId) {
        RecentSearchLiveData.getInstance().addQuery("PiconRefreshWork" + sourceId);
        WorkManager.getInstance().cancelAllWorkByTag("PiconRefreshWork" + sourceId);

        Data input = new Data.Builder().putLong(SOURCE_ID_KEY, sourceId).build();

        OneTimeWorkRequest.Builder refreshRequestBuilder = new OneTimeWorkRequest.Builder(PiconWork.class);
        refreshRequestBuilder.addTag("work_deleteonexit");
        refreshRequestBuilder.addTag("PiconRefreshWork" + sourceId);
        refreshRequestBuilder.addTag("PiconWork");

        refreshRequestBuilder.setInputData(input);

        OneTimeWorkRequest refreshWork = refreshRequestBuilder.build();
        return refreshWork;
    }

    /**
     * The toast depends on the debug preference, but the message is logged whenever a logger is
     * given.
     */
    public final void reportStatusIfEnabled(Context context, String status, TimeLogger logger) {
        String message = ToastUtils.formatMessage(status, getDisplayName(), source.url);
        if (PrefHelper.isDebugEnabled(context)) {
            ToastUtils.showToast(context, message);
        }
        if (logger != null)
            logger.log(message);
    }

    /**
     * Replaces all picon rows for the source inside one transaction. It returns true only if the
     * directory exists, holds at least one file and the loop completes; an empty directory returns
     * false and leaves existing rows untouched.
     */
    public boolean loadPiconsFromDir(Context context, File dir, long timeStamp) {
        boolean result = false;

        if (dir.isDirectory()) {
            reportStatusIfEnabled(context, context.getString(R.string.toast_debug_picon_start_parse), logger);


            List<File> list = AppUtils.listFilesRecursive(dir);
            if (!list.isEmpty()) {
                SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
                try {
                    db.beginTransaction();
                    // Clearing first means files removed from the archive also lose their rows.
                    db.delete("picons", "id_source=" + source.id, null);
                    // Every row from this import gets the same order value.
                    int orderOfImport = BaseDbHelper.getDefaultOrder(context);

                    for (File f : list) {
                        String name = f.getName();
                        // Strips the last extension, so "bbc.one.png" becomes "bbc.one"; ".logo"
                        // starts with its dot and keeps its full name.
                        if (name.indexOf(".") > 0) {
                            name = name.substring(0, name.lastIndexOf("."));
                        }
                        ContentValues values = new ContentValues();
                        values.put("id_source", source.id);
                        values.put("ch_name", name.toLowerCase());
                        values.put("url", f.getPath());
                        values.put("enable", source.enabled);
                        values.put("id_order", orderOfImport);
                        values.put("template", source.catchupTemplate);

                        // Since rows were just deleted, the update matches only names already seen
                        // in this run. For example, "abc.png" and "ABC.jpg" both map to "abc", and
                        // the later file's path wins.
                        if (db.update("picons", values, "id_source=" + source.id + " AND ch_name=?", new String[]{name.toLowerCase()}) == 0)
                            db.insertWithOnConflict("picons", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                    // Without this, endTransaction rolls back both the delete and the inserts.
                    db.setTransactionSuccessful();
                    result = true;
                } finally {
                    db.endTransaction();
                }
            }
        }
        return result;
    }
}
