/*
 * Downloads an arbitrary file from a URL into the location given by FileStore.savedAppFile, shows
 * a toast with its path and opens it through DeviceInfo.openFile. enqueue() builds a one-time
 * request tagged with TAG, a shared tag and the URL itself, and returns its id. doWork() derives
 * the file name, removes any earlier file with that name and downloads again.
 */
package team.anterra.player.applications;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.util.UUID;

import app.settings.DeviceInfo;
import app.settings.FileStore;
import app.settings.HttpHelper;
import app.settings.HttpResult;
import app.settings.StringUtils;
import app.settings.ToastUtils;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class DownloadFileWork extends Worker {
    public static String TAG = "download_file";
    public static String KEY_FILE_URL = "file_url";

    public DownloadFileWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static UUID enqueue(String url) {
        Data input = (new Data.Builder()).putString(KEY_FILE_URL, url).build();
        WorkRequest request = new OneTimeWorkRequest.Builder(DownloadFileWork.class).addTag(TAG).addTag("work_deleteonexit").addTag(url).setInputData(input).build();
        WorkManager.getInstance().enqueue(request);
        return request.getId();
    }

    // Falls back to the URL's hash code when no file name can be taken from the URL.
    public final String fileNameFor(String url) {
        String fileName = StringUtils.extractName(url);
        if (TextUtils.isEmpty(fileName)) {
            // The hash can be negative, which gives a file name such as "-1234".
            fileName = Integer.toString(url.hashCode());
        }

        return fileName;
    }

    @Override
    @NonNull
    public Result doWork() {
        Context context = this.getApplicationContext();
        String url = this.getInputData().getString(KEY_FILE_URL);

        try {
            File output = FileStore.savedAppFile(this.fileNameFor(url));
            if (output.exists()) {
                output.delete();
            }

            HttpResult result = HttpHelper.download(output, url);
            // Success requires both a successful HTTP result and an existing file; a successful
            // response that left no file counts as a failure.
            if (result.isSuccess() && output.exists()) {
                ToastUtils.showInfo(context, String.format(context.getString(R.string.toast_file_download_end), output.getAbsolutePath()));
                DeviceInfo.openFile(context, output);
                return Result.success();
            }

            // This error toast covers failed downloads and missing files. If an exception is
            // thrown, it is only logged and no toast is shown.
            ToastUtils.showError(context, String.format(context.getString(R.string.toast_file_download_error), output.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Failure is returned on every path that does not open the file, and WorkManager does not
        // retry it.
        return Result.failure();
    }
}
