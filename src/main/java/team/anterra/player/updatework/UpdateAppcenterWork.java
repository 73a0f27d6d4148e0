/*
 * Drives a repeating App Center update check through one-shot WorkManager jobs. schedule enqueues
 * a job delayed by the configured three-hour value when the feature is enabled and the device is
 * online. When the job runs, doWork checks for an update and re-arms itself through schedule, or
 * retries after ten minutes through scheduleAfterMinutes. Both schedulers cancel all work under
 * workTag first, so a new request replaces any pending one.
 */
package team.anterra.player.updatework;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.microsoft.appcenter.distribute.Distribute;

import java.util.concurrent.TimeUnit;

import app.settings.AppConfig;
import app.settings.ConnectionChecks;
import app.settings.RecentSearchLiveData;

public class UpdateAppcenterWork extends Worker {
    public static String workTag = "UpdateAppcenterWork";
    public static String logTag = "ANT:UpdateAppcenterWork";

    public UpdateAppcenterWork(@NonNull Context context,
                               @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    static public void cancelWork() {
        WorkManager.getInstance().cancelAllWorkByTag(workTag);
    }

    static public void schedule() {
        if (AppConfig.isAppcenterEnabled() && ConnectionChecks.isOnline(false)) {
            Log.w(logTag, "Run onStart");

            // Cancelling before enqueueing keeps repeated calls from stacking several delayed
            // checks.
            cancelWork();
            OneTimeWorkRequest.Builder workBuilder = new OneTimeWorkRequest.Builder(UpdateAppcenterWork.class);
            workBuilder.addTag("work_deleteonexit");
            workBuilder.addTag(workTag);
            long appCheckDelay = AppConfig.getThreeHourSeconds();
            // The configured value is taken as seconds, not milliseconds.
            workBuilder.setInitialDelay(appCheckDelay, TimeUnit.SECONDS);
            OneTimeWorkRequest workRequest = workBuilder.build();
            WorkManager.getInstance().enqueue(workRequest);
        }
    }

    @Override
    public @NonNull
    Result doWork() {
        Log.w(logTag, "Work start ...");

        // The check runs only while online and the recent-search value is empty; otherwise it is
        // deferred by ten minutes.
        if (ConnectionChecks.isOnline(false) && RecentSearchLiveData.getInstance().getValue().isEmpty()) {
            Distribute.checkForUpdate();
            schedule();
        } else
            scheduleAfterMinutes(10L);

        // Both branches report success, because retries come from enqueuing a new request rather
        // than from WorkManager backoff.
        return Result.success();
    }


    /**
     * Unlike schedule, this skips the online check; zero or a negative min enqueues with no delay.
     */
    public static void scheduleAfterMinutes(long min) {
        if (AppConfig.isAppcenterEnabled()) {
            Log.w(logTag, "Run onStart");

            cancelWork();
            OneTimeWorkRequest.Builder workBuilder = new OneTimeWorkRequest.Builder(UpdateAppcenterWork.class);
            workBuilder.addTag("work_deleteonexit");
            workBuilder.addTag(workTag);
            if (min > 0)
                workBuilder.setInitialDelay(min, TimeUnit.MINUTES);
            OneTimeWorkRequest workRequest = workBuilder.build();
            WorkManager.getInstance().enqueue(workRequest);
        }
    }

}
