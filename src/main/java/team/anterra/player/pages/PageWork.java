/*
 * WorkManager job that loads one page source, saves the raw JSON, refreshes the source's row in
 * the sources table, and puts the parsed page into PagesLiveData. enqueue cancels any pending job
 * tagged for the same source and queues a new one carrying only the source id. doWork looks up the
 * SourceConfig and fetches over HTTP or reads a file path, then parses and records the result.
 * Whatever happens to the load, the next check is scheduled with a clamped delay and the job
 * reports success.
 */
package team.anterra.player.pages;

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

import app.settings.FileStore;
import app.settings.ToastUtils;
import app.settings.BaseDbHelper;
import app.settings.AppUtils;
import app.settings.SourceCache;
import app.settings.RecentSearchLiveData;
import app.settings.SourceConfig;
import app.settings.PrefHelper;
import app.settings.PagesLiveData;
import app.settings.StringUtils;
import app.settings.Section;
import app.settings.ItemListLiveData;
import app.settings.PageSource;
import app.settings.ConnectionChecks;
import app.settings.HttpResult;
import app.settings.HttpHelper;

import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class PageWork extends Worker {

    /**
     * Combined with the source id, e.g. "page12", to tag the request and mark the source as
     * loading.
     */
    public static String TAG_PREFIX = "page";

    /**
     * Fallback interval for the next check: 21600 seconds, or six hours.
     */
    public static long DEFAULT_DELAY_SECONDS = 6 * 3600;
    /**
     * Floor for the next-check interval, in seconds.
     */
    public static int MIN_DELAY_SECONDS = 600;

    /**
     * Data key that carries the source id from enqueue to doWork.
     */
    public static String KEY_SOURCE_ID = "id_source";

    public PageWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void enqueue(SourceConfig source) {
        // Cancels earlier pending requests for this source before a fresh one is queued.
        WorkManager.getInstance().cancelAllWorkByTag(TAG_PREFIX + source.id);

        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(PageWork.class);
        requestBuilder.addTag(TAG_PREFIX + source.id);
        // Group tags shared with other source loaders, for bulk cancel or observation by tag.
        requestBuilder.addTag("work_deleteonexit");
        requestBuilder.addTag("work_loadsource");

        requestBuilder.setInputData(new Data.Builder()
                .putLong(PageWork.KEY_SOURCE_ID, source.id)
                .build());

        requestBuilder.setInitialDelay(0, TimeUnit.SECONDS);

        OneTimeWorkRequest workRequest = requestBuilder.build();
        WorkManager.getInstance().enqueue(workRequest);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Absent input yields id 0.
        Long sourceId = getInputData().getLong(KEY_SOURCE_ID, 0);
        SourceConfig source = SourceConfig.load(getApplicationContext(), sourceId);

        // Paired with removeQuery near the end of doWork.
        RecentSearchLiveData.getInstance().addQuery(TAG_PREFIX + sourceId);

        String sourceName = source.name;
        String sourceUrl = source.url;
        long sourceCheck = source.refreshDescription;
        String account = source.type;

        Context context = getApplicationContext();

        final boolean debugMode = PrefHelper.isDebugEnabled(context);

        // Offline or URL-less sources skip loading but still get a next check.
        if (ConnectionChecks.isOnline() && !TextUtils.isEmpty(sourceUrl)) {
            if (debugMode) ToastUtils.showLong(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_start_loading_deal), sourceName, sourceUrl));
            try {
                String jsonResult = null;

                // Network sources send the login and password. A failed response becomes "", and
                // the last-modified cache is written only on success.
                if (AppUtils.isUrl(sourceUrl)) {
                    HttpResult result = HttpHelper.get(sourceUrl, Pair.create(source.login, source.password));

                    if (result.isSuccess()) {
                        SourceCache.save(context, sourceUrl, result.lastModified);
                        jsonResult = result.body;
                    } else jsonResult = "";
                } else jsonResult = StringUtils.readFile(sourceUrl);

                // The content is kept as "pages_<id>.json" whether or not it parses.
                FileStore.writeFile("pages_" + sourceId + ".json", jsonResult);

                PageSource pagesSource = null;

                if (!TextUtils.isEmpty(jsonResult)) {
                    pagesSource = PageSource.parse(context, jsonResult, sourceName, sourceUrl);

                    SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
                    db.beginTransactionNonExclusive();
                    try {
                        // Renames the row to the parsed title only if that title is non-empty and
                        // isNotModified agrees. The logo and millisecond timestamp are always
                        // written.
                        if (!TextUtils.isEmpty(pagesSource.title) && BaseDbHelper.isNotModified(context, "DO", "D", sourceUrl))
                            BaseDbHelper.getInstance(getApplicationContext()).getWritableDatabase().execSQL("UPDATE sources SET name=?, logo=?, last_modifed=? WHERE url=?", new String[]{pagesSource.title, pagesSource.iconUrl, String.valueOf(System.currentTimeMillis()), sourceUrl});
                        else
                            BaseDbHelper.getInstance(getApplicationContext()).getWritableDatabase().execSQL("UPDATE sources SET logo=?, last_modifed=? WHERE url=?", new String[]{pagesSource.iconUrl, String.valueOf(System.currentTimeMillis()), sourceUrl});
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                } else {
                    if (debugMode) {
                        // Null means no content at all and gets the error toast, while "" gets the
                        // empty toast.
                        if (jsonResult == null)
                            ToastUtils.showToast(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_error_loading_deal), sourceName, sourceUrl));
                        else
                            ToastUtils.showToast(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_empty_loading_deal), sourceName, sourceUrl));
                    }
                }

                // Pages with cards update the pages section and are put into PagesLiveData.
                // Otherwise nothing is published.
                if (pagesSource != null && pagesSource.hasCards()) {
                    ItemListLiveData.getInstance().notifyChanged(Section.pages);
                    PagesLiveData.getInstance(getApplicationContext()).putPage(source, pagesSource);
                }

                if (debugMode) ToastUtils.showLong(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_end_loading_deal), sourceName, sourceUrl));
            } catch (Exception e) {
                // Shown outside debug mode too. Catching here keeps the reschedule below
                // reachable.
                ToastUtils.showToast(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_error_loading_deal), sourceName, sourceUrl));
                e.printStackTrace();
            }
        }

        // 0 maps to 21600, anything below 600 maps to 600, and larger values are kept.
        if (sourceCheck == 0)
            sourceCheck = DEFAULT_DELAY_SECONDS;
        else if (sourceCheck < MIN_DELAY_SECONDS)
            sourceCheck = MIN_DELAY_SECONDS;

        // Unlike the movie loader, this clears the loading marker before scheduling the next
        // check.
        RecentSearchLiveData.getInstance().removeQuery(TAG_PREFIX + sourceId);

        SourceCheckerWork.schedule(sourceCheck, Pair.create(sourceUrl, account));

        // Always success, so WorkManager does not retry this request.
        return Result.success();
    }

}
