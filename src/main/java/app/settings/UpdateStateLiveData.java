/*
 * Keeps one process-wide LiveData with the app's update status, loaded from file when it is
 * created and on each refresh. The static queries read the current value and answer false while it
 * is still null. The static setters change fields of that same status object in place and post it
 * again, so observers on the main thread see the change. Until a value exists, the setters do
 * nothing.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;

import java.io.File;

import team.anterra.player.update.model.Update;

public class UpdateStateLiveData extends MutableLiveData<UpdateStatus> {
    public UpdateStateLiveData() {
        refresh();
    }

    public static UpdateStateLiveData instance = null;

    public void refresh() {
        UpdateStatus status = UpdateStatus.resetFromFile();
        // setValue is only allowed on the main thread
        if (AppUtils.isMainThread()) {
            setValue(status);
        } else {
            // postValue delivers on the main thread later, so right after this call getValue may
            // still return the previous value, which is null on first construction.
            postValue(status);
        }
    }

    public static UpdateStateLiveData getInstance() {
        if (instance == null) {
            instance = new UpdateStateLiveData();
        }
        return instance;
    }

    public static boolean isAvailable() {
        UpdateStatus status = getInstance().getValue();
        return status != null && status.isAvailable();
    }

    public static boolean isFailed() {
        UpdateStatus status = getInstance().getValue();
        return status != null && status.isFailed();
    }

    public static boolean isChecking() {
        UpdateStatus status = getInstance().getValue();
        return status != null && status.isChecked();
    }

    // the APK is still being downloaded (UpdateDownloadWork publishes the file when done)
    public static boolean isDownloading() {
        UpdateStatus status = getInstance().getValue();
        return status != null && status.isDownloaded() && status.file == null;
    }

    public static boolean isBusy() {
        return isChecking() || isDownloading();
    }

    public static boolean isDownloaded() {
        UpdateStatus status = getInstance().getValue();
        return status != null && status.isDownloaded();
    }

    public static void setState(UpdateStatus.State state, int progress) {
        UpdateStateLiveData live = getInstance();
        // The posted object is the instance already held, so observers receive one shared mutable
        // status, and several posts made before the main thread runs collapse into the last one.
        UpdateStatus status = live.getValue();
        if (status != null) {
            status.state = state;
            status.progress = progress;
            live.postValue(status);
        }
    }

    public static void setUpdate(Update update) {
        UpdateStateLiveData live = getInstance();
        UpdateStatus status = live.getValue();
        if (status != null) {
            status.update = update;
            live.postValue(status);
        }
    }

    public static void setFile(File file) {
        UpdateStateLiveData live = getInstance();
        UpdateStatus status = live.getValue();
        if (status != null) {
            status.file = file;
            live.postValue(status);
        }
    }

    public static void setState(UpdateStatus.State state) {
        // The empty string literal selects the String overload, so this clears message and leaves
        // progress untouched.
        setState(state, "");
    }

    public static void setState(UpdateStatus.State state, String message) {
        UpdateStateLiveData live = getInstance();
        UpdateStatus status = live.getValue();
        if (status != null) {
            status.state = state;
            status.message = message;
            live.postValue(status);
        }
    }
}
