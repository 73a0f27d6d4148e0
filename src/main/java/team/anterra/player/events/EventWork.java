/*
 * Fetches an events source from a url in a background WorkManager job, publishes the parsed result
 * and schedules the next status check. enqueue cancels queued jobs tagged "events" and queues one
 * carrying the url. doWork reads that url and downloads it over HTTP or reads it as a local file.
 * It saves the raw body to events_source.json, parses it and posts the result to StateLiveData. It
 * then derives a refresh interval, clamps it and passes it with the url to
 * SourceCheckerWork.schedule before returning success.
 */
package team.anterra.player.events;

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

import app.settings.AppUtils;
import app.settings.FileStore;
import app.settings.ToastUtils;
import app.settings.SourceCache;
import app.settings.RecentSearchLiveData;
import app.settings.AppConfig;
import app.settings.PrefHelper;
import app.settings.StringUtils;
import app.settings.ConnectionChecks;
import app.settings.EventSource;
import app.settings.StateLiveData;
import app.settings.HttpResult;
import app.settings.HttpHelper;

import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class EventWork extends Worker {
    /**
     * The same string is the loading-indicator key and the work tag, so enqueue can cancel every
     * queued events job with one call.
     */
    public static String    TAG      = "events";
    /**
     * Intervals are in seconds, as the hours*60*60 products show. DEFAULT_INTERVAL replaces a
     * result of zero, and MIN_INTERVAL (six hours, 21600) is the floor for any other value.
     */
    public static int       DEFAULT_INTERVAL = 24 * 60 * 60;
    public static long      MIN_INTERVAL     =  6 * 60 * 60;

    public static String KEY_URL = "url_source";

    public EventWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }
    /**
     * Replaces any pending events load with a new one for the given source url.
     */
    public static void enqueue(String url) {
        // Cancelling by tag before enqueueing means a new call replaces any events load still
        // queued, so the latest url wins.
        WorkManager.getInstance().cancelAllWorkByTag(TAG);


        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(EventWork.class);
        requestBuilder.addTag(TAG);
        requestBuilder.addTag("work_deleteonexit");
        requestBuilder.addTag("work_loadsource");


        Data input = new Data.Builder().
                putString(KEY_URL,  url).
                build();
        requestBuilder.setInputData(input);

        requestBuilder.setInitialDelay(0, TimeUnit.SECONDS);
        OneTimeWorkRequest request = requestBuilder.build();
        WorkManager.getInstance().enqueue(request);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {

        //show loading indicator
        RecentSearchLiveData.getInstance().addQuery(TAG);

        Context context = this.getApplicationContext();


        String url = this.getInputData().getString(KEY_URL);
        // The interval starts at 24 hours. Only a parsed update period or the configured manual
        // refresh can replace it, and the clamp below adjusts it afterwards.
        long next = DEFAULT_INTERVAL;

        //show toast
        boolean isDebug  = PrefHelper.isDebugEnabled(context);

        //get file
        if (ConnectionChecks.isOnline() && !TextUtils.isEmpty(url)) {

            // The url is replaced by its resolved form, so the main-source checks after the try
            // compare the resolved value. When offline or empty it stays as given.
            url = AppConfig.resolveUrl(url);

            if (isDebug) {
                //Alert: start loading
                ToastUtils.showInfo(context,
                        ToastUtils.formatMessage(
                                context.getString(R.string.toast_debug_start_loading_events), "", url));
            }

            try {

                EventSource event = null;
                String body = null;

                // A failed HTTP response leaves an empty body, while a local read may give null.
                // The debug alerts below report these as empty and error respectively.
                if (AppUtils.isUrl(url)) {
                    HttpResult result = HttpHelper.get(url);
                    if(result.isSuccess()) {
                        SourceCache.save(context, url, result.lastModified);
                        body = result.body;
                    } else body = "";
                } else {
                    body = StringUtils.readFile(url);
                }

                // The raw body is written before parsing, even when it is empty.
                FileStore.writeFile("events_source.json",  body);

                if (!TextUtils.isEmpty(body)) {
                    // The parse flag is "V" when the resolved url matches the configured events
                    // source url, ignoring case, and "VO" otherwise.
                    event = EventSource.parse(context, body, url.equalsIgnoreCase(PrefHelper.getEventsSourceUrl(context)) ? "V" : "VO");
                } else if(isDebug){
                    if (body == null) {
                        //Alert:error
                        ToastUtils.showError(context,
                                ToastUtils.formatMessage(
                                        context.getString(R.string.toast_debug_error_loading_events), "", url));
                    } else {
                        //Alert:empty
                        ToastUtils.showError(context,
                                ToastUtils.formatMessage(
                                        context.getString(R.string.toast_debug_empty_loading_events), "", url));
                    }
                }

                if(event!=null) {
                    //update state
                    StateLiveData.getInstance().postValue(event);

                    // A negative update period becomes 0, which the clamp below turns into
                    // DEFAULT_INTERVAL.
                    next = Math.max(event.updatePeriod, 0);
                }
                if(isDebug) {
                    //Alert: loading end
                    ToastUtils.showInfo(context,
                            ToastUtils.formatMessage(
                                    context.getString(R.string.toast_debug_end_loading_events), "", url));
                }

            } catch(Exception e) {
                // The exception is swallowed, so the worker still clamps the interval, schedules
                // the next check and returns success.
                if(isDebug){
                    //Alert:error
                    ToastUtils.showError(context,
                            ToastUtils.formatMessage(
                                    context.getString(R.string.toast_debug_error_loading_events), "", url));

                }
                e.printStackTrace();
            }
        }

        //the main events source uses the configured hours
        if (!TextUtils.isEmpty(url) && url.equalsIgnoreCase(PrefHelper.getEventsSourceUrl(context))) {
            // This overrides any period taken from the parsed source. For example, a setting of 12
            // gives 43200, while 0 falls through to DEFAULT_INTERVAL.
            next = PrefHelper.getEventManualRefresh(context) * 60 * 60;
        }

        //keep the next check interval in range
        if(next==0) {
            // Example: an update period of 3600 is raised to 21600, and a 0 becomes 86400.
            next = DEFAULT_INTERVAL;
        } else if (next < MIN_INTERVAL) {
            next = MIN_INTERVAL;
        }

        //stop loading
        RecentSearchLiveData.getInstance().removeQuery(TAG);


        //run check status
        if (!TextUtils.isEmpty(url) && url.equalsIgnoreCase(PrefHelper.getEventsSourceUrl(context))) {
            // Later runs are left to SourceCheckerWork, which gets the same url test as the parse
            // step, and this job reports success rather than asking for a retry.
            SourceCheckerWork.schedule(next, new Pair<>(url, "V"));
        } else {
            SourceCheckerWork.schedule(next, new Pair<>(url, "VO"));
        }
        return Result.success();
    }
}
