package app.settings;

import java.io.File;

// What DownloadFileTask checks a saved download against: the downloads folder, the saved path and the outcome
public interface DownloadTarget {
    File getDownloadsFolder();

    String getSavedPath();

    void setSavedPath(String path);

    void reportError(String message);

    void onAlreadyDownloaded(File file);

    void onFinished(File file);
}
