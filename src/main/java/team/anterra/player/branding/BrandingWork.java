/*
 * Fetches or reads a branding definition, saves it to branding.json, parses it and posts the
 * result to BrandingLive, then schedules the next check. apply cancels pending work tagged
 * "branding" and enqueues one immediate worker with the source in its input data. doWork uses HTTP
 * for URLs and a file read otherwise. It picks kind "BR" for the configured main branding URL and
 * "BRO" for any other, and passes that kind to the parser. SourceCheckerWork.schedule receives the
 * same kind, along with an interval in seconds.
 */
package team.anterra.player.branding;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import app.settings.AppUtils;
import app.settings.BrandingLive;
import app.settings.BrandingSource;
import app.settings.FileStore;
import app.settings.HttpHelper;
import app.settings.HttpResult;
import app.settings.PrefHelper;
import app.settings.RecentSearchLiveData;
import app.settings.SourceCache;
import app.settings.StringUtils;
import app.settings.ToastUtils;

import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class BrandingWork extends Worker {

    /**
     * Default interval in seconds (86400), used when no positive period is available.
     */
    public static int DEFAULT_INTERVAL = 24 * 3600; //seconds
    /**
     * Minimum interval in seconds (10800) for any non-zero interval.
     */
    public static int MIN_INTERVAL = 3 * 3600; // hours min
    public static String KEY_URL = "url_source";
    public static String TAG = "branding";

    public BrandingWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void apply(String url) {
        // Cancelling first replaces a pending branding load instead of queuing a second one.
        WorkManager.getInstance().cancelAllWorkByTag(TAG);

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(BrandingWork.class);
        builder.addTag(TAG);
        builder.addTag("work_deleteonexit");
        builder.addTag("work_loadsource");

        Data data = new Data.Builder().putString(KEY_URL, url).build();


        builder.setInputData(data);
        builder.setInitialDelay(0, TimeUnit.SECONDS);
        OneTimeWorkRequest workRequest = builder.build();
        WorkManager.getInstance().enqueue(workRequest);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Added here and removed after the load block, whose exceptions are caught, so a failed
        // load does not leave the tag in place.
        RecentSearchLiveData.getInstance().addQuery(TAG);

        Context context = getApplicationContext();
        String url = getInputData().getString(KEY_URL);
        long interval = DEFAULT_INTERVAL;

        final boolean showMessages = PrefHelper.isDebugEnabled(context);

        if (!TextUtils.isEmpty(url)) {
            if (showMessages)
                ToastUtils.showToast(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_start_loading_brand), "", url));

            try {
                String data = null;
                if (!TextUtils.isEmpty(url) && AppUtils.isUrl(url)) {
                    HttpResult result = HttpHelper.get(url);

                    if (result.isSuccess()) {
                        // The last-modified value is cached only after a successful response.
                        SourceCache.save(context, url, result.lastModified);
                        data = result.body;
                    } else {
                        data = "";
                    }
                } else {
                    data = StringUtils.readFile(url);
                }

                // Stored before parsing, so the empty text from a failed request also replaces
                // branding.json.
                FileStore.writeFile("branding.json", data);

                BrandingSource source = null;
                if (!TextUtils.isEmpty(data)) {
                    // A case-insensitive comparison with the main branding URL; the same test
                    // picks the kind used for rescheduling below.
                    boolean isMainSource = url.equalsIgnoreCase(PrefHelper.getBrandingMainUrl(context));
                    source = BrandingSource.parse(context, data, isMainSource ? "BR" : "BRO");
                } else {
                    if (showMessages) {
                        // Null data shows the load-error message and empty text shows the
                        // empty-source message; a failed HTTP request gives empty text.
                        if (data == null)
                            ToastUtils.showError(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_error_loading_brand), "", url));
                        else
                            ToastUtils.showError(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_empty_loading_brand), "", url));
                    }
                }

                if (source != null) {
                    // Non-positive periods keep the default interval.
                    if (source.periodUpdate > 0) {
                        interval = source.periodUpdate;
                    }

                    BrandingLive.getInstance().postValue(source);
                }

                if (showMessages)
                    ToastUtils.showToast(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_end_loading_brand), "", url));

            } catch (Exception e) {
                if (showMessages)
                    ToastUtils.showError(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_error_loading_brand), "", url));

                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(url) && url.equalsIgnoreCase(PrefHelper.getBrandingMainUrl(context))) {
            // For the main branding URL, the value of PrefHelper.getSourceId times 3600 replaces
            // the source period, even after a failed load; a value of 4 gives 14400 seconds, and 0
            // becomes the 86400 default below.
            interval = PrefHelper.getSourceId(context) * 3600;
        }

        // Example: a source period of 600 is raised to 10800, while 90000 is kept.
        if (interval == 0) {
            interval = DEFAULT_INTERVAL;
        } else if (interval < MIN_INTERVAL) {
            interval = MIN_INTERVAL;
        }

        RecentSearchLiveData.getInstance().removeQuery(TAG);

        // An empty source also reaches this point and is scheduled as "BRO".
        if (!TextUtils.isEmpty(url) && url.equalsIgnoreCase(PrefHelper.getBrandingMainUrl(context))) {
            SourceCheckerWork.schedule(interval, new Pair<String, String>(url, "BR"));
        } else {
            SourceCheckerWork.schedule(interval, new Pair<String, String>(url, "BRO"));
        }

        // Returned even when the load failed, so WorkManager does not retry the request itself.
        return Result.success();
    }
}
