/*
 * Downloads a URL into a file named after the source and the current day, in the background, and
 * reports progress through toasts. save cancels any queued request with the shared tag and queues
 * a new one-time request. That request carries the URL, source name and extension as input data.
 * doWork reads those three keys back, builds the file name and runs the download on the worker
 * thread.
 */
package team.anterra.player.works;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;

import app.settings.FileStore;
import app.settings.ToastUtils;
import app.settings.TimeFormatter;
import app.settings.HttpResult;
import app.settings.HttpHelper;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class SourceSaverWork extends Worker {

    /**
     * Input data keys: save writes the same three that doWork reads, so renaming a key on one side
     * alone leaves doWork with null values.
     */
    public static String URL_KEY = "url";
    public static String EXT_KEY = "ext";
    public static String SOURCE_KEY = "source";

    public SourceSaverWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void save(String url, String source, String ext) {
        // Cancelling by tag before enqueuing means only the latest save request runs, and an
        // earlier one still waiting is dropped.
        WorkManager.getInstance().cancelAllWorkByTag("SourceSaverWork");
        OneTimeWorkRequest.Builder wr = new OneTimeWorkRequest.Builder(SourceSaverWork.class);
        wr.addTag("SourceSaverWork");
        wr.setInputData(
                new Data.Builder()
                        .putString(URL_KEY, url)
                        .putString(SOURCE_KEY, source)
                        .putString(EXT_KEY, ext)
                        .build());

        OneTimeWorkRequest workRequest = wr.build();
        WorkManager.getInstance().enqueue(workRequest);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Context ctx = getApplicationContext();
        String url = getInputData().getString(URL_KEY);
        String source = getInputData().getString(SOURCE_KEY);
        String ext = getInputData().getString(EXT_KEY);
        String slot = TimeFormatter.formatDate(ApplicationBase.getCurrentTime(), "yyyy-MM-dd");
        // The name is the source, a dash, the current day in yyyy-MM-dd form, a dot and the
        // extension, so two saves of one source on the same day write to the same file.
        File file = FileStore.getFile(source.concat("-").concat(slot).concat(".").concat(ext));

        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(source)) {

            ToastUtils.showInfo(getApplicationContext(),
                    ctx.getString(R.string.savesource_start));

            HttpResult result = HttpHelper.download(file, url);

            // Outcomes are tested in order: success, then empty, then error. A result matching
            // none of them shows no message.
            if (result.isSuccess()) {
                ToastUtils.showInfo(getApplicationContext(),
                        String.format(ctx.getString(R.string.savesource_success), file.getAbsolutePath()));
            } else if (result.isEmpty()) {
                ToastUtils.showToast(getApplicationContext(), R.string.savesource_empty);
            } else if (result.hasError()) {
                ToastUtils.showToast(getApplicationContext(), R.string.savesource_error);
            }
        }

        // Success is returned whatever the download outcome, so WorkManager never retries, and
        // failures are reported only through toasts.
        return Result.success();
    }
}
