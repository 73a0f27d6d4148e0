/*
 * Checks on a background thread whether a download for the target already exists before reporting
 * the downloads folder as finished.
 */
package app.settings;

import android.os.AsyncTask;

import java.io.File;

public class DownloadFileTask extends AsyncTask<Void, Void, Void> {
    public final DownloadTarget target;

    public DownloadFileTask(DownloadTarget downloadTarget) {
        this.target = downloadTarget;
    }

    @Override
    public Void doInBackground(Void... voids) {
        final File file = target.getDownloadsFolder();
        if (file == null) {
            target.reportError("Cannot access to downloads folder. Shared storage is not currently available.");
            return null;
        }

        // A saved path that equals the folder's absolute path and still exists ends the task
        // through onAlreadyDownloaded. Any other saved path is deleted and cleared. A matching
        // path that no longer exists lets the task continue.
        String path = target.getSavedPath();
        if (path != null) {
            File fc = new File(path);
            if (path.equals(file.getAbsolutePath())) {
                if (fc.exists()) {
                    target.onAlreadyDownloaded(file);
                    return null;
                }
            } else {
                fc.delete();
                path = null;
                target.setSavedPath(path);
            }
        }

        // A cancelled task stops here without calling onFinished.
        if (isCancelled()) {
            return null;
        }

        target.onFinished(file);
        return null;
    }
}
