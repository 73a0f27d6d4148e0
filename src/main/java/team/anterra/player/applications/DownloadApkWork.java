/*
 * Downloads an APK from a URL into FileStore.apkFolder() and then starts installing it. enqueue()
 * tags each request with the URL and returns the request id so that callers can track it. doWork()
 * derives the file name, deletes any existing file with that name, downloads, and on success
 * schedules EpgCheckerWork and passes the file to DeviceInfo.installApk. Whether the download
 * succeeds, fails or throws, the URL is removed from PendingDownloadsLiveData.
 */
package team.anterra.player.applications;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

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
import app.settings.PendingDownloadsLiveData;
import app.settings.StringUtils;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.works.EpgCheckerWork;

public class DownloadApkWork extends Worker {
    public static String TAG = "download_apk";
    public static String KEY_PACKAGE_NAME = "packagename";
    public static String KEY_FILE_URL = "file_url";

    public DownloadApkWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static UUID enqueue(String url, String packagename) {
        Data input = (new Data.Builder()).putString(KEY_FILE_URL, url).putString(KEY_PACKAGE_NAME, packagename).build();
        // Downloads are not cancelled before a new one is enqueued, so two requests for the same
        // URL both run and write to the same file name.
        WorkRequest request = new OneTimeWorkRequest.Builder(DownloadApkWork.class).addTag(TAG).addTag("work_deleteonexit").addTag(url).setInputData(input).build();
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
        String packagename = this.getInputData().getString(KEY_PACKAGE_NAME);

        try {
            Log.d(TAG, "try download '" + FileStore.apkFolder() + "' Filename '" + this.fileNameFor(url) + "'");
            Log.d(TAG, "url '" + url + "'");
            File output = new File(FileStore.apkFolder(), this.fileNameFor(url));
            // Any earlier file is removed first, so a leftover from a previous download is never
            // mistaken for this one.
            if (output.exists()) {
                output.delete();
            }

            HttpResult result = HttpHelper.download(output, url);
            if (result.isSuccess()) {
                PendingDownloadsLiveData.remove(url);
                if (output.exists()) {
                    // Both calls happen only when the file exists after a successful download.
                    EpgCheckerWork.scheduleImmediateWork();
                    DeviceInfo.installApk(ApplicationBase.getContext(), output);
                }

                // Success is returned whenever the HTTP result succeeds, even if no file was
                // produced.
                return Result.success();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        PendingDownloadsLiveData.remove(url);
        // Returning failure means WorkManager does not retry; the request has to be enqueued
        // again.
        return Result.failure();
    }
}
