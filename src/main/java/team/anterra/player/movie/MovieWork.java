/*
 * Background WorkManager job that loads one movie source, keeps the raw JSON in a file, updates
 * that source's row in the sources table, and passes the parsed cards to the movie store. enqueue
 * replaces any pending job for the same source and sends only the source id as input data. doWork
 * reloads the SourceConfig by that id, fetches over HTTP or reads a local file, then parses and
 * stores the result. After the load attempt, whether it worked, failed or was skipped while
 * offline, doWork schedules the next source check with a clamped delay and returns success.
 */
package team.anterra.player.movie;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.TimeUnit;

import app.settings.MovieStore;
import app.settings.FileStore;
import app.settings.ToastUtils;
import app.settings.BaseDbHelper;
import app.settings.AppUtils;
import app.settings.MovieSource;
import app.settings.SourceCache;
import app.settings.RecentSearchLiveData;
import app.settings.SourceConfig;
import app.settings.PrefHelper;
import app.settings.StringUtils;
import app.settings.Section;
import app.settings.ItemListLiveData;
import app.settings.ConnectionChecks;
import app.settings.HttpResult;
import app.settings.HttpHelper;

import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class MovieWork extends Worker {

    /**
     * Joined with the source id to form a per-source tag, e.g. "film" and id 7 give "film7". The
     * same string is both the WorkManager tag and the in-progress query key.
     */
    public static String TAG_PREFIX = "film";

    /**
     * Next-check delay used when the source sets no interval: 6 * 3600 = 21600 seconds.
     */
    public static long DEFAULT_DELAY_SECONDS = 6 * 3600;
    /**
     * Smallest next-check delay allowed, in seconds.
     */
    public static int MIN_DELAY_SECONDS = 600;

    /**
     * Input-data key that enqueue writes and doWork reads back.
     */
    public static String KEY_SOURCE_ID = "id_source";

    public MovieWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void enqueue(SourceConfig source) {
        // Drops any still-pending load for this source, so repeated calls don't stack up duplicate
        // requests.
        WorkManager.getInstance().cancelAllWorkByTag(TAG_PREFIX + source.id);

        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(MovieWork.class);
        requestBuilder.addTag(TAG_PREFIX + source.id);
        // These shared tags let all source-loading requests be cancelled or observed together
        // through WorkManager tag queries.
        requestBuilder.addTag("work_deleteonexit");
        requestBuilder.addTag("work_loadsource");

        requestBuilder.setInputData(new Data.Builder()
                .putLong(MovieWork.KEY_SOURCE_ID, source.id)
                .build());

        requestBuilder.setInitialDelay(0, TimeUnit.SECONDS);

        OneTimeWorkRequest workRequest = requestBuilder.build();
        WorkManager.getInstance().enqueue(workRequest);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing id reads back as 0.
        Long sourceId = getInputData().getLong(KEY_SOURCE_ID, 0);
        SourceConfig source = SourceConfig.load(getApplicationContext(), sourceId);

        // Added here and removed at the end of doWork, so it marks the time this source is being
        // loaded.
        RecentSearchLiveData.getInstance().addQuery(TAG_PREFIX + sourceId);

        String sourceName = source.name;
        String sourceUrl = source.url;
        // Interval in seconds until the next check. It is clamped below before scheduling.
        long sourceCheck = source.refreshDescription;
        String account = source.type;

        Context context = getApplicationContext();

        final boolean debugMode = PrefHelper.isDebugEnabled(context);

        // With no connection or an empty URL, loading is skipped, but the next check is still
        // scheduled below.
        if (ConnectionChecks.isOnline() && !TextUtils.isEmpty(sourceUrl)) {
            if (debugMode) ToastUtils.showLong(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_start_loading_film), sourceName, sourceUrl));
            try {
                String jsonResult = null;

                // URLs are fetched with the source's login and password, and anything else is read
                // as a local file path. An HTTP failure becomes "", which later shows the
                // empty-source message, not the error message. The last-modified value is cached
                // only on success.
                if (AppUtils.isUrl(sourceUrl)) {
                    HttpResult result = HttpHelper.get(sourceUrl, Pair.create(source.login, source.password));

                    if (result.isSuccess()) {
                        SourceCache.save(context, sourceUrl, result.lastModified);
                        jsonResult = result.body;
                    } else jsonResult = "";
                } else jsonResult = StringUtils.readFile(sourceUrl);

                // The raw text is saved as "movies_<id>.json" before parsing, even when it is
                // empty.
                FileStore.writeFile("movies_" + sourceId + ".json", jsonResult);

                MovieSource movieSource = null;

                if (!TextUtils.isEmpty(jsonResult)) {
                    movieSource = MovieSource.parse(context, jsonResult, sourceName, sourceUrl);

                    SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
                    // The row update runs inside a non-exclusive transaction. It matches the
                    // sources row by URL and stores the current time in milliseconds as text.
                    db.beginTransactionNonExclusive();
                    try {
                        // The stored name is replaced by the parsed title only when the title is
                        // non-empty and isNotModified returns true. Otherwise only the logo and
                        // timestamp change.
                        if (!TextUtils.isEmpty(movieSource.title) && BaseDbHelper.isNotModified(context, "FO", "F", sourceUrl))
                            BaseDbHelper.getInstance(getApplicationContext()).getWritableDatabase().execSQL("UPDATE sources SET name=?, logo=?, last_modifed=? WHERE url=?", new String[]{movieSource.title, movieSource.iconUrl, String.valueOf(System.currentTimeMillis()), sourceUrl});
                        else
                            BaseDbHelper.getInstance(getApplicationContext()).getWritableDatabase().execSQL("UPDATE sources SET logo=?, last_modifed=? WHERE url=?", new String[]{movieSource.iconUrl, String.valueOf(System.currentTimeMillis()), sourceUrl});
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                } else {
                    if (debugMode) {
                        // Null content gets the error message and an empty string gets the empty
                        // message.
                        if (jsonResult == null)
                            ToastUtils.showToast(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_error_loading_film), sourceName, sourceUrl));
                        else
                            ToastUtils.showToast(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_empty_loading_film), sourceName, sourceUrl));
                    }
                }

                // Only a parse that yields cards refreshes the movies section and is stored.
                // Without cards the store is not called.
                if (movieSource != null && movieSource.hasCards()) {
                    ItemListLiveData.getInstance().notifyChanged(Section.movies);
                    MovieStore.getInstance(getApplicationContext()).store(source, movieSource);
                }

                if (debugMode) ToastUtils.showLong(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_end_loading_film), sourceName, sourceUrl));
            } catch (Exception e) {
                // This toast is shown even with debug mode off. The exception is swallowed so the
                // rescheduling below still runs.
                ToastUtils.showToast(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_error_loading_film), sourceName, sourceUrl));
                e.printStackTrace();
            }
        }

        // Examples: 0 becomes 21600, 300 (or any negative value) becomes 600, and 3600 stays 3600.
        if (sourceCheck == 0)
            sourceCheck = DEFAULT_DELAY_SECONDS;
        else if (sourceCheck < MIN_DELAY_SECONDS)
            sourceCheck = MIN_DELAY_SECONDS;

        // The next check is keyed by the source URL and the source's type string.
        SourceCheckerWork.schedule(sourceCheck, Pair.create(sourceUrl, account));

        RecentSearchLiveData.getInstance().removeQuery(TAG_PREFIX + sourceId);

        // Success is returned even after a failed or skipped load, so WorkManager never retries
        // this request.
        return Result.success();
    }

}
