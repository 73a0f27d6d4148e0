/*
 * Loads one label source, identified by its database id, in a WorkManager job, then publishes the
 * parsed labels and schedules the next check. enqueue builds its tags from the source id, so loads
 * of different sources are kept apart, and a repeat for the same id cancels the queued one. doWork
 * loads the source's configuration and fetches its url over HTTP or as a local file. It caches the
 * body in labels_<id>.json, parses it, updates the matching sources table row and posts the labels
 * through a newly registered ItemLiveData. It then derives and clamps a refresh interval and
 * passes it with the url to SourceCheckerWork.schedule.
 */
package team.anterra.player.labels;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import app.settings.SubscriptionStore;
import app.settings.ItemLiveData;
import app.settings.FileStore;
import app.settings.ToastUtils;
import app.settings.BaseDbHelper;
import app.settings.AppUtils;
import app.settings.SourceCache;
import app.settings.RecentSearchLiveData;
import app.settings.AppConfig;
import app.settings.SourceConfig;
import app.settings.PrefHelper;
import app.settings.StringUtils;
import app.settings.EpgSourceBase;
import app.settings.ConnectionChecks;
import app.settings.HttpResult;
import app.settings.LabelSource;
import app.settings.HttpHelper;

import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class LabelsWork extends Worker {

    /**
     * This is combined with the source id, for example "labels5", as both the work tag and the
     * loading-indicator key.
     */
    public static String TAG = "labels";
    /**
     * Intervals are in seconds. Here MIN_INTERVAL is three hours (10800).
     */
    public static int DEFAULT_INTERVAL = 24 * 60 * 60;
    public static int MIN_INTERVAL =  3 * 60 * 60;

    public static String KEY_ID = "id_source";

    public LabelsWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void enqueue(SourceConfig source) {
        // Cancellation is limited to this source's tag, so loads queued for other sources are
        // untouched.
        WorkManager.getInstance().cancelAllWorkByTag(TAG+source.id);

        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(LabelsWork.class);
        requestBuilder.addTag(TAG+source.id);
        requestBuilder.addTag("work_deleteonexit");
        requestBuilder.addTag("work_loadsource");

        Data input = new Data.Builder().
                putLong(KEY_ID,  source.id).
                build();
        requestBuilder.setInputData(input);

        requestBuilder.setInitialDelay(0, TimeUnit.SECONDS);
        OneTimeWorkRequest request = requestBuilder.build();
        WorkManager.getInstance().enqueue(request);

    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {

        // A missing id reads as 0 instead of failing. The value is then used in the tag, the
        // config lookup and the cache file name.
        Long id = this.getInputData().getLong(KEY_ID, 0);

        EpgSourceBase config = SourceConfig.load(getApplicationContext(), id);

        //start indicator
        RecentSearchLiveData.getInstance().addQuery(TAG+id);

        //get link and timer
        String name = config.name;
        String subs = config.url;
        // The configured refreshDescription is the starting interval. A positive periodUpdate from
        // the parsed file or the main-source setting can replace it.
        long next = config.refreshDescription;
        String type = config.type;

        Context context = this.getApplicationContext();

        //get file
        boolean isDebug = PrefHelper.isDebugEnabled(context);

        if (ConnectionChecks.isOnline() && !TextUtils.isEmpty(subs)) {

            if (isDebug) {
                //Alert: start
                ToastUtils.showInfo(context,
                        ToastUtils.formatMessage(
                                context.getString(R.string.toast_debug_start_loading_labels), "", subs));
            }

            try {

                //request
                String body = null;

                // A failed HTTP response leaves an empty body, while a local read may give null.
                // The debug alerts below report these as empty and error.
                if (AppUtils.isUrl(subs)) {
                    HttpResult result = HttpHelper.get(subs);
                    if(result.isSuccess()) {
                        SourceCache.save(context, subs, result.lastModified);
                        body = result.body;
                    } else body = "";
                } else {
                    body = StringUtils.readFile(subs);
                }

                // Each source has its own cache file, named by id, and it is written even when the
                // body is empty.
                FileStore.writeFile("labels_"+id+".json",  body);

                LabelSource source = null;
                if (!TextUtils.isEmpty(body)) {

                    // The parse flag comes from the configured type: "BS" for a type of BS in any
                    // case, and "BSO" for every other type. This is separate from the url test
                    // used when scheduling.
                    source = LabelSource.parse(context, body, name, id,
                            type.equalsIgnoreCase("BS") ? "BS" : "BSO");


                    // The stored name is replaced by the parsed title only when a title is present
                    // and BaseDbHelper.isNotModified returns true. Both branches stamp
                    // last_modifed with the current time in milliseconds and match rows by url, so
                    // every row with this url is updated.
                    if (!TextUtils.isEmpty(source.title)
                            && BaseDbHelper.isNotModified(context, "AO",  "AU", subs)) {
                        BaseDbHelper.getInstance(getApplicationContext()).getWritableDatabase().execSQL("UPDATE sources SET name=?, last_modifed=? WHERE url=?",
                                new String[]{source.title, String.valueOf(System.currentTimeMillis()), subs});
                    } else {
                        BaseDbHelper.getInstance(getApplicationContext()).getWritableDatabase().execSQL("UPDATE sources SET last_modifed=? WHERE url=?",
                                new String[]{String.valueOf(System.currentTimeMillis()), subs});
                    }

                } else {
                    if (isDebug) {
                        if (body == null) {
                            //Alert:error
                            ToastUtils.showError(context,
                                    ToastUtils.formatMessage(
                                            context.getString(R.string.toast_debug_error_loading_labels), "", subs));
                        } else {
                            //Alert:empty
                            ToastUtils.showError(context,
                                    ToastUtils.formatMessage(
                                            context.getString(R.string.toast_debug_empty_loading_labels), "", subs));
                        }
                    }
                }

                // Only a positive periodUpdate overrides next. A value of 0 or below keeps the
                // configured refreshDescription.
                if(source!=null) {
                    //update interval
                    if(source.periodUpdate>0)
                        next = source.periodUpdate;

                    //register a live data and publish the labels to it
                    ItemLiveData liveData = new ItemLiveData();
                    // A new ItemLiveData is created and registered with SubscriptionStore on each
                    // successful parse, then receives the parsed source through postValue, which
                    // LiveData accepts from a background thread.
                    SubscriptionStore.getInstance(context).register(liveData);
                    liveData.postValue(source);
                    //show locaton
                    showLocation(context, source);
                }

                if (isDebug) {
                    //Alert: end
                    ToastUtils.showInfo(context,
                            ToastUtils.formatMessage(
                                    context.getString(R.string.toast_debug_end_loading_labels), "", subs));
                }

            } catch (Exception e) {
                // With debug on, the indicator is removed here as well as after the interval
                // clamp, which runs in every case.
                if(isDebug) {
                    //stop indicator
                    RecentSearchLiveData.getInstance().removeQuery(TAG+id);

                    //Alert: error
                    ToastUtils.showError(context,
                            ToastUtils.formatMessage(
                                    context.getString(R.string.toast_debug_error_loading_labels), "", subs));
                }
                e.printStackTrace();
            }
        }

        //the main labels source uses the configured hours
        if (!TextUtils.isEmpty(subs) && subs.equalsIgnoreCase(PrefHelper.getLabelsSourceUrl(context))) {
            // For example, a setting of 6 gives 21600, which is kept because it is above the 10800
            // floor.
            next = PrefHelper.getLabelsManualRefresh(context) * 60 * 60;
        }

        //keep the next check interval in range
        if(next==0) {
            // Example: a periodUpdate of 1800 is raised to 10800. With no override and a
            // refreshDescription of 0, next becomes 86400.
            next = DEFAULT_INTERVAL;
        } else if (next < MIN_INTERVAL) {
            next = MIN_INTERVAL;
        }

        //stop loading
        RecentSearchLiveData.getInstance().removeQuery(TAG+id);

        //run check status
        if (!TextUtils.isEmpty(subs) && subs.equalsIgnoreCase(PrefHelper.getLabelsSourceUrl(context))) {
            // Here the BS/BSO choice depends on whether the url matches the configured labels
            // source url, not on the type used for parsing.
            SourceCheckerWork.schedule(next, new Pair<>(subs, "BS"));
        } else {
            SourceCheckerWork.schedule(next, new Pair<>(subs, "BSO"));
        }

        return Result.success();
    }

    //show debug
    public final void showLocation(Context context, LabelSource source) {
        // The toast shows only in debug mode and only when either location-labels option is on. A
        // null source or an empty location shows the nodata string instead.
        if(!PrefHelper.isDebugEnabled(context)) return;

        boolean enableLocationLabels = AppConfig.isLocationLabelsEnabled()
                || AppConfig.isLocationLabelsExtended();

        if(enableLocationLabels)
        ToastUtils.showInfo(context,
                ToastUtils.formatMessage(
                        context.getString(R.string.toast_debug_location_labels),
                        source!=null && !TextUtils.isEmpty(source.location) ? source.location : context.getString(R.string.nodata),
                        null));
    }

}
