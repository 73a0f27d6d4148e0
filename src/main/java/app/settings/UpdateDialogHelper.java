/*
 * Shows an App Center Distribute update prompt as a non-cancelable AlertDialog and reports the
 * user's choice back through Distribute.notifyUpdateAction. The message text depends on whether
 * the release is mandatory and is filled with the app name, version name and version code.
 * Download cancels three tagged WorkManager jobs before notifying; optional releases also get a
 * postpone button, which notifies and then calls the callback's onDismiss. A release-notes button
 * is added only when both a notes URL and notes exist, and its click handler is attached after the
 * dialog is shown.
 */
package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;

import androidx.work.WorkManager;

import com.microsoft.appcenter.distribute.Distribute;
import com.microsoft.appcenter.utils.AppNameHelper;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class UpdateDialogHelper implements UpdatePrompter {

    /**
     * May be null; onShow runs just before the dialog is created, and onDismiss runs only from the
     * postpone button.
     */
    public DialogHelper.DialogCallback confirmCallback;

    public UpdateDialogHelper(DialogHelper.DialogCallback callback) {
        this.confirmCallback = callback;
    }

    @Override
    public boolean promptUpdate(final Activity currentActivity, ReleaseInfo releaseDetails) {
        // Kept for the release-notes click handler, which builds its title from it after the
        // dialog is shown.
        String versionName = releaseDetails.getVersionName();
        releaseDetails.getVersionCode();

        String releaseNotesUrl = releaseDetails.getReleaseNotesUrl();
        releaseDetails.getReleaseNotes();
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        builder.setTitle(TextFormatter.formatHeader(currentActivity, currentActivity.getString(R.string.appcenter_distribute_update_dialog_title)));
        String message;
        if (releaseDetails.isMandatory()) {
            message = buildMessage(currentActivity.getString(R.string.appcenter_distribute_update_dialog_message_mandatory), currentActivity, releaseDetails);
        } else {
            message = buildMessage(currentActivity.getString(R.string.appcenter_distribute_update_dialog_message_optional), currentActivity, releaseDetails);
        }
        builder.setMessage(TextFormatter.formatHeader(currentActivity, message));
        // Work tagged with these three names is cancelled before Distribute is told the download
        // was accepted.
        builder.setPositiveButton(R.string.appcenter_distribute_update_dialog_download, (dialogInterface, i) -> {
            WorkManager.getInstance().cancelAllWorkByTag("EpgCheckerWork");
            WorkManager.getInstance().cancelAllWorkByTag("work_deleteonexit");
            WorkManager.getInstance().cancelAllWorkByTag("work_loadsource");
            Distribute.notifyUpdateAction(DialogInterface.BUTTON_POSITIVE);
        });
        // Mandatory releases get no postpone button, and because the dialog is not cancelable they
        // can only be answered with download.
        if (!releaseDetails.isMandatory()) {
            builder.setNegativeButton(R.string.appcenter_distribute_update_dialog_postpone, (dialogInterface, i) -> {
                Distribute.notifyUpdateAction(DialogInterface.BUTTON_NEGATIVE);
                if (confirmCallback != null)
                    confirmCallback.onDismiss();
            });
        }
        if (!TextUtils.isEmpty(releaseDetails.getReleaseNotesUrl()) && releaseDetails.getReleaseNotes() != null) {
            // Neutral click handler is replaced once the dialog is shown.
            builder.setNeutralButton(R.string.appcenter_distribute_update_dialog_view_release_notes, (dialogInterface, i) -> {
            });
        }
        builder.setCancelable(false);
        AlertDialog alertDialog = null;
        // A BadTokenException from show is printed, and the method still returns true.
        try {
            if (confirmCallback != null) {
                confirmCallback.onShow();
            }
            alertDialog = builder.create();
            alertDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        if (alertDialog != null) {
            // Repeats the condition from when the builder added the neutral button, so getButton
            // returns that button here.
            if (!TextUtils.isEmpty(releaseDetails.getReleaseNotesUrl()) && releaseDetails.getReleaseNotes() != null) {
                Button neutralButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                // Setting the View listener replaces AlertDialog's own handler, so tapping opens
                // the notes while the update dialog stays open.
                neutralButton.setOnClickListener(v -> {
                            String title = currentActivity.getString(R.string.version) + " " + versionName;
                            DialogHelper.showReleaseNotes(currentActivity, title, releaseNotesUrl);
                        }
                );
            }
        }
        return true;
    }

    /**
     * Placeholders in the format receive app name, version name and version code in that order;
     * for example "%s v%s (%s)" with "TV", "1.4" and 14 gives "TV v1.4 (14)".
     */
    public final String buildMessage(String titleFormat, Activity activity, ReleaseInfo releaseDetails) {
        String appName = AppNameHelper.getAppName(activity);
        return String.format(
                titleFormat,
                appName,
                releaseDetails.getVersionName(),
                releaseDetails.getVersionCode());
    }

}
