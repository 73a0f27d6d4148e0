/*
 * Runs in the background under WorkManager, querying each configured update source URL in turn and
 * parsing each reply into an Update. After each source it appends a status line to a running
 * message and publishes it through UpdateStateLiveData. At the end it publishes either the chosen
 * update with state finded or the noupdate state, records the check time and schedules its next
 * run. When its preconditions fail, it retries after ten minutes instead. fetchUpdate reports
 * failures back to doWork through the shared lastResponseCode field.
 */
package team.anterra.player.updatework;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import android.util.Log;
import android.util.Pair;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.JsonSyntaxException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import app.settings.AppConfig;
import app.settings.ConnectionChecks;
import app.settings.DeviceInfo;
import app.settings.PrefHelper;
import app.settings.RecentSearchLiveData;
import app.settings.SourceCache;
import app.settings.ToastUtils;
import app.settings.UpdateStateLiveData;
import app.settings.UpdateStatus;
import app.settings.VersionInfo;
import app.settings.HttpHelper;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;

import team.anterra.player.ApplicationBase;
import team.anterra.player.update.model.Update;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class UpdateCheckWork extends Worker {
    public static String workTag = "UpdateCheckWork";
    public static String logTag = "ANT:UpdateCheckWork";

    /**
     * Reset to 0 before each source, then set by fetchUpdate: the HTTP status for a non-2xx or
     * invalid reply, -1 for a JSON syntax error, -2 for any other exception. A valid fetch leaves
     * it at 0.
     */
    public Integer lastResponseCode;

    // region BASE
    public UpdateCheckWork(@NonNull Context context,
                           @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Does nothing unless update checks are enabled and the device is online; otherwise it stops
     * any download and enqueues a check with no delay.
     */
    static public void scheduleIfEnabled(boolean resetTimer) {
        if (AppConfig.isUpdateCheckEnabled() && ConnectionChecks.isOnline(false)) {
            UpdateDownloadWork.cancelWork();
            scheduleCheck(true);
        }
    }

    static public void cancelWork() {
        // Cancels pending and running requests carrying the tag, including one started by
        // scheduleCheck or scheduleAfterMinutes.
        WorkManager.getInstance().cancelAllWorkByTag(workTag);
    }

    @Override
    public @NonNull
    Result doWork() {
        Log.w(logTag, "Work start ...");

        Context context = getApplicationContext();
        // A check runs only when no download is in progress, the device is online and the
        // recent-search list is empty; in any other case the else branch retries in ten minutes.
        if (!UpdateStateLiveData.isDownloading() && ConnectionChecks.isOnline(false) && RecentSearchLiveData.getInstance().getValue().isEmpty()) {
            UpdateStateLiveData.getInstance().postValue(UpdateStatus.checked(context.getString(R.string.update_app_search)));
            String[] mUpdateSources = AppConfig.getUpdateSources();
            Update tempUpdate = new Update();
            int currentVersionCode = DeviceInfo.getVersionCode();
            StringBuilder updateMessage = new StringBuilder();
            boolean debugNetworkCalls = PrefHelper.isDebugEnabled(context);

            // With a null source list the loop is skipped and the result after it depends only on
            // the initial empty Update.
            for (int k = 0; mUpdateSources != null && k < mUpdateSources.length; k++) {
                // Source numbers are 1-based: the first URL is shown as server "1" and gets id 1
                // in fetchUpdate.
                String server = String.valueOf(k + 1);
                String urlString = mUpdateSources[k];
                lastResponseCode = 0;

                if (debugNetworkCalls)
                    ToastUtils.showToast(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_start_loading_source_update), null, urlString));

                updateMessage.append(String.format(context.getString(R.string.update_app_server), server));
                // An existing cache entry for this URL is written back unchanged; nothing is saved
                // when lookup finds none.
                Pair<Long, Long> cacheTimes = SourceCache.lookup(context, urlString);
                if (cacheTimes != null)
                    SourceCache.save(context, urlString, cacheTimes);

                Update update = fetchUpdate(k + 1, urlString);

                if (update == null || !update.isValid(context)) {
                    if (debugNetworkCalls)
                        ToastUtils.showError(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_error_loading_source_update), "Error: " + lastResponseCode, urlString));
                    // A JSON syntax error (-1) gets its own message; every other code, HTTP or -2,
                    // is formatted into the generic one, e.g. a 404 reply yields the error_300
                    // text with "404".
                    if (lastResponseCode == -1)
                        updateMessage.append(context.getString(R.string.update_app_error_301));
                    else
                        updateMessage.append(String.format(context.getString(R.string.update_app_error_300), lastResponseCode.toString()));
                } else {
                    VersionInfo updateVersionInfo = update.getVersion(context);
                    updateMessage.append(String.format(context.getString(R.string.update_app_server_version), updateVersionInfo.versionName, update.update_date));
                    if (DeviceInfo.isDeveloperMode())
                        updateMessage.append("\n" + urlString);

                    // Only a strictly higher versionCode counts. Each newer source replaces
                    // tempUpdate, so the last qualifying source wins, not necessarily the one with
                    // the highest version.
                    if (currentVersionCode < updateVersionInfo.versionCode) {
                        VersionInfo mUpdateVersionInfo = update.getVersion(context);
                        StringBuilder fullUrlStringBuffer = new StringBuilder();
                        // relative download paths are resolved against the source's base URL
                        if (!mUpdateVersionInfo.url.contains("://")) {
                            fullUrlStringBuffer.append(getBaseUrl(urlString));
                            fullUrlStringBuffer.append(mUpdateVersionInfo.url);
                            mUpdateVersionInfo.url = fullUrlStringBuffer.toString();
                        }
                        tempUpdate = update;

                        if (debugNetworkCalls)
                            ToastUtils.showToast(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_found_loading_source_update), null, urlString));
                    } else {
                        if (debugNetworkCalls)
                            ToastUtils.showToast(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_notfound_loading_source_update), null, urlString));
                    }
                }

                if (debugNetworkCalls)
                    ToastUtils.showToast(context, ToastUtils.formatMessage(context.getString(R.string.toast_debug_end_loading_source_update), null, urlString));

                // Stopping is checked after every source; a stopped run still books the next
                // delayed check, refreshes the state and reports success, so WorkManager does not
                // retry it.
                if (isStopped()) {
                    scheduleCheck(false);
                    UpdateStateLiveData.getInstance().refresh();
                    return Result.success();
                } else {
                    // The partial message is published after each source, and the newline is added
                    // afterwards so the next source starts on its own line.
                    UpdateStateLiveData.setState(UpdateStatus.State.checked, updateMessage.toString());
                    updateMessage.append("\n");
                }

                Log.w(logTag, updateMessage.toString());
            }

            // Compared against the installed version again, because tempUpdate may still be the
            // empty Update created before the loop.
            if (tempUpdate.getVersion(context) != null && tempUpdate.getVersion(context).versionCode > DeviceInfo.getVersionCode()) {
                Log.w(logTag, "finded");

                UpdateStateLiveData.setUpdate(tempUpdate);
                UpdateStateLiveData.setState(UpdateStatus.State.finded, updateMessage.toString());
            } else {
                Log.w(logTag, "No updates");

                updateMessage.append("\n");
                updateMessage.append(context.getString(R.string.update_app_notavailable).toUpperCase());
                UpdateStateLiveData.setState(UpdateStatus.State.noupdate, updateMessage.toString());
            }

            saveLastCheckTime();
            // This comes last because scheduleCheck cancels by tag, which also targets the request
            // running now.
            scheduleCheck(false);
        } else
            scheduleAfterMinutes(10L);

        return Result.success();
    }

    /**
     * When update is true the new request runs without delay; when false it waits the number of
     * seconds from AppConfig.getThreeHourSecondsAlt. Cancelling first means the new request
     * replaces any earlier one with this tag.
     */
    public static void scheduleCheck(boolean update) {
        Log.w(logTag, "Run onStart: " + update);

        cancelWork();
        OneTimeWorkRequest.Builder workBuilder = new OneTimeWorkRequest.Builder(UpdateCheckWork.class);
        workBuilder.addTag("work_deleteonexit");
        workBuilder.addTag(workTag);
        if (!update) {
            long appCheckDelay = AppConfig.getThreeHourSecondsAlt();
            workBuilder.setInitialDelay(appCheckDelay, TimeUnit.SECONDS);
        }
        OneTimeWorkRequest workRequest = workBuilder.build();
        WorkManager.getInstance().enqueue(workRequest);
    }

    public static void scheduleAfterMinutes(long min) {
        Log.w(logTag, "Run min: " + min);

        cancelWork();
        OneTimeWorkRequest.Builder workBuilder = new OneTimeWorkRequest.Builder(UpdateCheckWork.class);
        workBuilder.addTag("work_deleteonexit");
        workBuilder.addTag(workTag);
        // A value of zero or less enqueues the check with no delay.
        if (min > 0)
            workBuilder.setInitialDelay(min, TimeUnit.MINUTES);
        OneTimeWorkRequest workRequest = workBuilder.build();
        WorkManager.getInstance().enqueue(workRequest);
    }
    // endregion

    // region SERVER
    public Update fetchUpdate(Integer mIdServer, String mUrlSourceJson) {
        // FORCE_NETWORK skips the HTTP cache, so every check asks the server. An Update is
        // returned only for a 2xx reply whose body parses into a valid Update, stamped with its
        // source URL and 1-based id; every other path returns null.
        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
            requestBuilder.url(mUrlSourceJson);
            for (Pair<String, String> pair : DeviceInfo.getHeaders(getApplicationContext()))
                requestBuilder.addHeader(pair.first, pair.second);
            Request request = requestBuilder.build();

            Response response = HttpHelper.createClient().newCall(request).execute();

            Log.w(logTag, "url: " + mUrlSourceJson + " HTTP response status code: " + response.code());

            if (response.isSuccessful()) {
                String responseBody = response.body().string();

                Update update = Update.newInstance(ApplicationBase.getAppContext(), responseBody);
                update.mUrlSourceJson = mUrlSourceJson;
                update.mIdServer = mIdServer;
                if (update.isValid(getApplicationContext()))
                    return update;
            }

            // Reached both for a non-2xx reply and for a 2xx whose body is not a valid Update, so
            // an invalid body with status 200 reports 200.
            lastResponseCode = response.code();
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
            lastResponseCode = -1;
        } catch (Exception ex) {
            ex.printStackTrace();
            lastResponseCode = -2;
        }

        return null;
    }
    // endregion

    // region HELPERS
    public final void saveLastCheckTime() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        ApplicationBase.refreshTime();
        // commit writes synchronously, so the time is stored under "update_app_time" before the
        // worker goes on to reschedule.
        editor.putLong("update_app_time", ApplicationBase.getCurrentTime()).commit();
    }

    public static String getBaseUrl(String urlString) {
        StringBuilder builder = new StringBuilder();
        try {
            URL url = new URL(urlString);
            builder.append(url.getProtocol());
            if (builder.length() > 0) {
                builder.append("://");
            }
            builder.append(url.getAuthority());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
    // endregion
}
