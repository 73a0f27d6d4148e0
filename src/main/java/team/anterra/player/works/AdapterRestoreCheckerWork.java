/*
 * Polls whether a network adapter is available, once per second, until it comes back or 30
 * attempts have run. Each run publishes the attempt number and online state to CountdownState,
 * then re-enqueues itself after a one-second sleep. The static attemptCount is shared across runs;
 * start resets it before the first check.
 */
package team.anterra.player.works;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.settings.CountdownState;
import app.settings.DeviceInfo;

public class AdapterRestoreCheckerWork extends Worker {

    /**
     * Shared by every run: start sets it to 0, each doWork adds 1, and the retry stops once it
     * reaches 30.
     */
    public static int attemptCount = 0;

    public AdapterRestoreCheckerWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }


    public static void enqueueCheck(){
        Log.w("ANT:ConnectAdapterWork", "Delayed Start!");
        // Cancels earlier requests with this tag before enqueueing, so repeated calls leave one
        // pending check rather than a pile of them.
        WorkManager.getInstance().cancelAllWorkByTag("ConnectAdapterWork");

        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(AdapterRestoreCheckerWork.class);
        requestBuilder.addTag("work_deleteonexit");
        requestBuilder.addTag("ConnectAdapterWork");

        OneTimeWorkRequest request = requestBuilder.build();

        WorkManager.getInstance().enqueue(request);
    }

    public static void start() {

        // Reset before enqueueing so a new start gets the full 30 attempts, even if a previous
        // chain stopped partway.
        attemptCount = 0;

        Log.w("ANT:ConnectAdapterWork", "Start!");

        enqueueCheck();

    }

    @NonNull
    @Override
    public Result doWork() {

        boolean isAdapterOnline;
        attemptCount++;

        isAdapterOnline = DeviceInfo.isNetworkAvailable(getApplicationContext());

        Log.w("ANT:ConnectAdapterWork", " Is Stopped: " + isStopped() +  " REPEATED: " + attemptCount + " CONNECTION: " + isAdapterOnline);

        CountdownState.getInstance().publish(attemptCount, isAdapterOnline);

        // retry once per second, at most 30 times, until the adapter is back
        if(!isAdapterOnline && attemptCount < 30){

            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Re-enqueues only while WorkManager has not stopped this worker. Example: offline
            // runs 1 to 29 each queue another check, while run 30 ends the chain even if still
            // offline.
            if(!isStopped()){
                enqueueCheck();
            }

        }

        return Result.success();
    }


}
