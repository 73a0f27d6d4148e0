/*
 * Loads an app mapping file, stores it under the mapping file name through FileStore, parses it
 * into a SourceBlock and writes per-app root and master device values into preferences. enqueue()
 * replaces any pending run with a single one-time request that carries the URL. doWork() fetches
 * the mapping over HTTP when the value is a URL and otherwise reads it as a local path.
 * applyCachedMapping() applies the last stored file without any network access and falls back to a
 * bundled raw resource. While doWork runs, TAG is registered in RecentSearchLiveData, and it is
 * removed again before the worker returns.
 */
package team.anterra.player.applications;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import app.settings.RecentSearchLiveData;
import app.settings.AppUtils;
import app.settings.ConnectionChecks;
import app.settings.FileStore;
import app.settings.HttpHelper;
import app.settings.HttpResult;
import app.settings.PrefHelper;
import app.settings.RecommendedApp;
import app.settings.SourceBlock;
import app.settings.SourceCache;
import app.settings.SourcesFragment;
import app.settings.StringUtils;
import app.settings.ToastUtils;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class AppMappingFileWork extends Worker {
    /**
     * TAG serves two purposes: it is the WorkManager tag used for cancelling, and it is the query
     * key added to and removed from RecentSearchLiveData.
     */
    public static String TAG = "app_mapping";
    /**
     * 86400 seconds is one day and 10800 seconds is three hours.
     */
    public static int PERIOD_SECONDS = 86400;
    public static int MIN_PERIOD_SECONDS = 10800;
    public static String INPUT_URL = "url_source";

    public AppMappingFileWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    // Uses the cached mapping file, or the one bundled in raw resources when nothing is cached.
    public static void applyCachedMapping(Context context) {
        // This reads the file that doWork writes, so after a run that stored empty content, the
        // cache counts as empty here.
        String cached = FileStore.readFile(SourcesFragment.MappingFileSourceFragment.MAPPING_FILE_NAME);
        if (!TextUtils.isEmpty(cached)) {
            // The same fixed id and flag are used here as in doWork, with the file name in place
            // of a URL as the source label.
            SourceBlock block = SourceBlock.parse(context, 999L, 0, false, cached, "", SourcesFragment.MappingFileSourceFragment.MAPPING_FILE_NAME);
            if (block != null && block.getApps() != null) {
                // The same clear-then-write sequence appears in the fallback branch below and
                // again in doWork, so any change to these preference keys must be made in all
                // three places.
                PrefHelper.clearKey(context, "show_app_root_device_");
                PrefHelper.clearKey(context, "show_app_master_device_");

                for (RecommendedApp app : block.getApps()) {
                    PrefHelper.putValue(context, "root_device_" + app.getId(), app.device.root);
                    PrefHelper.putValue(context, "master_device_" + app.getId(), app.device.master);
                    // A value under the bare app id, taken from the root flag, is written only
                    // when no "show_app_" key exists for that app. An existing entry therefore
                    // stays as it is, and the root flag acts only as an initial default.
                    if (!PrefHelper.containsKey(context, "show_app_" + app.getId())) {
                        PrefHelper.putValue(context, app.getId(), app.device.root);
                    }
                }
            }
        } else {
            // This branch runs when the cache is empty. If the raw resource is also empty or fails
            // to parse, no preferences are changed.
            String assert_build_source = AppUtils.readRawResource(context, R.raw.build_appmapp_source);
            if (!TextUtils.isEmpty(assert_build_source)) {
                SourceBlock block = SourceBlock.parse(context, 999L, 0, false, assert_build_source, "", SourcesFragment.MappingFileSourceFragment.MAPPING_FILE_NAME);
                if (block != null && block.getApps() != null) {
                    PrefHelper.clearKey(context, "show_app_root_device_");
                    PrefHelper.clearKey(context, "show_app_master_device_");

                    for (RecommendedApp app : block.getApps()) {
                        PrefHelper.putValue(context, "root_device_" + app.getId(), app.device.root);
                        PrefHelper.putValue(context, "master_device_" + app.getId(), app.device.master);
                        if (!PrefHelper.containsKey(context, "show_app_" + app.getId())) {
                            PrefHelper.putValue(context, app.getId(), app.device.root);
                        }
                    }
                }
            }
        }

    }

    @Override
    @NonNull
    public ListenableWorker.Result doWork() {
        RecentSearchLiveData.getInstance().addQuery(TAG);
        Context context = this.getApplicationContext();
        String url = this.getInputData().getString(INPUT_URL);
        boolean isDebug = PrefHelper.isDebugEnabled(context);
        long period = PERIOD_SECONDS;
        // When the device is offline or the URL is empty, no loading or preference writes happen,
        // yet the worker still reports success below.
        if (ConnectionChecks.isOnline() && !TextUtils.isEmpty(url)) {
            if (isDebug) {
                ToastUtils.showToast(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_start_loading_app_mapfile), "", url));
            }

            try {
                String result = "";
                if (!TextUtils.isEmpty(url)) {
                    // Any value that is not recognised as a URL is treated as a path to a local
                    // file.
                    if (AppUtils.isUrl(url)) {
                        HttpResult httpResult = HttpHelper.get(url);
                        if (httpResult.isSuccess()) {
                            // The Last-Modified value from the response is recorded for this URL.
                            // If the request fails, result stays as an empty string.
                            SourceCache.save(context, url, httpResult.lastModified);
                            result = httpResult.body;
                        }
                    } else {
                        result = StringUtils.readFile(url);
                    }
                }

                // The file is written even when result is empty, so a failed download replaces the
                // cached mapping with empty content, and applyCachedMapping will then use the raw
                // resource.
                FileStore.writeFile(SourcesFragment.MappingFileSourceFragment.MAPPING_FILE_NAME, result);
                SourceBlock block = null;
                if (!TextUtils.isEmpty(result)) {
                    // The fourth parse argument is true when this URL differs, ignoring case, from
                    // the mapping URL stored in preferences.
                    block = SourceBlock.parse(context, 999L, 0, !url.equalsIgnoreCase(PrefHelper.getMappingUrl(context)), result, "", url);
                } else if (isDebug) {
                    // A null result can only come from the local-file read and is reported as a
                    // load error. An empty string is reported as empty content instead.
                    if (result == null) {
                        ToastUtils.showError(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_error_loading_app_mapfile), "", url));
                    } else {
                        ToastUtils.showError(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_empty_loading_app_mapfile), "", url));
                    }
                }

                if (block != null && block.getApps() != null) {
                    PrefHelper.clearKey(context, "show_app_root_device_");
                    PrefHelper.clearKey(context, "show_app_master_device_");

                    for (RecommendedApp app : block.getApps()) {
                        PrefHelper.putValue(context, "root_device_" + app.getId(), app.device.root);
                        PrefHelper.putValue(context, "master_device_" + app.getId(), app.device.master);
                        if (!PrefHelper.containsKey(context, "show_app_" + app.getId())) {
                            PrefHelper.putValue(context, app.getId(), app.device.root);
                        }
                    }
                }

                if (isDebug) {
                    ToastUtils.showToast(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_end_loading_app_mapfile), "", url));
                }
            } catch (Exception e) {
                if (isDebug) {
                    ToastUtils.showError(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_error_loading_app_mapfile), "", url));
                }

                e.printStackTrace();
            }
        }

        if (period != 0) {
            if (period < MIN_PERIOD_SECONDS) {
            }
        }

        RecentSearchLiveData.getInstance().removeQuery(TAG);
        return Result.success();
    }

    public static void enqueue(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Earlier mapping work is cancelled first, so only the newest URL stays queued. An
            // empty URL returns early and leaves any existing work untouched.
            WorkManager.getInstance().cancelAllWorkByTag(TAG);
            OneTimeWorkRequest.Builder builderMain = new OneTimeWorkRequest.Builder(AppMappingFileWork.class);
            builderMain.addTag(TAG);
            // AppRecomendedWork requests carry both of these shared tags and the download workers
            // carry the first one, so tag-based operations on them reach all of these requests
            // together.
            builderMain.addTag("work_deleteonexit");
            builderMain.addTag("work_loadsource");
            builderMain.setInputData((new Data.Builder()).putString(INPUT_URL, url).build());
            builderMain.setInitialDelay(0L, TimeUnit.SECONDS);
            OneTimeWorkRequest request = builderMain.build();
            WorkManager.getInstance().enqueue(request);
        }

    }

    public static void cancel(Context context) {
        WorkManager.getInstance(context).cancelAllWorkByTag(TAG);
    }
}
