/*
 * Cleans out EPG data as a WorkManager job: it calls EpgDatabaseHelper.trimPrograms with the
 * current time and then clearAll, deletes the EPG XML file if present, and clears
 * RecentSearchLiveData. It logs the database file size before and after. create() removes any
 * query under the same tag, cancels queued jobs with that tag, and builds a one-time request
 * carrying both its own tag and the shared "EpgWork" tag.
 */
package team.anterra.player.epg.works;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;

import app.settings.EpgDatabaseHelper;
import app.settings.FileStore;
import app.settings.RecentSearchLiveData;
import app.settings.StringUtils;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class EpgDeleteTrashWork extends Worker {

    public EpgDeleteTrashWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String tag = "EpgDeleteTrashWork";
        final Context context = getApplicationContext();
        final long timeUTC = ApplicationBase.getCurrentTime();
        // The size is read before any cleanup so the log shows the starting size.
        String text = getDbSizeText(context, context.getDatabasePath("epg.db"));
        Log.e(tag, "timeUTC=" + timeUTC + " size=" + text);
        EpgDatabaseHelper.trimPrograms(context, timeUTC);
        EpgDatabaseHelper.clearAll(context);
        File fileEpg = FileStore.epgXmlFile();
        if (fileEpg.exists()) {
            fileEpg.delete();
        }
        RecentSearchLiveData.getInstance().clear();
        // The size is read again after cleanup, so comparing the two log lines shows how much the
        // database shrank.
        text = getDbSizeText(context, context.getDatabasePath("epg.db"));
        Log.e("EpgDeleteTrashWork", "LoadingLiveData=" + RecentSearchLiveData.getInstance().getValue().toString() + " size=" + text);
        return Result.success();
    }

    public static OneTimeWorkRequest create() {
        String tag = "EpgDeleteTrashWork";
        RecentSearchLiveData.getInstance().removeQuery(tag);
        // Cancelling by tag first means repeated create() calls do not leave several cleanup jobs
        // queued.
        WorkManager.getInstance().cancelAllWorkByTag(tag);
        return new OneTimeWorkRequest.Builder(EpgDeleteTrashWork.class)
                .addTag(tag)
                .addTag("EpgWork")
                .build();
    }

    /**
     * Falls back to the "not found" resource string when the file is null, missing, or reading its
     * length throws; otherwise it formats the byte length with StringUtils.formatSize.
     */
    public final String getDbSizeText(Context context, File fileDb) {
        String text = context.getString(R.string.setting_info_usedmemory_notfound);
        try {
            if ((fileDb != null) && (fileDb.exists())) {
                long epgSize = fileDb.length();
                text = StringUtils.formatSize(epgSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }
}
