package app.settings;

import androidx.lifecycle.MutableLiveData;
import androidx.work.WorkManager;

import java.util.HashSet;

import team.anterra.player.applications.DownloadApkWork;

// The APK downloads under way, by URL: DownloadApkWork fetches and installs each one and drops it when done.
public class PendingDownloadsLiveData extends MutableLiveData<HashSet<String>> {
    public static PendingDownloadsLiveData instance;
    public static HashSet<String> urls = new HashSet<>();

    public static synchronized PendingDownloadsLiveData getInstance() {
        if (instance == null) {
            instance = new PendingDownloadsLiveData();
        }
        return instance;
    }

    public static synchronized boolean isDownloading(String url) {
        return urls.contains(url);
    }

    public static synchronized void startDownload(String url, String packageName) {
        urls.add(url);
        getInstance().postValue(new HashSet<>(urls));
        DownloadApkWork.enqueue(url, packageName);
    }

    public static synchronized void remove(String url) {
        urls.remove(url);
        getInstance().postValue(new HashSet<>(urls));
    }

    public static synchronized void cancelAll() {
        WorkManager.getInstance().cancelAllWorkByTag(DownloadApkWork.TAG);
        urls.clear();
        getInstance().postValue(new HashSet<>(urls));
    }
}
