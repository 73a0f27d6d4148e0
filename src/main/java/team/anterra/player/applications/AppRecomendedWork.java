/*
 * Loads a single recommended-apps source by its id. It reads the source's config, fetches the
 * content over HTTP with the source's login and password or from a local path, caches it in a
 * per-id JSON file and parses it into a SourceBlock. It then updates that source's row in the
 * sources table and publishes the apps through a new AppCacheHolder registered with
 * InstalledAppsLiveData2. Each run that gets past loading the config ends by scheduling
 * SourceCheckerWork with the refresh interval clamped to a range, including runs where the load
 * failed. Tags are TAG plus the id, so enqueueing one source replaces only that source's pending
 * work.
 */
package team.anterra.player.applications;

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

import app.settings.AppCacheHolder;
import app.settings.AppUtils;
import app.settings.BaseDbHelper;
import app.settings.ConnectionChecks;
import app.settings.EpgSourceBase;
import app.settings.FileStore;
import app.settings.HttpHelper;
import app.settings.HttpResult;
import app.settings.InstalledAppsLiveData2;
import app.settings.ItemListLiveData;
import app.settings.PrefHelper;
import app.settings.RecentSearchLiveData;
import app.settings.Section;
import app.settings.SourceBlock;
import app.settings.SourceCache;
import app.settings.SourceConfig;
import app.settings.StringUtils;
import app.settings.ToastUtils;

import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class AppRecomendedWork extends Worker {
    /**
     * The tag is always combined with the source id; for example, id 5 gives the tag "film5".
     */
    public static String TAG = "film";
    /**
     * 21600 seconds is six hours and 600 seconds is ten minutes.
     */
    public static long DEFAULT_INTERVAL_SECONDS = 21600L;
    public static int MIN_INTERVAL_SECONDS = 600;
    public static String INPUT_ID_KEY = "id_source";

    public AppRecomendedWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void enqueue(SourceConfig config) {
        WorkManager.getInstance().cancelAllWorkByTag(TAG + config.id);
        OneTimeWorkRequest.Builder builderMain = new OneTimeWorkRequest.Builder(AppRecomendedWork.class);
        builderMain.addTag(TAG + config.id);
        builderMain.addTag("work_deleteonexit");
        builderMain.addTag("work_loadsource");
        builderMain.setInputData((new Data.Builder()).putLong(INPUT_ID_KEY, config.id).build());
        builderMain.setInitialDelay(0L, TimeUnit.SECONDS);
        OneTimeWorkRequest request = builderMain.build();
        WorkManager.getInstance().enqueue(request);
    }

    @Override
    @NonNull
    public Result doWork() {
        // A request without an id reads it as 0.
        Long id = this.getInputData().getLong(INPUT_ID_KEY, 0L);
        // The config must exist, because its fields are read immediately below and this happens
        // outside the try block.
        EpgSourceBase source = SourceConfig.load(this.getApplicationContext(), id);
        RecentSearchLiveData.getInstance().addQuery(TAG + id);
        String name = source.name;
        String url = source.url;
        // This value is compared against the *_SECONDS constants below to produce the rescheduling
        // interval.
        final long interval = source.refreshDescription;
        // The source type is compared with "AO" when parsing and is passed on to SourceCheckerWork
        // when scheduling.
        String country = source.type;
        Context context = this.getApplicationContext();

        boolean isDebug = PrefHelper.isDebugEnabled(context);
        SourceBlock result = null;
        if (ConnectionChecks.isOnline() && !TextUtils.isEmpty(url)) {
            if (isDebug) {
                ToastUtils.showToast(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_start_loading_app), name, url));
            }

            try {
                String response = "";
                if (!AppUtils.isUrl(url)) {
                    response = StringUtils.readFile(url);
                } else {
                    HttpResult httpResult = HttpHelper.get(url, Pair.create(source.login, source.password));
                    if (httpResult.isSuccess()) {
                        SourceCache.save(context, url, httpResult.lastModified);
                        response = httpResult.body;
                    }
                }

                // The per-id cache file is written even when the response is empty, which
                // overwrites earlier content.
                FileStore.writeFile("app_recomended_" + id + ".json", response);
                if (!TextUtils.isEmpty(response)) {
                    // parse is expected to return a block here, because its name and iconUrl are
                    // read right away.
                    result = SourceBlock.parse(context, id, source.priority, country.equalsIgnoreCase("AO"), response, name, url);
                    // Name, logo and timestamp are all updated only when the parsed name is
                    // non-empty and BaseDbHelper.isNotModified returns true. In every other case
                    // only the logo and the timestamp, stored as a millisecond string, are
                    // updated.
                    if (!TextUtils.isEmpty(result.name) && BaseDbHelper.isNotModified(context, "AO", "AU", url)) {
                        BaseDbHelper.getInstance(this.getApplicationContext()).getWritableDatabase().execSQL("UPDATE sources SET name=?, logo=?, last_modifed=? WHERE url=?", new String[]{result.name, result.iconUrl, String.valueOf(System.currentTimeMillis()), url});
                    } else {
                        BaseDbHelper.getInstance(this.getApplicationContext()).getWritableDatabase().execSQL("UPDATE sources SET logo=?, last_modifed=? WHERE url=?", new String[]{result.iconUrl, String.valueOf(System.currentTimeMillis()), url});
                    }
                } else if (isDebug) {
                    if (response == null) {
                        ToastUtils.showError(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_error_loading_app), name, url));
                    } else {
                        ToastUtils.showError(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_empty_loading_app), name, url));
                    }
                }

                // The holder is registered with InstalledAppsLiveData2 before postValue is called.
                // Because postValue delivers the block asynchronously on the main thread,
                // listeners attached through the registration receive it.
                if (result != null && result.hasApps()) {
                    ItemListLiveData.getInstance().setSection(Section.app);
                    AppCacheHolder holder = new AppCacheHolder();
                    InstalledAppsLiveData2.getInstance(context).addCacheSource(holder);
                    holder.postValue(result);
                }

                if (isDebug) {
                    ToastUtils.showToast(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_end_loading_app), name, url));
                }
            } catch (Exception e) {
                if (isDebug) {
                    ToastUtils.showError(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_error_loading_app), name, url));
                }

                e.printStackTrace();
            }
        }

        long localInterval;
        // The interval is clamped as follows: 0 becomes 21600, 300 is raised to 600, and 3600 is
        // kept unchanged.
        if (interval == 0L) {
            localInterval = DEFAULT_INTERVAL_SECONDS;
        } else if (interval < (long)MIN_INTERVAL_SECONDS) {
            localInterval = (long)MIN_INTERVAL_SECONDS;
        } else {
            localInterval = interval;
        }

        // The next check is scheduled on every path that reaches this line, whether loading
        // succeeded or not.
        SourceCheckerWork.schedule(localInterval, new Pair<String, String>(url, country));
        RecentSearchLiveData.getInstance().removeQuery(TAG + id);
        return Result.success();
    }
}
