/*
 * Keeps a self-renewing one-shot job that wakes after the shortest playlist refresh interval.
 * start cancels any pending request with its tag and enqueues a new one delayed by computeDelay.
 * doWork only logs the time and calls start again, so the requests form a chain.
 */
package team.anterra.player.channels;

import android.content.Context;
import android.database.Cursor;
import androidx.annotation.NonNull;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.TimeUnit;

import app.settings.BaseDbHelper;
import app.settings.PrefHelper;
import app.settings.TimeFormatter;

import team.anterra.player.ApplicationBase;

public class PlaylistCheckerWork extends Worker {

    public PlaylistCheckerWork(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    static public void start() {
        WorkManager
                .getInstance()
                .cancelAllWorkByTag("PlaylistCheckerWork");

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest
                .Builder(PlaylistCheckerWork.class);
        builder.addTag("work_deleteonexit");
        builder.addTag("PlaylistCheckerWork");

        long seconds = computeDelay();
        Log.w("ANT:PlaylistCheckerWork", "set refreshDescription seconds: " + seconds);
        // computeDelay never returns zero or less, so this branch always enqueues.
        if (seconds > 0) {
            builder.setInitialDelay(seconds, TimeUnit.SECONDS);
            OneTimeWorkRequest request = builder.build();
            WorkManager.getInstance().enqueue(request);
        }
    }

    /**
     * Takes the smallest positive refreshDescription among enabled sources of type P or PO and
     * caps it by the playlist-refresh preference; 3600 with a preference of 7200 gives 3600. With
     * no such source the preference alone is used. A result of zero or less, including an error
     * before any value is read, falls back to 86400 seconds.
     */
    public static long computeDelay() {
        Context context = ApplicationBase.getAppContext();
        long min = 0;
        try {
            SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
            String query = "SELECT min(refreshDescription) FROM sources WHERE (type='P' OR type='PO') AND enable=1 AND refreshDescription>0";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                min = cursor.getLong(0);
            }
            cursor.close();
            int seconds = PrefHelper.getPlaylistsRefresh(ApplicationBase.getAppContext());
            if (min > 0) {
                min = Math.min(min, seconds);
            } else {
                min = seconds;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (min <= 0) {
            min = 60 * 60 * 24; //every 24 hours
        }
        return min;
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.w("ANT:PlaylistCheckerWork", "Run at " + TimeFormatter.formatTimestamp(System.currentTimeMillis()));

        start();

        return Result.success();
    }
}
