/*
 * Does nothing and reports success at once. create() tags the request "EpgPreWork" and with the
 * shared "EpgWork" tag, so work cancelled or queried by "EpgWork" includes it.
 */
package team.anterra.player.epg.works;

import android.content.Context;
import androidx.annotation.NonNull;

import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class EpgPreWork extends Worker {

    public EpgPreWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        return Result.success();
    }

    public static OneTimeWorkRequest create() {
        return new OneTimeWorkRequest.Builder(EpgPreWork.class)
                .addTag("EpgPreWork")
                .addTag("EpgWork")
                .build();
    }
}
