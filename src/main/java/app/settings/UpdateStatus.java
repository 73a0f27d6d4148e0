/*
 * Value object for the app-update flow: a State plus optional progress, downloaded file, message
 * and update model. Small factories build the idle, checked and error states. Predicates turn the
 * state into the yes/no questions the UI asks, and getLastCheckText formats the last-check time
 * kept in default shared preferences.
 */
package app.settings;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class UpdateStatus {
    public State state;
    public Integer progress;
    public File file;
    public String message;
    public team.anterra.player.update.model.Update update;
    // set once the downloaded APK went to the installer: the update screen closes
    public Boolean closeRequest;

    public UpdateStatus(State state, Integer progress, File file, String message, team.anterra.player.update.model.Update update) {
        this.state = state;
        this.progress = progress;
        this.file = file;
        this.message = message;
        this.update = update;
    }

    public static UpdateStatus checked(String text) {

        return new UpdateStatus(State.checked, null, null, text, null);
    }

    public static UpdateStatus idle(String text) {
        return new UpdateStatus(State.idle, null, null, text, null);
    }

    public static UpdateStatus error(String text) {
        return new UpdateStatus(State.error, null, null, text, null);
    }

    public static UpdateStatus idle() {
        return idle(null);
    }

    // A fresh status: the APK of an earlier download is dropped (the same file may hold the engine-log zip: kept)
    public static UpdateStatus resetFromFile() {
        File file = FileStore.getEngineZipFile();
        // The file counts as an APK when getPackageArchiveInfo returns non-null for its path.
        if (file.exists() && ApplicationBase.getAppContext().getPackageManager().getPackageArchiveInfo(file.getPath(), 0) != null) {
            file.delete();
        }
        return idle();
    }

    public boolean isAvailable() {
        // Needs both the finded state and a non-null update model. A finded state with a null
        // update reports not available.
        return state == State.finded && update != null;
    }

    public boolean isFailed() {
        return state == State.error;
    }

    public boolean isChecked() {
        return state == State.checked;
    }

    public boolean isActive() {
        Log.w("ANT:UpdateState", "state: " + state.name());
        // Active means checked, finded or downloaded, while idle, noupdate and error are resting
        // states. Every call also logs the state name.
        return !(state == State.idle || state == State.noupdate || state == State.error);
    }

    public boolean isDownloaded() {
        return state == State.downloaded;
    }

    public static String getLastCheckText(Context context) {
        Long last_check = PreferenceManager.getDefaultSharedPreferences(context).getLong("update_app_time", 0L);
        String text = context.getResources().getString(R.string.update_last_check_time);
        // A stored 0 means no check was ever recorded and shows the lowercased "never" string.
        // Otherwise the formatted time is appended directly after the label text.
        return text + ((last_check == 0) ? context.getResources().getString(R.string.never).toLowerCase() : TimeFormatter.formatTime(last_check));
    }

    public enum State {
        idle, checked, finded, downloaded, noupdate, error
    }
}
