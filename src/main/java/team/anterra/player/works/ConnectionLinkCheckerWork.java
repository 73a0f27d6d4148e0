/*
 * Decides whether the connection link works and publishes enable or disable to ConnectionLiveData.
 * With checking turned off it reports enable and stops. With no adapter it reports disable and
 * rechecks in 5 seconds. Otherwise it sends HEAD requests to the secondary servers, stopping at
 * the first success. If none succeed, it falls back to the cached link with checkTimeout. After
 * any probe it reschedules itself 5 seconds later. The tag ConnectLinkWork keeps a single pending
 * request, and stopCheck ends the cycle.
 */
package team.anterra.player.works;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import app.settings.AppConfig;
import app.settings.ConnectionLiveData;
import app.settings.DeviceInfo;
import app.settings.HttpHelper;
import app.settings.HttpResult;
import app.settings.PrefHelper;
import app.settings.StateTransition;

public class ConnectionLinkCheckerWork extends Worker {

    /**
     * Static, overwritten from preferences each time a worker is constructed. It is the timeout
     * for the cached-link request only, and holds 5 until the first worker is created.
     */
    public static int checkTimeout = 5;

    public ConnectionLinkCheckerWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        checkTimeout = PrefHelper.getHttpTimeout(context);

    }

    @NonNull
    @Override
    public Result doWork() {

        final Context context = getApplicationContext();

        boolean isAdapter = DeviceInfo.isNetworkAvailable(context);

        String cacheUrl = PrefHelper.getPremiumLink(context);

        // Starts true, so when neither probe source is configured the state becomes enable. In
        // that case opened stays false and no recheck is scheduled.
        boolean result = true;
        boolean opened = false;

        Log.w("~~ANT:ConnectLink", "CHECK isConnectionAdapter: " + isAdapter + " getCheckConnection: " + PrefHelper.isCheckConnectionEnabled(context));

        // check enabled
        if(PrefHelper.isCheckConnectionEnabled(context)){

            // check connection adapter
            if(isAdapter){

                if((AppConfig.isSecondaryEnabled() && AppConfig.getServerListSecondary().length > 0 ) || (AppConfig.isCacheCheckEnabled() && !TextUtils.isEmpty(cacheUrl))){

                    boolean reachable = false;
                    boolean secondaryChecked = false;

                    if(AppConfig.getServerListSecondary().length > 0 && AppConfig.isSecondaryEnabled()){
                        for(String url : AppConfig.getServerListSecondary()) {

                            try {
                                // Secondary servers get a fixed timeout argument of 2 rather than
                                // checkTimeout. Any exception is swallowed, so a failing server
                                // counts as unreachable and the loop moves on to the next URL.
                                HttpResult httpResult = HttpHelper.head(url, 2);
                                Log.w("~~ANT:ConnectLink", "CHECK CONNECTION URL: " + url + " State:" + httpResult.isSuccess());

                                if(httpResult.isSuccess()){
                                    reachable = true;
                                    break;
                                }
                            }catch (Exception e){}
                        }
                        // Marks that the secondary list was probed, so a recheck is scheduled even
                        // when every server failed.
                        secondaryChecked = true;
                    }

                    // fall back to the cached link when no secondary server answered
                    if(!reachable && !TextUtils.isEmpty(cacheUrl) && AppConfig.isCacheCheckEnabled()){

                        try {

                            HttpResult httpResult = HttpHelper.head(cacheUrl, checkTimeout);
                            reachable = httpResult.isSuccess();

                            Log.w("~~ANT:ConnectLink", "CHECK CONNECTION URL: " + cacheUrl + " State:" + reachable);

                        }catch (Exception e){

                        }

                        result = reachable;
                        // The cache probe counts as a run even if it threw, which leaves reachable
                        // false and still reschedules.
                        opened = true;
                    } else {
                        // Reached when a secondary server answered or the cache fallback is not
                        // available. Example: all secondaries fail and cache checking is off, so
                        // result is false, opened is true and a recheck follows in 5 seconds.
                        result = reachable;
                        opened = secondaryChecked;
                    }

                }else {
                    Log.w("~~ANT:ConnectLink", "CHECK CACHED URL IS EMPTY");
                }

                // set status
                ConnectionLiveData.getInstance().setState(result ? StateTransition.ToggleState.enable : StateTransition.ToggleState.disable);

                // do recheck
                if(opened){
                    schedule( 5);
                }
            }else {
                // No adapter means no probing: the state is disabled and polling continues every 5
                // seconds.
                ConnectionLiveData.getInstance().setState(StateTransition.ToggleState.disable);
                schedule( 5);
            }
        }else {
            // Checking disabled: reports enable and schedules nothing, so the polling chain ends
            // here.
            ConnectionLiveData.getInstance().setState(StateTransition.ToggleState.enable);
        }

        return Result.success();
    }

    public static void start(){
        schedule( 0);
    }

    public static void schedule(int delay){

        // Cancels any pending request with this tag first, so rescheduling replaces the queued
        // check instead of adding a second one.
        WorkManager.getInstance().cancelAllWorkByTag("ConnectLinkWork");

        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(ConnectionLinkCheckerWork.class);
        requestBuilder.addTag("work_deleteonexit");
        requestBuilder.addTag("ConnectLinkWork");
        // The delay is in seconds; start passes 0 and the recheck paths pass 5.
        requestBuilder.setInitialDelay(delay, TimeUnit.SECONDS);
        OneTimeWorkRequest request = requestBuilder.build();
        WorkManager.getInstance().enqueue(request);
    }

    public static void stopCheck(Context context) {
        WorkManager.getInstance().cancelAllWorkByTag("ConnectLinkWork");
        // Reports enable after cancelling, so the state is not left disabled once checking stops.
        ConnectionLiveData.getInstance().setState(StateTransition.ToggleState.enable);
    }
}
