/*
 * Downloads or reads an account source, saves its raw text, parses it into an AccountSource and
 * publishes that to SourceLiveData, then schedules the next check. enqueue cancels tagged work and
 * starts a new run immediately with the URL as input data. doWork adds its tag to
 * RecentSearchLiveData on entry and removes it before rescheduling through SourceCheckerWork,
 * which happens also when offline or when loading threw. The primary URL is handled with type C
 * and any other with CO.
 */
package team.anterra.player.account;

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

import app.settings.FileStore;
import app.settings.ToastUtils;
import app.settings.AppUtils;
import app.settings.SourceCache;
import app.settings.RecentSearchLiveData;
import app.settings.AppConfig;
import app.settings.PrefHelper;
import app.settings.AccountSource;
import app.settings.SourceLiveData;
import app.settings.StringUtils;
import app.settings.ConnectionChecks;
import app.settings.HttpResult;
import app.settings.HttpHelper;

import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class AccountWork extends Worker {

    public static String TAG = "account";

    /**
     * Both intervals are seconds: one day by default, three hours as the floor applied in doWork.
     */
    public static int DEFAULT_INTERVAL = 24*60*60;
    public static int MIN_INTERVAL = 3*60*60;

    public static String KEY_URL = "url_source";

    public AccountWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }


    public static void enqueue(String url) {
        // Cancelling by TAG first makes a new call replace any queued or running account work.
        WorkManager.getInstance().cancelAllWorkByTag(TAG);

        OneTimeWorkRequest.Builder builder =
                new OneTimeWorkRequest.Builder(AccountWork.class);

        builder.addTag(TAG);
        builder.addTag("work_deleteonexit");
        builder.addTag("work_loadsource");


        Data.Builder data = new Data.Builder();
        data.putString(KEY_URL, url);
        builder.setInputData(data.build());

        builder.setInitialDelay(0, TimeUnit.SECONDS);


        OneTimeWorkRequest request = builder.build();

        WorkManager.getInstance().enqueue(request);
    }


    @NonNull
    @Override
    public Result doWork() {
        RecentSearchLiveData.getInstance().addQuery(TAG);

        Context context = getApplicationContext();

        String urlSource = getInputData().getString(KEY_URL);

        boolean isDebug = PrefHelper.isDebugEnabled(context);

        // Offline or with an empty URL, loading is skipped and only the reschedule below runs.
        long delay = DEFAULT_INTERVAL;
        if (ConnectionChecks.isOnline() && !TextUtils.isEmpty(urlSource)) {
            if (isDebug) {
                ToastUtils.showToast(context,
                        ToastUtils.formatMessage(context.getString(R.string.toast_debug_start_loading_account), "", urlSource));
            }

            AccountSource sourceII = null;
            try {
                String content = null;

                // AppUtils.isUrl picks the branch: a URL is fetched over HTTP, anything else is
                // read as a file path.
                if (!TextUtils.isEmpty(urlSource) && AppUtils.isUrl(urlSource)) {

                    HttpResult httpResult = HttpHelper.get(urlSource);
                    if (httpResult.isSuccess()) {
                        // A failed request yields empty content, which the debug toast below
                        // reports as an empty file rather than an error.
                        SourceCache.save(context, urlSource, httpResult.lastModified);
                        content = httpResult.body;
                    } else {
                        content = "";
                    }
                } else {
                    content = StringUtils.readFile(urlSource);
                }

                // The raw text is written before parsing, including when it is empty.
                FileStore.writeFile("accounts_source.json", content);

                if (!TextUtils.isEmpty(content)) {
                    // The primary URL is matched case-insensitively; the same test later picks the
                    // pair passed to SourceCheckerWork.
                    String type = urlSource.equalsIgnoreCase(PrefHelper.getPrimaryUrl(context))?
                            "C":"CO";

                    sourceII = AccountSource.parse(context, content, type);
                } else {
                    if (isDebug) {
                        if (content == null) { // ошибка
                            ToastUtils.showError(context,
                                    ToastUtils.formatMessage(context.getString(R.string.toast_debug_error_loading_account), "", urlSource));
                        } else { // пустой файл
                            ToastUtils.showError(context,
                                    ToastUtils.formatMessage(context.getString(R.string.toast_debug_empty_loading_account), "", urlSource));
                        }
                    }
                }

                if (sourceII != null) {
                    showLocation(context, sourceII);
                    SourceLiveData.getInstance().postValue(sourceII);
                }

                if (isDebug) {
                    ToastUtils.showToast(context,
                            ToastUtils.formatMessage(context.getString(R.string.toast_debug_end_loading_account), "", urlSource));
                }
            } catch (Exception ex) {
                if (isDebug) {
                    ToastUtils.showError(context,
                            ToastUtils.formatMessage(context.getString(R.string.toast_debug_error_loading_account), "", urlSource));
                }
                ex.printStackTrace();
            }
        }

        // Only the primary URL uses the manual-refresh hours: 2 hours gives 7200 s, raised to the
        // 10800 s floor, while 6 gives 21600 s.
        if (!TextUtils.isEmpty(urlSource) && urlSource.equalsIgnoreCase(PrefHelper.getPrimaryUrl(context))) {
            int hour = PrefHelper.getAccountManualRefresh(context);
            delay = hour *60*60;
        }

        // Zero falls back to one day rather than to the floor.
        if (delay == 0) {
            delay = DEFAULT_INTERVAL;
        } else if (delay < MIN_INTERVAL) {
            delay = MIN_INTERVAL;
        }

        RecentSearchLiveData.getInstance().removeQuery(TAG);

        if (!TextUtils.isEmpty(urlSource) && urlSource.equalsIgnoreCase(PrefHelper.getPrimaryUrl(context))) {
            SourceCheckerWork.schedule(delay, new Pair<String, String>(urlSource, "C"));
        } else {
            SourceCheckerWork.schedule(delay, new Pair<String, String>(urlSource, "CO"));
        }

        return Result.success();
    }

    /**
     * Debug-only toast of the parsed location when any of the three location flags is on; a null
     * source or empty location shows the nodata string.
     */
    public final void showLocation(Context context, AccountSource source) {
        if (PrefHelper.isDebugEnabled(context)) {
            if (AppConfig.isLocationOneEnabled() || AppConfig.isLocationTwoEnabled() || AppConfig.isLocationThreeEnabled()) {
                String location = source != null && !TextUtils.isEmpty(source.location)? source.location : context.getString(R.string.nodata);
                ToastUtils.showToast(context,
                        ToastUtils.formatMessage(context.getString(R.string.toast_debug_location_account), location, null));
            }
        }
    }
}
