/*
 * Runs as a background WorkManager job that refreshes the programme guide (EPG) for one source,
 * whose id arrives in the job's input data. When the device is online, it does one of three
 * things. It keeps the stored file, downloads a new copy, or reads a local path. It then extracts
 * the file when it is an archive and parses the XML into the source. Results are written both to
 * the EPG content provider and to the "sources" table. The static builder registers a query string
 * with RecentSearchLiveData, and doWork and onStopped remove that string again. Every helper reads
 * the `source` field, which doWork sets before processEpg runs.
 */
package team.anterra.player.epg.works;

import android.content.ContentValues;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.sentry.ITransaction;
import io.sentry.Sentry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import app.settings.ArchiveUtils;
import app.settings.AppUtils;
import app.settings.BaseDbHelper;
import app.settings.ConnectionChecks;
import app.settings.EpgDatabaseHelper;
import app.settings.EpgSource;
import app.settings.FileStore;
import app.settings.HttpHelper;
import app.settings.HttpResult;
import app.settings.PrefHelper;
import app.settings.RecentSearchLiveData;
import app.settings.SourceCache;
import app.settings.TimeLogger;
import app.settings.ToastUtils;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.EPGContentProvider;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class EpgRefreshWork extends Worker {
    /**
     * Stays null until doWork reads a valid id. describe, reportStep, reportError and
     * markForReparse dereference it, so they must not be called before it is set.
     */
    public EpgSource source = null;
    /**
     * Key under which create stores the source id and doWork and onStopped read it back.
     */
    public static String KEY_SOURCE_ID = "id_source";

    public EpgRefreshWork(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    /**
     * Builds the request but does not enqueue it, so the caller must enqueue it. First it cancels
     * any existing work carrying the per-id tag, so a newly enqueued request replaces an older one
     * for the same source. A null id throws when it is unboxed for putLong.
     */
    public static OneTimeWorkRequest create(Long id) {
        RecentSearchLiveData.getInstance().addQuery("EpgRefreshWork" + id);

        WorkManager.getInstance().cancelAllWorkByTag("EpgRefreshWork" + id);

        Data data = new Data.Builder()
                .putLong(KEY_SOURCE_ID, id)
                .build();

        OneTimeWorkRequest.Builder builderPlaylist = new OneTimeWorkRequest.Builder(EpgRefreshWork.class);
        builderPlaylist.addTag("work_deleteonexit");
        builderPlaylist.addTag("EpgRefreshWork"+id);
        builderPlaylist.addTag("EpgWork");
        builderPlaylist.setInputData(data);


        return builderPlaylist.build();
    }

    /**
     * Always returns success, even after an error, so WorkManager never retries this job. The -1
     * default means the input has no id. In that case, or when offline, nothing is processed and
     * only the query string is removed.
     */
    @NonNull
    @Override
    public Result doWork() {
        ITransaction transaction = Sentry.startTransaction("EpgRefreshWork", "task");
        Sentry.configureScope(scope -> {
            scope.setTransaction(transaction);
        });
        Context context = getApplicationContext();
        long id = getInputData().getLong(KEY_SOURCE_ID, -1);
        if ( id != -1 && ConnectionChecks.isOnline(false)) {
            source = new EpgSource(id);

            try {
                // The current time becomes the last_modifed value stored after a successful parse.
                processEpg(ApplicationBase.getCurrentTime());
            } catch (IllegalStateException ex) {
                // An IllegalStateException is dropped silently, without a toast. Any other
                // exception shows the generic processing-error toast.
                RecentSearchLiveData.getInstance().removeQuery("EpgRefreshWork"+id);

            } catch (Exception ex) {
                String tag = "ANT:REFRESHEPG:" + source.id;
                TimeLogger stepTimeLogger = new TimeLogger(tag);
                reportError(context, context.getString(R.string.toast_debug_epg_error_process), stepTimeLogger);
                RecentSearchLiveData.getInstance().removeQuery("EpgRefreshWork"+id);
            }

        }
        // Removes the query string again on every path. Removing it twice in the catch cases has
        // no further effect here.
        RecentSearchLiveData.getInstance().removeQuery("EpgRefreshWork"+id);
        transaction.finish();
        return Result.success();
    }

    @Override
    public void onStopped() {
        // Cleans up the query string when the job is cancelled, because doWork may then never
        // reach its own removal.
        long id = getInputData().getLong(KEY_SOURCE_ID, -1);

        RecentSearchLiveData.getInstance().removeQuery("EpgRefreshWork"+id);
        super.onStopped();
    }


    /**
     * Unlike reportStep, this always shows a toast, whatever the debug setting. Both helpers
     * format the text with describe() and the source url.
     */
    public final void reportError(Context context, String text, TimeLogger timeLogger) {
        text = ToastUtils.formatMessage(text,
                describe(),
                source.url);
        ToastUtils.showToast(context, text);
        if (timeLogger != null) {
            timeLogger.log(text);
        }
    }

    /**
     * The main pipeline. It decides where the data comes from, records its length, extracts or
     * detects plain XML, and parses the result. Only a successful parse updates the stored
     * timestamps.
     */
    public void processEpg(long lastUpdated) {
        Context context = getApplicationContext();

        String tag = null;
        TimeLogger stepTimeLogger = null;
        if (source != null) {

            tag = "ANT:REFRESHEPG:" + source.id;
            stepTimeLogger = new TimeLogger(tag);
            AppUtils.logDebug(tag, "Process EPG: " + source.url);
            File gzFile = null;
            boolean result = false;
            Pair<Long, Long> cached = null;
            try {
                // Uses the credentialled lookup only when both login and password are non-empty.
                if (!source.login.isEmpty() && !source.password.isEmpty()) {
                    cached = SourceCache.lookup(context, source.url, source.login, source.password);
                } else {
                    cached = SourceCache.lookup(context, source.url);
                }
                // The stored copy is always named epg_<id>.gz, whatever its real format.
                gzFile = FileStore.getFile(String.format("epg_%s.gz", source.id));
                // This branch runs when the lookup returns null and a non-empty stored copy
                // exists. If its length equals the length recorded for the url and no reparse is
                // pending, gzFile is set to null, which skips all later work. For example, a
                // stored file of 52431 bytes against a recorded 52431 is treated as unchanged.
                if (cached == null && gzFile != null && gzFile.length() != 0) {
                    if (gzFile.length() == EpgDatabaseHelper.getContentLength(context, source.url) && !source.needParse) {
                        reportStep(context, context.getString(R.string.toast_debug_epg_notchanged), stepTimeLogger);
                        gzFile = null;
                    } else {
                        reportStep(context, context.getString(R.string.toast_debug_epg_need_reparse), stepTimeLogger);
                    }
                } else if (!AppUtils.isUrl(source.url)) {
                    gzFile = new File(source.url);
                    markForReparse(context, gzFile);
                } else {
                    reportStep(context, context.getString(R.string.toast_debug_epg_changed), stepTimeLogger);
                    reportStep(context, context.getString(R.string.toast_debug_epg_start_loading), stepTimeLogger);
                    gzFile = FileStore.getFile(String.format("epg_%s.gz", source.id));
                    // Downloads into the same stored file, replacing the previous copy.
                    HttpResult downloadResult = HttpHelper.download(gzFile, source.url, Pair.create(source.login, source.password));
                    if (downloadResult.isSuccess() && gzFile.exists() && gzFile.length() > 0) {
                        markForReparse(context, gzFile);
                        reportStep(context, context.getString(R.string.toast_debug_epg_end_loading), stepTimeLogger);
                    } else {
                        gzFile = null;
                        reportError(context, downloadResult.getError() + context.getString(R.string.toast_debug_epg_error_loading), stepTimeLogger);
                    }
                }

                if (gzFile != null) {
                    if (gzFile.exists() && gzFile.length() > 0) {
                        // This runs after markForReparse has compared the new file with the old
                        // recorded length. Recording the new length first would make that
                        // comparison always equal, so a changed file would never be flagged.
                        EpgDatabaseHelper.updateContentLength(context, source.url, gzFile.length());
                        SourceCache.save(context, source.url, cached, "EPG");
                        // The file is skipped without parsing when markForReparse found its length
                        // unchanged and no earlier flag was pending.
                        if (!source.needParse ) {
                            reportStep(context, context.getString(R.string.toast_debug_notchange, context.getString(R.string.toast_debug_source), context.getString(R.string.toast_debug_epg).toUpperCase()), stepTimeLogger);
                        } else {
                            // The old extracted XML is deleted first, so a failed extraction
                            // cannot leave stale content to be parsed.
                            File file = FileStore.epgXmlFile();
                            if (file.exists()) {
                                file.delete();
                            }

                            // This check only controls the decompress message. Extraction is
                            // attempted regardless, writing into the XML file and passing the name
                            // xmltv.xml.
                            if (ArchiveUtils.isGzip(gzFile) || ArchiveUtils.isZip(gzFile) || ArchiveUtils.isTar(gzFile)) {
                                reportStep(context, context.getString(R.string.toast_debug_epg_decompress), stepTimeLogger);
                            }
                            boolean isExtracted = ArchiveUtils.extract(ApplicationBase.getAppContext(), gzFile, file, "xmltv.xml");
                            if (isExtracted) {
                                if (PrefHelper.isDebugEnabled(context))
                                    reportStep(context, context.getString(R.string.toast_debug_epg_start_parse), stepTimeLogger);
                                try {
                                    result = source.download(context, file, lastUpdated);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (!ArchiveUtils.isGzip(gzFile) && !ArchiveUtils.isZip(gzFile) && !ArchiveUtils.isTar(gzFile)) {
                                // not an archive: parse it directly if it is plain XML
                                boolean isXml;
                                try {
                                    // Reads only the first line and treats the file as XML when
                                    // that line starts with "<?xml".
                                    isXml = new BufferedReader(new FileReader(gzFile)).readLine().startsWith("<?xml");
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    isXml = false;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    isXml = false;
                                }
                                if (isXml) {
                                    reportStep(context, context.getString(R.string.toast_debug_epg_start_parse), stepTimeLogger);
                                    try {
                                        Thread.sleep(50);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        result = source.download(context, gzFile, lastUpdated);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // The file is neither an archive nor XML, so need_parse is
                                    // cleared in the provider. Because result stays false, the
                                    // parse-error report below still runs.
                                    ContentValues values = new ContentValues();
                                    values.put("need_parse", 0);
                                    context.getContentResolver().update(EPGContentProvider.epgSourcesUri,
                                            values,
                                            "id_epgsource=?",
                                            new String[]{source.id.toString()});
                                }
                            } else {
                                // archive could not be extracted: fetch it again and retry
                                reportError(context, context.getString(R.string.toast_debug_epg_error_decompres), stepTimeLogger);
                                // For a url source the file is downloaded again into the same
                                // stored name. For a local source the path itself is used. A
                                // failed download leaves retryFile null.
                                File retryFile = null;
                                if (AppUtils.isUrl(source.url)) {
                                    File downloadFile = FileStore.getFile(String.format("epg_%s.gz", source.id));

                                    HttpResult downloadResult = HttpHelper.download(downloadFile, source.url, Pair.create(source.login, source.password));
                                    if (downloadResult.isSuccess() && downloadFile.exists() && downloadFile.length() > 0) {
                                        markForReparse(context, downloadFile);
                                        reportStep(context, context.getString(R.string.toast_debug_epg_end_loading), stepTimeLogger);
                                        retryFile = downloadFile;
                                    } else {
                                        reportError(context, downloadResult.getError() + context.getString(R.string.toast_debug_epg_error_loading), stepTimeLogger);
                                    }
                                    if (ArchiveUtils.isGzip(retryFile) || ArchiveUtils.isZip(retryFile) || ArchiveUtils.isTar(retryFile)) {
                                        reportStep(context, context.getString(R.string.toast_debug_epg_decompress), stepTimeLogger);
                                    }
                                } else {
                                    retryFile = new File(source.url);
                                }
                                isExtracted = ArchiveUtils.extract(ApplicationBase.getAppContext(), retryFile, file, "xmltv.xml");
                                if (isExtracted) {
                                    if (PrefHelper.isDebugEnabled(context))
                                        reportStep(context, context.getString(R.string.toast_debug_epg_start_parse), stepTimeLogger);
                                    try {
                                        result = source.download(context, file, lastUpdated);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }


                            // A successful parse clears needParse and writes last_modifed, logo
                            // and need_parse to both the provider row and the "sources" row
                            // matched by url.
                            if (result) {
                                source.needParse = false;
                                ContentValues values = new ContentValues();
                                values.put("last_modifed", lastUpdated);
                                values.put("logo", source.logo);
                                values.put("need_parse", 0);
                                // The name is copied only while the source's lastModified is 0.
                                // The "sources" table additionally requires a non-empty name.
                                if (source.lastModified == 0) {
                                    values.put("name", source.name);
                                }
                                context.getContentResolver().update(EPGContentProvider.epgSourcesUri,
                                        values,
                                        "id_epgsource=?",
                                        new String[]{source.id.toString()});
                                ContentValues cv = new ContentValues();
                                cv.put("last_modifed", lastUpdated);
                                cv.put("logo", source.logo);
                                cv.put("need_parse", 0);
                                if (source.lastModified == 0 && !TextUtils.isEmpty(source.name))
                                    cv.put("name", source.name);
                                BaseDbHelper.getInstance(context).getWritableDatabase().update("sources", cv, "url=?", new String[]{source.url});
                                reportStep(context, context.getString(R.string.toast_debug_epg_end_parse), stepTimeLogger);

                            } else {

                                reportError(context, context.getString(R.string.toast_debug_epg_error_parse), stepTimeLogger);

                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                reportError(context, context.getString(R.string.toast_debug_epg_error_process), stepTimeLogger);
            } finally {
                // Deletes the extracted XML whatever the outcome. The epg_<id>.gz copy is kept, so
                // the next run's length check has something to compare against.
                File xmlFile = FileStore.epgXmlFile();
                if (xmlFile.exists()) {
                    xmlFile.delete();
                }
            }
            AppUtils.logDebug(tag, context.getString(R.string.toast_debug_epg_end_process) + source.url);
        }

    }

    /**
     * Builds a label such as "News (id 5)". When the name is empty the label is " (id 5)", with a
     * leading space.
     */
    public String describe() {
        StringBuilder b = new StringBuilder();
        if (!TextUtils.isEmpty(source.name)) {
            b.append(source.name);
        }

        b.append(" (").append("id ").append(source.id.toString()).append(")");

        return b.toString();
    }

    /**
     * Flags the source only when the file's length differs from the length last recorded for its
     * url. The flag goes into the provider, the "sources" table and the in-memory field, which
     * processEpg then checks. For example, 70000 bytes against a recorded 68500 sets need_parse to
     * 1, while equal lengths change nothing.
     */
    public final void markForReparse(Context context, File dest) {
        if (dest.length() != EpgDatabaseHelper.getContentLength(context, source.url)) {
            ContentValues values = new ContentValues();
            values.put("need_parse", 1);
            context.getContentResolver().update(EPGContentProvider.epgSourcesUri,
                    values,
                    "id_epgsource=?",
                    new String[]{source.id.toString()});
            ContentValues cv = new ContentValues();
            cv.put("need_parse", 1);

            BaseDbHelper.getInstance(context).getWritableDatabase().update("sources", cv, "url=?", new String[]{source.url});
            source.needParse = true;
        }
    }

    /**
     * Shows the toast only when debug mode is on, but always writes to the logger when one is
     * given. This way step traces are kept even when toasts are hidden.
     */
    public final void reportStep(Context context, String text, TimeLogger timeLogger) {
        text = ToastUtils.formatMessage(text,
                describe(),
                source.url);
        if (PrefHelper.isDebugEnabled(context))
            ToastUtils.showDebugToast(context, text);
        if (timeLogger != null) {
            timeLogger.log(text);
        }
    }
}
