/*
 * Refreshes one channel source, given by its numeric id, as a background WorkManager job.
 * buildRequest tags each request with the id and cancels earlier work under the same tag, and
 * start enqueues it. doWork loads the EpgSource into the shared source field and runs
 * processSource only when the id is present and the device is online. processSource picks one of
 * three routes: reuse the cached .gz, read a local path, or download the URL. It extracts
 * "xmltv.xml" or parses the file directly, and on success clears need_parse in both the content
 * provider table and the "sources" table. Messages go through showMessage, which always toasts, or
 * showDebugMessage, which toasts only in debug mode; both also log.
 */
package team.anterra.player.channelsbase;

import android.content.ContentValues;
import android.content.Context;
import io.requery.android.database.sqlite.SQLiteDatabase;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.sentry.ITransaction;
import io.sentry.Sentry;

import java.io.File;

import app.settings.FileStore;
import app.settings.TimeLogger;
import app.settings.ToastUtils;
import app.settings.BaseDbHelper;
import app.settings.AppUtils;
import app.settings.ArchiveUtils;
import app.settings.SourceCache;
import app.settings.RecentSearchLiveData;
import app.settings.EpgSource;
import app.settings.PrefHelper;
import app.settings.ConnectionChecks;
import app.settings.HttpResult;
import app.settings.HttpHelper;
import app.settings.EpgDatabaseHelper;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.EPGContentProvider;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class BaseChannelWork extends Worker {

    /**
     * Input-data key under which buildRequest stores the source id and doWork reads it back.
     */
    public static String KEY_SOURCE_ID = "id_source";

    /**
     * Set by doWork before processSource runs. describeSource, markForReparse and both message
     * helpers dereference it without a null check, so calling them while it is still null throws
     * NullPointerException.
     */
    public EpgSource source = null;

    /**
     * The id must not be null, since putLong unboxes it. For id 7 the per-source tag is
     * "BaseChannelWork7": it is registered with RecentSearchLiveData and is used to cancel queued
     * or running work for the same source, so one refresh per id is pending at a time.
     */
    public static OneTimeWorkRequest buildRequest(Long id) {
        RecentSearchLiveData.getInstance().addQuery("BaseChannelWork" + id);
        WorkManager.getInstance().cancelAllWorkByTag("BaseChannelWork" + id);
        Data input = new Data.Builder()
                .putLong(KEY_SOURCE_ID, id)
                .build();
        // Every request carries the shared "work_deleteonexit" tag plus the per-id tag that the
        // cancellation above targets.
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(BaseChannelWork.class)
                .addTag("work_deleteonexit")
                .addTag("BaseChannelWork"+id)
                .setInputData(input);
        OneTimeWorkRequest request = builder.build();
        return request;
    }

    /**
     * buildRequest cancels earlier work first, so calling start twice for the same id leaves only
     * the newer request in the queue.
     */
    public static void start(Long id) {
        Log.w("BaseChannelWork", "start");
        OneTimeWorkRequest workRequest = buildRequest(id);
        WorkManager
                .getInstance()
                .enqueue(workRequest);
    }

    public BaseChannelWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // The Sentry transaction spans the whole run and is finished just before returning.
        final ITransaction transaction = Sentry.startTransaction("BaseChannelWork", "task");
        Sentry.configureScope(scope -> {
            scope.setTransaction(transaction);
        });
        Context context = getApplicationContext();

        Data dataInput = getInputData();
        // -1 marks missing input. In that case nothing is processed, but the tag is still removed
        // below.
        long id_profile = dataInput.getLong(KEY_SOURCE_ID, -1);
        if(id_profile != -1) {
            // When offline, the source is skipped without a message, and the job still reports
            // success.
            if (ConnectionChecks.isOnline(false)) {
                source = new EpgSource(id_profile);
                long start_utc = ApplicationBase.getCurrentTime();

                try {
                    // processSource catches Exception around its main work itself, so these
                    // handlers see only what escapes it. An IllegalStateException is dropped
                    // silently; anything else produces an always-shown error toast.
                    processSource(start_utc);
                } catch (IllegalStateException e) {
                    // state errors are not reported
                } catch (Exception e) {
                    String tag = "ANT:REFRESHEPG:" + source.id;
                    TimeLogger logger = new TimeLogger(tag);
                    showMessage(context, context.getString(R.string.toast_debug_basechannel_error_process), logger);
                    RecentSearchLiveData.getInstance().removeQuery("BaseChannelWork" + id_profile);
                }
            }
        }
        // Runs on every path, pairing with the addQuery call in buildRequest.
        RecentSearchLiveData.getInstance().removeQuery("BaseChannelWork" + id_profile);

        transaction.finish();
        // Success is returned even after a failure, so WorkManager does not reschedule this
        // request.
        return ListenableWorker.Result.success();
    }

    /**
     * The message is built from the template, describeSource() and the source URL, and is toasted
     * regardless of the debug setting.
     */
    public final void showMessage(Context context, String template, TimeLogger logger) {
        String data = ToastUtils.formatMessage(template, describeSource(), source.url);
        ToastUtils.showToast(context, data);
        if (logger != null) {
            logger.log(data);
        }
    }

    /**
     * now is the timestamp passed to source.download and stored as last_modifed after a successful
     * parse.
     */
    public void processSource(long now) {
        Context context = getApplicationContext();
        if(source != null) {
            String tag = "ANT:REFRESH BASECH:" + source.id;
            TimeLogger logger = new TimeLogger(tag);
            AppUtils.logDebug(tag, "Process BASECH: " + source.url);

            try {
                File cacheFile = null;
                boolean success = false;
                Pair<Long, Long> meta = null;
                // Credentials take part in the cache lookup only when both login and password are
                // non-empty.
                if(!source.login.isEmpty() && !source.password.isEmpty()) {
                    meta = SourceCache.lookup(context, source.url, source.login, source.password);
                } else {
                    meta = SourceCache.lookup(context, source.url);
                }
                // The cache file name comes from the source id, for example id 12 gives
                // "basechannel_12.gz".
                cacheFile = FileStore.getFile("basechannel_"+source.id+".gz");

                // With no cache metadata and a non-empty cached file, the cached copy is used. It
                // is kept for parsing when its length differs from the stored content length or
                // needParse is already set. Otherwise it is nulled so the rest does nothing: 5000
                // bytes stored, 5000 on disk and needParse false means no work.
                if(meta == null && cacheFile != null && cacheFile.length() != 0) {
                    if(cacheFile != null && cacheFile.length() != EpgDatabaseHelper.getContentLength(context, source.url) || source.needParse) {
                        showDebugMessage(context,
                                context.getString(R.string.toast_debug_basechannel_need_reparse),
                                logger);
                    } else {
                        showDebugMessage(context,
                                context.getString(R.string.toast_debug_basechannel_notchanged),
                                logger);
                        cacheFile = null;
                    }
                } else if (!AppUtils.isUrl(source.url)) {
                    // A non-URL source is read as a local file path; markForReparse flags it only
                    // if its length changed.
                    cacheFile = new File(source.url);
                    markForReparse(context, cacheFile);
                } else {
                    showDebugMessage(context,
                            context.getString(R.string.toast_debug_basechannel_changed),
                            logger);
                    showDebugMessage(context,
                            context.getString(R.string.toast_debug_basechannel_start_loading),
                            logger);
                    // The download writes into the same per-id cache file, replacing the earlier
                    // copy.
                    cacheFile = FileStore.getFile("basechannel_"+source.id+".gz");
                    HttpResult result = HttpHelper.download(
                            cacheFile,
                            source.url,
                            Pair.create(source.login, source.password));
                    // A download counts only when the result is a success and the file is
                    // non-empty. On failure cacheFile becomes null, so nothing is recorded or
                    // parsed.
                    if (result.isSuccess() && cacheFile.exists() && cacheFile.length()>0) {
                        markForReparse(context, cacheFile);
                        showDebugMessage(context,
                                context.getString(R.string.toast_debug_basechannel_end_loading),
                                logger);
                    } else {
                        showMessage(context, result.getError() + context.getString(R.string.toast_debug_basechannel_error_loading), logger);
                        cacheFile = null;
                    }
                }

                // The new length is recorded here, so markForReparse on the next run compares
                // against this file. Parsing below happens only when needParse was set, either
                // stored earlier or by markForReparse during this run.
                if(cacheFile != null && cacheFile.exists() && cacheFile.length() > 0) {
                    EpgDatabaseHelper.updateContentLength(context, source.url, cacheFile.length());
                    SourceCache.save(context, source.url, meta, "EPG");
                    if(source.needParse) {
                        // The temp file is cleared first so output from an earlier run cannot be
                        // parsed by mistake.
                        File tempFile = FileStore.getTempFile();
                        if(tempFile.exists()) tempFile.delete();
                        // The decompress message is informational only; extraction is attempted
                        // whatever the format checks return.
                        if(ArchiveUtils.isGzip(cacheFile) || ArchiveUtils.isZip(cacheFile) || ArchiveUtils.isTar(cacheFile)) {
                            showDebugMessage(context,
                                    context.getString(R.string.toast_debug_basechannel_decompress),
                                    logger);
                        }
                        // The "xmltv.xml" entry is extracted into the temp file, and that temp
                        // file is what gets parsed.
                        if(ArchiveUtils.extract(ApplicationBase.getAppContext(), cacheFile, tempFile, "xmltv.xml")) {
                            if(PrefHelper.isDebugEnabled(context)) {
                                showDebugMessage(context,
                                        context.getString(R.string.toast_debug_basechannel_start_parse),
                                        logger);                            }
                            try {
                                success = source.download(context, tempFile, now);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if(ArchiveUtils.isGzip(cacheFile) || ArchiveUtils.isZip(cacheFile) || ArchiveUtils.isTar(cacheFile)) {
                            showMessage(context,
                                    context.getString(R.string.toast_debug_basechannel_error_decompres),
                                    logger);
                            File cacheFile2 = null;
                            if (AppUtils.isUrl(source.url)) {
                                cacheFile2 = FileStore.getFile("basechannel_" + source.id + ".gz");
                                HttpResult result = HttpHelper.download(
                                        cacheFile2,
                                        source.url,
                                        Pair.create(source.login, source.password));
                                if (result.isSuccess() && cacheFile2.exists() && cacheFile2.length() > 0) {
                                    markForReparse(context, cacheFile2);
                                    showDebugMessage(context,
                                            context.getString(R.string.toast_debug_basechannel_end_loading),
                                            logger);
                                } else {
                                    cacheFile2 = null;
                                    showMessage(context, result.getError() + context.getString(R.string.toast_debug_basechannel_error_loading), logger);
                                }
                                if(ArchiveUtils.isGzip(cacheFile2) ||
                                        ArchiveUtils.isZip(cacheFile2) ||
                                        ArchiveUtils.isTar(cacheFile2)) {
                                    showDebugMessage(context,
                                            context.getString(R.string.toast_debug_basechannel_decompress),
                                            logger);
                                }
                            } else {
                                cacheFile2 = new File(source.url);
                            }
                            if(ArchiveUtils.extract(ApplicationBase.getAppContext(), cacheFile2, tempFile, "xmltv.xml")) {
                                if(PrefHelper.isDebugEnabled(context)) {
                                    showDebugMessage(context,
                                            context.getString(R.string.toast_debug_basechannel_start_parse),
                                            logger);
                                }
                                try {
                                    success = source.download(context, tempFile, now);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // The file is neither extractable nor an archive, so the cache file
                            // itself is handed to source.download.
                            showDebugMessage(context,
                                    context.getString(R.string.toast_debug_basechannel_start_parse),
                                    logger);
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            try {
                                success = source.download(context, cacheFile, now);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The flag is cleared in memory and in both stores, so the next run skips
                        // parsing unless the file length changes again.
                        if(success) {
                            source.needParse = false;

                            ContentValues values = new ContentValues();
                            values.put("last_modifed", now);
                            values.put("logo", source.logo);
                            values.put("need_parse", 0);
                            // The name is written only when lastModified is 0, so later refreshes
                            // leave the stored name alone. This provider update writes it even
                            // when empty, while the "sources" update below requires a non-empty
                            // name.
                            if(source.lastModified == 0) {
                                values.put("name", source.name);
                            }

                            // The provider row is matched by source id, while the "sources" table
                            // row is matched by URL.
                            context.getContentResolver().update(EPGContentProvider.epgSourcesUri, values, "id_epgsource=?", new String[]{source.id.toString()});

                            values = new ContentValues();
                            values.put("last_modifed", now);
                            values.put("logo", source.logo);
                            values.put("need_parse", 0);
                            if(source.lastModified == 0 && !TextUtils.isEmpty(source.name)) {
                                values.put("name", source.name);
                            }
                            SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
                            db.update("sources",values,"url=?",new String[]{source.url});

                            showDebugMessage(context,
                                    context.getString(R.string.toast_debug_basechannel_end_parse),
                                    logger);
                        } else {
                            showMessage(context,
                                    context.getString(R.string.toast_debug_basechannel_error_parse),
                                    logger);
                        }
                    } else {
                        // The file was recorded but needParse was false, so only a "not changed"
                        // note is emitted.
                        showDebugMessage(context, context.getString(R.string.toast_debug_notchange, context.getString(R.string.toast_debug_source), context.getString(R.string.toast_debug_basechannel).toUpperCase()), logger);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception inside the main work prints its stack trace and shows an
                // always-visible error message.
                showMessage(context,
                        context.getString(R.string.toast_debug_basechannel_error_process),
                        logger);
            } finally {
                // The temp file is deleted on every path, including after an exception, so
                // extracted XML never outlives the run.
                File tempFile = FileStore.getTempFile();
                if(tempFile.exists()) tempFile.delete();
            }

            AppUtils.logDebug(tag, context.getString(R.string.toast_debug_basechannel_end_process) + source.url);
        }
    }

    /**
     * A source named "News" with id 4 gives "News (id 4)"; an empty name gives " (id 4)".
     */
    public String describeSource() {
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(source.name)) sb.append(source.name);
        sb.append(" (id ");
        sb.append(source.id.toString());
        sb.append(")");
        return sb.toString();
    }

    /**
     * need_parse is set only when the file length differs from the stored content length, for
     * example stored 4000 and new 4200. It is then written to the provider row (by id), the
     * "sources" row (by URL) and the in-memory source, which processSource checks next.
     */
    public final void markForReparse(Context context, File cacheFile) {
        if(cacheFile.length()!=EpgDatabaseHelper.getContentLength(context, source.url)) {
            ContentValues values = new ContentValues();
            values.put("need_parse", 1);
            context.getContentResolver().update(EPGContentProvider.epgSourcesUri, values, "id_epgsource=?", new String[]{source.id.toString()});
            values = new ContentValues();
            values.put("need_parse", 1);
            SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
            db.update("sources", values, "url=?", new String[]{source.url});

            source.needParse = true;
        }
    }

    /**
     * The message is always logged when a logger is given, but toasted only when debug mode is
     * enabled.
     */
    public final void showDebugMessage(Context context, String template, TimeLogger logger) {
        String data = ToastUtils.formatMessage(template, describeSource(), source.url);
        if(PrefHelper.isDebugEnabled(context)) {
            ToastUtils.showToast(context, data);
        }
        if(logger!=null) logger.log(data);
    }

}
