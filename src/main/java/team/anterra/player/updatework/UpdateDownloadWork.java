/*
 * Downloads the update package named in its input data into FileStore's engine zip file,
 * publishing percentage progress through UpdateStateLiveData. enqueue cancels any earlier download
 * by tag before adding a new request. A non-empty file is handed to UpdateStateLiveData when no
 * valid update is stored, or when the stored update's package name matches this app. A failed
 * request, HTTP error or empty file instead posts an error that carries the response code.
 */
package team.anterra.player.updatework;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Log;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;

import app.settings.DeviceInfo;
import app.settings.FileStore;
import app.settings.HttpHelper;
import app.settings.UpdateStateLiveData;
import app.settings.UpdateStatus;
import app.settings.VersionInfo;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class UpdateDownloadWork extends Worker {
    public static String workTag = "UpdateDownloadkWork";
    public static String urlKey = "apk_url";
    public static String logTag = "ANT:UpdateDownloadWork";

    // region BASE
    public UpdateDownloadWork(@NonNull Context context,
                              @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Only the URL travels to the worker, in the input data under urlKey.
     */
    static public void enqueue(String urlString) {
        final Data inputData = new Data.Builder().putString(urlKey, urlString).build();
        WorkManager.getInstance().cancelAllWorkByTag(UpdateDownloadWork.workTag);

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest
                .Builder(UpdateDownloadWork.class)
                .addTag("work_deleteonexit")
                .addTag(workTag)
                .setInputData(inputData)
                .build();

        WorkManager.getInstance().enqueue(workRequest);
    }

    @Override
    public @NonNull
    Result doWork() {
        Context context = getApplicationContext();
        String urlString = getInputData().getString(urlKey);

        Log.w(logTag, "Work start " + urlString);

        UpdateStateLiveData.setState(UpdateStatus.State.downloaded);
        // Stays 0 when the request throws before any response, so the error message then shows 0.
        Integer responseCode = 0;
        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
            requestBuilder.url(urlString);
            for (Pair<String, String> pair : DeviceInfo.getHeaders(context))
                requestBuilder.addHeader(pair.first, pair.second);
            Request request = requestBuilder.build();

            Response response = HttpHelper.createClient().newCall(request).execute();
            responseCode = response.code();
            if (response.isSuccessful()) {
                File pendingFile = FileStore.getEngineZipFile();
                // Removes the file left by an earlier download before writing the new one.
                if (pendingFile.exists())
                    pendingFile.delete();
                long total = 0;
                ResponseBody body = response.body();
                final long contentLength = body.contentLength();
                Source source = body.source();
                BufferedSink sink = Okio.buffer(Okio.sink(pendingFile));
                Buffer sinkBuffer = sink.buffer();

                // Each pass reads up to 8192 bytes into the sink's buffer and emit writes them to
                // the file. Progress is total*100/contentLength, e.g. 4096 of 16384 bytes gives
                // 25.
                for (long readCount = 0; (readCount = source.read(sinkBuffer, 8192)) != -1;) {
                    sink.emit();
                    total += readCount;
                    int mProgress = (int) ((total * 100) / contentLength);
                    // A stop ends the work as a success without posting an error or handing over
                    // the file.
                    if (isStopped())
                        return Result.success();
                    UpdateStateLiveData.setState(UpdateStatus.State.downloaded, mProgress);
                }

                sink.flush();
                sink.close();
                source.close();

                // An empty file is treated as a failure and falls through to the error state.
                if (pendingFile.length() > 0) {
                    UpdateStatus updateStatus = UpdateStateLiveData.getInstance().getValue();
                    if (updateStatus != null && updateStatus.update != null && updateStatus.update.isValid(context)) {
                        VersionInfo mUpdateVersionInfo = updateStatus.update.getVersion(context);
                        // If the package name does not match, no file is set, yet the work still
                        // returns success without an error.
                        if (mUpdateVersionInfo.packageName.equalsIgnoreCase(context.getPackageName()))
                            UpdateStateLiveData.setFile(pendingFile);
                    } else
                        UpdateStateLiveData.setFile(pendingFile);
                    return Result.success();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        UpdateStateLiveData.getInstance().postValue(UpdateStatus.error(String.format(context.getString(R.string.update_app_error_303), responseCode.toString())));

        // Failures also report success, so WorkManager does not retry the download itself.
        return Result.success();
    }

    static public void cancelWork() {
        WorkManager.getInstance().cancelAllWorkByTag(workTag);
    }
    //  endregion
}
