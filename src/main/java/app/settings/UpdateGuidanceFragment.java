/*
 * Shows the app update check and download on a guided-step screen and drives them from there.
 * While the fragment is started, `stateObserver` listens to the shared `UpdateStateLiveData`. It
 * maps each `UpdateStatus` state onto the guidance title, heading, description, progress bar and
 * action rows. Clicks enqueue the download, schedule a new check, close the screen or open an
 * update item. For a forced update, a non-cancellable countdown dialog starts the download by
 * itself after ten ticks. The static `guidanceDescription` passes text from `newInstance` to
 * `onCreateGuidance`.
 */
package app.settings;

import android.Manifest;
import android.app.ProgressDialog;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.microsoft.appcenter.distribute.Distribute;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.update.model.Update;
import team.anterra.player.updatework.ActivityUpdate;
import team.anterra.player.updatework.UpdateCheckWork;
import team.anterra.player.updatework.UpdateDownloadWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class UpdateGuidanceFragment extends BaseGuidedFragment2 {
    /**
     * Runs on every published status. It hides the progress first, and only the download branches
     * turn it back on. It ends with `updateActions(false)`, which rebuilds the rows only when the
     * state ordinal changed. In `finded`, `updateActions(true)` has already rebuilt them and
     * stored the ordinal, so the closing call does nothing.
     */
    public Observer<UpdateStatus> stateObserver = (status) -> {
        FragmentActivity activity = getActivity();
        setProgressVisible(false);

        setSubtitle(UpdateStatus.getLastCheckText(activity));
        switch (status.state) {
            case error:
                clearStatus();
                setStatusText(R.string.update_app_error);
                setHeading(status.message);
                break;
            case idle:
                clearStatus();
                break;
            case checked:
                clearStatus();
                setStatusText(R.string.update_app_search);
                setHeading(getString(R.string.update_app_search));
                setContentDescription(status.message);
                break;
            case noupdate:
                clearStatus();
                setStatusText(R.string.update_app_notfound);
                setHeading("");
                setContentDescription(status.message);
                updateProgress();
                break;
            case finded:
                clearStatus();
                // A found update without a version for this context only clears the status, so the
                // title and heading from the previous state stay on screen.
                if (status.update != null && status.update.getVersion(requireContext()) != null) {
                    setStatusText(R.string.update_app_found);
                    setHeading(status.update.getUpdateTitle(activity));
                    setContentDescription(status.update.getUpdateDescription(activity));
                    updateActions(true);

                    if (status.update.isForceUpdate()) {
                        startForcedCountdown();
                    }
                    addUpdateItems(status);
                }
                updateProgress();
                break;
            case downloaded:
                // `showDownloadReady` hands the file to the installer and sets `closeRequest` to
                // true, so the check below finishes the activity in the same pass. If no file is
                // set yet, `closeRequest` stays null and the download text and progress are shown
                // instead.
                if (status.update != null && status.update.getVersion(requireContext()) != null) {
                    setProgressVisible(true);

                    showDownloadReady();
                    setContentDescription(status.update.getUpdateDescription(activity));
                }
                if (status.closeRequest != null) {
                    getActivity().finish();
                } else {
                    setStatusText(R.string.update_app_download);
                    if (status.update != null) {
                        setHeading(status.update.getUpdateTitle(activity));
                    } else {
                        setHeading("");
                    }
                    // A null progress resets the bar to 0 and also clears the description set just
                    // above.
                    if (status.progress != null) {
                        setProgress(status.progress);
                    } else {
                        clearStatus();
                    }
                }
                break;
            default:
                clearStatus();
                break;
        }
        updateActions(false);
    };

    /**
     * Starts at -1, which no enum ordinal can equal, so the first `updateActions` call always
     * builds the row list.
     */
    public int lastStateOrdinal = -1;
    /**
     * Static, so it is shared by all instances: each `newInstance` overwrites it, and
     * `onCreateGuidance` reads whatever value was set last.
     */
    public static String guidanceDescription = "";

    /**
     * With a search requested and `isBusy()` false, pending check and download work is cancelled
     * and the shared state refreshed before the screen is created. While busy, running work is
     * left untouched.
     */
    public static UpdateGuidanceFragment newInstance(boolean withSearch, String description) {
        if (withSearch && !UpdateStateLiveData.isBusy()) {
            UpdateCheckWork.cancelWork();
            UpdateDownloadWork.cancelWork();
            UpdateStateLiveData.getInstance().refresh();
        }

        guidanceDescription = description;
        return new UpdateGuidanceFragment();
    }

    public static UpdateGuidanceFragment newInstance() {
        guidanceDescription = "";
        return new UpdateGuidanceFragment();
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Title and breadcrumb stay empty because the observer writes the title view through
        // `setStatusText` and the heading through `setHeading`.
        String title = "";
        String breadcrumb = "";

        Drawable guidanceActionIcon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_findnewversion);
        return new GuidanceStylist.Guidance(title, breadcrumb, guidanceDescription, guidanceActionIcon);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        Context activity = getActivity();

        if (activity == null)
            return;

        UpdateStatus status = UpdateStateLiveData.getInstance().getValue();
        // Negative ids are the fixed actions. Other ids are indices into `mUpdateItems`, matching
        // the ids given in `updateActions` and `addUpdateItems`.
        switch ((int) action.getId()) {
            case ACTION_INSTALL:
                // From API 26 on, installing an APK needs the per-app unknown-sources permission.
                // Without it, only the settings page for this package opens, no download starts,
                // and the user must press install again after granting it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean haveInstallRequestPackagePermission = activity.getPackageManager().canRequestPackageInstalls();
                    if (!haveInstallRequestPackagePermission) {
                        startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                Uri.parse("package:team.halvatv.android.stb.home.atvcenter.stable")));
                        break;
                    }
                }
                WorkManager.getInstance().cancelAllWorkByTag("EpgCheckerWork");
                WorkManager.getInstance().cancelAllWorkByTag("work_deleteonexit");
                WorkManager.getInstance().cancelAllWorkByTag("work_loadsource");
                downloadFoundUpdate();
                break;
            case ACTION_REPEAR:
                // Offline, the retry does nothing and shows no message.
                if (ConnectionChecks.isOnline()) {
                    UpdateStateLiveData.getInstance().refresh();
                    UpdateCheckWork.scheduleCheck(true);
                }
                break;
            case ACTION_CLOSE:
                getActivity().finish();
                break;
            default:
                if (status != null && status.update != null && status.update.mUpdateItems != null
                        && status.update.mUpdateItems.size() > action.getId()) {

                    UpdateItem item = status.update.mUpdateItems.get((int) action.getId());
                    ApplicationBase.openItem(activity, item.title, item.value, item.valueRef, item.valueQr);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        // Cancelling the timer and nulling `forcedDialog` lets `onResume` start a fresh ten-step
        // countdown if the forced update is still pending.
        super.onPause();

        if (crashlytics != null) {
            crashlytics.cancel();
        }
        if (forcedDialog != null && forcedDialog.isShowing()) {
            forcedDialog.dismiss();
            forcedDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A dialog that is still set means a countdown is already running, so none is started
        // twice.
        if (forcedDialog == null) {
            UpdateStatus status = UpdateStateLiveData.getInstance().getValue();
            if (status != null && status.state == UpdateStatus.State.finded && status.update != null
                    && status.update.getVersion(requireContext()) != null && status.update.isForceUpdate()) {
                startForcedCountdown();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Both background checks are skipped while a check or download runs, so a reopened screen
        // does not restart work in progress.
        ActivityUpdate.setActive(true);
        // Если загрузка или скачивание не в процессе
        // то проверяем инфо об обновлениях
        if (!UpdateStateLiveData.isChecking() && !UpdateStateLiveData.isDownloading()) {
            UpdateCheckWork.scheduleCheck(true);
        }
        // `observeForever` is not tied to the lifecycle, so the `removeObserver` in `onStop` is
        // what stops updates to a stopped fragment. LiveData delivers the current value to the new
        // observer right away if one is set.
        UpdateStateLiveData.getInstance().observeForever(stateObserver);

        // Above API 22, storage permission is a runtime request. The result, with request code 0,
        // is not handled here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }

        updateProgress();

        // A second update check through the `Distribute` library runs only when the device reports
        // being online.
        if (ConnectionChecks.isOnline(false)) {
            Distribute.checkForUpdate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        ActivityUpdate.setActive(false);
        UpdateStateLiveData.getInstance().removeObserver(stateObserver);
    }

    /**
     * Acts only in the `finded` state with a non-empty version URL; otherwise it returns silently.
     * It is called both by the install action and at the end of the forced countdown.
     */
    public void downloadFoundUpdate() {
        UpdateStatus status = UpdateStateLiveData.getInstance().getValue();
        if ((status != null) && (status.state == UpdateStatus.State.finded) &&
                (status.update != null) && (status.update.getVersion(requireContext()) != null)
                && !TextUtils.isEmpty(status.update.getVersion(requireContext()).url)) {
            UpdateDownloadWork.enqueue(status.update.getVersion(requireContext()).url);
        }
    }

    /**
     * Adds every item, valid or not, with its index as id. `updateActions` adds only valid ones.
     * For example, with three items where item 1 is invalid, rows 0 and 2 already exist and are
     * refreshed, while row 1 is appended at the end.
     */
    public void addUpdateItems(UpdateStatus status) {
        if (status != null && status.update != null && status.update.mUpdateItems != null) {
            for (int i = 0; i < status.update.mUpdateItems.size(); i++) {
                UpdateItem item = status.update.mUpdateItems.get(i);
                addItemRow((long) i, item.title, true);
            }
        }
    }

    // The row of an update item: added when it is missing, else its title and state refreshed
    public void addItemRow(long id, String label, boolean enabled) {
        GuidedAction action = findActionById(id);
        if (action == null) {
            // Works on a copy and hands it back through `setActions`, because adding to the list
            // in place would not update the displayed rows.
            List<GuidedAction> actions = new ArrayList<>(getActions());
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(id)
                    .title(label)
                    .enabled(enabled)
                    .build());
            setActions(actions);
        } else {
            action.setTitle(label);
            action.setEnabled(enabled);
            // Redraws the existing row so the new title and enabled state appear.
            notifyActionChanged(findActionPositionById(id));
        }
    }

    // Status label of the step (guidance title)
    public void setStatusText(int resId) {
        TextView titleView = getGuidanceStylist().getTitleView();
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    public void setHeading(String heading) {
        showText(headerView, heading);
    }

    // Drops the status message and the download progress; title and heading are set by each state
    public void clearStatus() {
        setContentDescription("");
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
    }

    public ProgressBar progressBar;

    // The download progress bar, in the info panel of the guidance
    public ProgressBar getProgressBar() {
        // Created lazily on the first call that finds the info layout. The max of 100 makes
        // progress values percentages. Before the layout exists, this returns null and later calls
        // try again.
        FrameLayout infoLayout = getInfoLayout();
        if (progressBar == null && infoLayout != null) {
            progressBar = new ProgressBar(infoLayout.getContext(), null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            progressBar.setProgressDrawable(ThemeColors.getProgressDrawable(infoLayout.getContext()));
            infoLayout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return progressBar;
    }

    public void setProgressVisible(boolean visible) {
        if (getProgressBar() != null) {
            // Toggles the whole info layout, not only the bar, and does nothing until the bar can
            // be created.
            getInfoLayout().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setProgress(Integer progress) {
        if (getProgressBar() != null) {
            progressBar.setProgress(progress);
        }
    }

    // Shows the progress while the APK downloads, hides it otherwise
    public void updateProgress() {
        UpdateStatus status = UpdateStateLiveData.getInstance().getValue();
        // Visible only while downloading with a known progress. Downloading with a null progress
        // keeps it hidden.
        boolean downloading = UpdateStateLiveData.isDownloading() && status.progress != null;
        setProgressVisible(downloading);
        if (downloading) {
            setProgress(status.progress);
        }
    }

    // The APK is downloaded and its package checked (UpdateDownloadWork published it): it goes to the installer
    // once, and the screen is asked to close
    public void showDownloadReady() {
        UpdateStatus status = UpdateStateLiveData.getInstance().getValue();
        // The null check on `closeRequest` makes the install run once per status object. After it
        // is set to true, later deliveries of the same status skip the installer.
        if (status != null && status.file != null && status.closeRequest == null) {
            setProgress(100);
            DeviceInfo.installApk(getActivity(), status.file);
            status.closeRequest = true;
        }
    }

    /**
     * Negative ids cannot collide with the item rows, whose ids are indices 0 to n-1.
     */
    private static final int ACTION_INSTALL = -13;
    private static final int ACTION_REPEAR = -12;
    private static final int ACTION_CLOSE = -10;

    public void updateActions(boolean forceUpdate) {
        FragmentActivity activity = getActivity();
        // The diff callback is set only around this rebuild and cleared at the end, so other
        // `setActions` calls, such as in `addItemRow`, do not use it.
        setActionsDiffCallback(actionsDiffCallback);
        UpdateStatus status = UpdateStateLiveData.getInstance().getValue();
        if (forceUpdate || lastStateOrdinal != status.state.ordinal()) {
            lastStateOrdinal = status.state.ordinal();
            List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.createHeaderAction(activity));
            actions.add(ApplicationBase.createBackAction(activity));
            // Idle, checked, downloaded and any other state get only the header and back rows.
            switch (status.state) {
                case noupdate:
                case error:
                    actions.add(new GuidedAction.Builder(activity)
                            .id(ACTION_REPEAR)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_update_retry))
                            .title(R.string.update_app_action_repear)
                            .description(R.string.update_app_action_check_description)
                            .build());
                    break;
                case finded:
                    if (status.update != null) {
                        actions.add(new GuidedAction.Builder(activity)
                                .id(ACTION_INSTALL)
                                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_update_install))
                                .title(R.string.update_app_action_install)
                                .description(R.string.update_app_action_install_description)
                                .build());
                        actions.add(new GuidedAction.Builder(activity)
                                .id(ACTION_REPEAR)
                                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_update_retry))
                                .title(R.string.update_app_action_repear)
                                .description(R.string.update_app_action_check_description)
                                .build());

                    }
                    break;
            }

            if (status != null && status.update != null) {
                GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
                if (status.update.mUpdateItems != null) {
                    for (int i = 0; i < status.update.mUpdateItems.size(); i++) {
                        UpdateItem item = status.update.mUpdateItems.get(i);
                        // Skipped items still use up their index, so each row id stays equal to
                        // the item's position for the click lookup.
                        if (item.isValid()) {
                            actions.add(new GuidedAction.Builder(activity)
                                    .id(i)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_contenturl))
                                    .title(item.title)
                                    .description(item.getAllValues())
                                    .build());

                            // row style depends on whether the item has a hash or a local path
                            if (!TextUtils.isEmpty(item.valueQr)) {
                                stylist.setActionGroup(11, new int[]{i});
                            } else if (AppUtils.isLocalPath(item.getAllValues())) {
                                stylist.setActionGroup(4, new int[]{i});
                            } else {
                                stylist.setActionGroup(2, new int[]{i});
                            }
                        }
                    }
                }
            }
            setActions(actions);
            // Posted so the selection is applied after the new rows are bound. Position 1 is the
            // row from `createBackAction`. Any failure is printed and ignored.
            new Handler().post(() -> {
                try {
                    setSelectedActionPosition(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        setActionsDiffCallback(null);
    }


    @Override
    public boolean subs() {
        return true;
    }

    /**
     * Both answers are false, so every old and new row counts as different and `setActions`
     * rebinds all of them instead of matching rows.
     */
    public DiffCallback<GuidedAction> actionsDiffCallback = new DiffCallback<GuidedAction>() {
        @Override
        public boolean areItemsTheSame(@NonNull GuidedAction oldItem, @NonNull GuidedAction newItem) {
            return false;
        }

        @Override
        public boolean areContentsTheSame(@NonNull GuidedAction oldItem, @NonNull GuidedAction newItem) {
            return false;
        }
    };
    // таймер на 10 секунд для фоновой загрузки апдейта
    public DelayedAction crashlytics;
    private ProgressDialog forcedDialog;

    public final void startForcedCountdown() {

        // No countdown while `isBusy()` reports true.
        if (!UpdateStateLiveData.isBusy()) {
            final Context context = getActivity();
            // The first message shows 10. Each tick then shows `10 - second`; for example, tick 3
            // shows 7.
            String message = String.format(context.getString(R.string.update_force_sec), String.valueOf(10));
            final ProgressDialog progressDialog = showProgressDialog(context, context.getResources().getString(R.string.warning), message, true);
            progressDialog.show();
            forcedDialog = progressDialog;
            crashlytics = new DelayedAction(1, 1000L);
            crashlytics.setListener(new DelayedAction.UpdateCountdownListener() {
                @Override
                public void onTick(int second) {
                    // Past tick 10 with the dialog still showing, the download is enqueued and the
                    // dialog closed. If the dialog was dismissed, as `onPause` does, nothing is
                    // enqueued and the timer is not started again, so the countdown stops.
                    if (second > 10 || progressDialog == null || !progressDialog.isShowing()) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            downloadFoundUpdate();
                            progressDialog.cancel();
                        }
                    } else {
                        progressDialog.setMessage(String.format(context.getString(R.string.update_force_sec), String.valueOf(10 - second)));
                        // Started again after every tick at or below 10, so the countdown goes on
                        // one tick at a time.
                        crashlytics.start();
                    }
                }
            });
            crashlytics.start();
        }
    }

    public static ProgressDialog showProgressDialog(Context context, String title, String message, boolean indeterminate) {
        ProgressDialog res = ProgressDialog.show(context, title, message, indeterminate);
        // Back and outside touches cannot close the dialog, so only the countdown itself or
        // `onPause` ends it.
        res.setCancelable(false);
        res.setCanceledOnTouchOutside(false);
        res.getWindow().setBackgroundDrawableResource(R.color.red_soft);
        return res;
    }
}
