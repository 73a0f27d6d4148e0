/*
 * Runs start-up storage and connectivity checks and decides whether the app counts as online.
 * checkAll warns about low internal storage, starts the adapter-restore and link-checker work
 * jobs, and seeds ConnectionLiveData with the adapter state when no premium key is stored.
 * isOnline adds a preference-gated connection check on top of the raw network-adapter test.
 * checkEvents shows pending event notices, highest order first. The dialogs send the user to the
 * data settings screen or to the system network settings.
 */
package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import java.util.Collections;

import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivitySettings;
import team.anterra.player.works.AdapterRestoreCheckerWork;
import team.anterra.player.works.ConnectionLinkCheckerWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ConnectionChecks {

    public static void checkAll(Activity activity) {
        checkFreeSpace(activity);
        AdapterRestoreCheckerWork.start();
        ConnectionLinkCheckerWork.start();

        if (TextUtils.isEmpty(PrefHelper.getPremiumKey(activity))) { //only if no premium
            ConnectionLiveData.getInstance().setState(DeviceInfo.isNetworkAvailable(activity) ? StateTransition.ToggleState.enable : StateTransition.ToggleState.disable);
        }
    }

    /**
     * Applies two thresholds to the first value of the storage pair. Below 200 MiB the low-space
     * warning is shown, with the extra false argument. Below 500 MiB the milder warning is shown.
     * A null pair or zero shows nothing, and 150 MiB takes the first branch because it is tested
     * first.
     */
    public static void checkFreeSpace(Activity activity) {
        Pair<Long, Long> result = DeviceInfo.getInternalStorageSpace(activity);

        // 200 * 1024 * 1024 is 209715200, which fits in int before it widens for the comparison
        // with the Long.
        if (result != null && result.first > 0 && result.first < 200 * 1024 * 1024) {
            DialogHelper.showConfirmDialog(activity, activity.getString(R.string.warning), activity.getString(R.string.checker_space_warning_low),
                    activity.getString(R.string.continue_), activity.getString(R.string.setting_data_delete_title),
                    false, new DialogHelper.DialogCallback() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                    // The cancel button, labelled with the data-delete title, opens settings with
                    // code 100017. Continue only closes the dialog.
                    ActivitySettings.open(activity, 100017);
                }

                @Override
                public void onDismiss() {

                }
            });
        } else if (result != null && result.first > 0 && result.first < 500 * 1024 * 1024) {
            DialogHelper.showConfirmDialog(activity, activity.getString(R.string.warning), activity.getString(R.string.checker_space_warning),
                    activity.getString(R.string.continue_), activity.getString(R.string.setting_data_delete_title), new DialogHelper.DialogCallback() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                            ActivitySettings.open(activity, 100017);
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
        }
    }

    public static boolean isOnline() {
        return isOnline(true);
    }

    /**
     * No adapter always means offline. With the check preference off, the adapter state alone
     * decides. With it on, ConnectionLiveData decides unless the condition below applies.
     */
    public static boolean isOnline(boolean checkFlag) {
        if (!DeviceInfo.isNetworkAvailable(ApplicationBase.getAppContext())) {
            return false;
        } else if (PrefHelper.isCheckConnectionEnabled(ApplicationBase.getAppContext())) {
            boolean result = ConnectionLiveData.isConnected();
            //without server list and premium checks only the adapter state counts
            if ((!AppConfig.isServerListEnabled() || AppConfig.getServerListSecondary().length == 0)
                    && (!AppConfig.isPremiumRequired() || TextUtils.isEmpty(PrefHelper.getPremiumKey(ApplicationBase.getAppContext())))) {
                result = DeviceInfo.isNetworkAvailable(ApplicationBase.getAppContext());
            }
            if (!result && checkFlag) {
                // The toast is posted to the main looper, so isOnline can run off the main thread.
                // Passing false skips the toast.
                new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showToast(ApplicationBase.getAppContext(), R.string.toast_noconnection_operation));
            }
            return result;
        } else {
            return DeviceInfo.isNetworkAvailable(ApplicationBase.getAppContext());
        }
    }

    /**
     * Returns null both for a null context and when an adapter is available, so a null result
     * alone does not say which case occurred.
     */
    public static AlertDialog showNoConnectionDialog(Context context) {
        if (context != null && !DeviceInfo.isNetworkAvailable(context)) {
            return DialogHelper.showConfirmDialog(context, context.getString(R.string.warning), context.getString(R.string.toast_noactivenetworkadapter),
                    context.getString(R.string.network_settings), context.getString(R.string.close), R.drawable.ic_state_adapter_disable, true, new DialogHelper.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            ApplicationBase.resetState();
                            ApplicationBase.setPosterPending(true);
                            AppUtils2.openSettings(context);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
        }
        return null;
    }

    public static void checkEvents(Context context, EventSource source) {
        if (source != null && source.events != null && context != null) {
            // The list is sorted in place, highest order first: o2.order - o1.order puts order 5
            // before order 2.
            Collections.sort(source.events, (o1, o2) -> o2.order - o1.order);

            for (EventNotice event : source.events) {
                // An event is shown only while it is unread and isShowable is false.
                if (event.isUnread(context) && !event.isShowable(context)) {
                    event.show(context);
                }

            }
        }
    }
}
