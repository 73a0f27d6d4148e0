/*
 * Builds a leanback guided-step debug menu with nested screens for log export, log sending, engine
 * logging and the user identity attached to reports. Each screen builds its rows with
 * GuidedAction.Builder, often in a buildActions method filtered by AppConfig flags, and routes
 * clicks by numeric action ID after the base class's handleCommonAction has had its chance. Nested
 * screens are opened through ActionIconFragment.add, and the screens share state only through
 * PrefHelper preferences, FileStore files and the ConnectionLiveData and CountdownState
 * singletons. Exports and uploads of database, channel and app logs run in AsyncTask subclasses on
 * the serial executor, and hasEmail and hasLogFile gate sending, showing a toast when a check
 * fails.
 */
package app.settings;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Patterns;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivityKeycodes;
import team.anterra.player.webview.ActivityWebview;
import team.anterra.player.works.AdapterRestoreCheckerWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Top-level debug menu. Row IDs are the link between buildActions, onCreateActionsStylist,
 * updateDescriptions and the click switch: a row responds and is styled only when the same ID
 * appears in the places that use it. Row descriptions are filled from preferences after the rows
 * exist, by updateDescriptions on resume and by refreshActions whenever connectivity or a report
 * changes.
 */
public class DebugSettingsFragment extends BaseGuidedFragment2 {
    /**
     * Passed to the base class's refreshActions(int[]) at the end of updateDescriptions, so that
     * refresh covers only the show-messages row 10200, whose description updateDescriptions has
     * just rewritten.
     */
    public int[] ids = {10200};

    /**
     * Writes the current CountdownState value into the description of the adapter-check row 10203.
     * It is registered with observeForever in onResume and removed in onPause, because a forever
     * observer is not bound to a lifecycle and would keep firing if it were not removed.
     */
    public Observer<Pair<Integer, Boolean>> countdownObserver = new Observer<Pair<Integer, Boolean>>() {
        @Override
        public void onChanged(@Nullable Pair<Integer, Boolean> pairData) {
            // Guards against a delivery reaching a fragment that is no longer attached, where
            // getActivity and the action lookups would have no host. The row lookup can also
            // return null, so both checks are needed before touching the row.
            if (isAdded()) {
                GuidedAction action = findActionById(10203L);
                if (action != null) {
                    // The pair is handed on unchanged, including a null value, since the parameter
                    // is declared @Nullable and no check is made here.
                    action.setDescription(CountdownState.formatState(getActivity(), pairData));
                    // Redraws only the changed row by its position, then refreshItems reruns
                    // refreshActions, which also rewrites the crash-report label on row 10199.
                    notifyActionChanged(findActionPositionById(10203L));
                    refreshItems(DebugSettingsFragment.this);
                }
            }
        }
    };

    /**
     * Stores the caller's text under "param_overtitle", which onCreateGuidance reads back as the
     * breadcrumb of the guidance panel. onCreateGuidance reads the argument bundle without a null
     * check, so instances need arguments set the way this factory sets them.
     */
    public static DebugSettingsFragment newInstance(String param) {
        DebugSettingsFragment fragment = new DebugSettingsFragment();

        Bundle args = new Bundle();
        args.putString("param_overtitle", param);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static wrapper used by the countdown observer, which passes DebugSettingsFragment.this
     * because it runs inside an anonymous class.
     */
    public static void refreshItems(final DebugSettingsFragment debugSettingsFragment) {
        debugSettingsFragment.refreshActions();
    }

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        ConnectionLiveData.getInstance().observe(this, connection -> {
            refreshActions();
        });
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {

        // The rows are added before the permission check, so a pending permission request does not
        // hold back the menu.
        actions.addAll(buildActions());

        FragmentActivity context = getActivity();
        // Runtime permission checks apply only from API 23 (M); on older releases the branch is
        // skipped entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request fires when either GET_ACCOUNTS or WRITE_EXTERNAL_STORAGE is missing, and
            // it also asks for READ_CONTACTS, which is not checked. Request code 0 is used and
            // this class overrides no permission-result callback, so the rows stay as built
            // whatever the user answers.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }

        // The base class is called last so it sees the full list built above.
        super.onCreateActions(actions, savedInstanceState);

    }

    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        // The cast requires the base class to return a GuidedActionStylist; each call below ties a
        // group number to the listed action IDs, and the stylist decides what a group number
        // means.
        GuidedActionStylist stylist = (GuidedActionStylist) super.onCreateActionsStylist();
        // ID 10201 appears in the lists for groups 1, 4 and 5; all other IDs appear in one group
        // each.
        stylist.setActionGroup(2, new int[]{10199, 10206, 10207});
        stylist.setActionGroup(1, new int[]{10201, 10202});
        stylist.setActionGroup(3, new int[]{10193, 10203, 10205});
        stylist.setActionGroup(4, new int[]{10201});
        stylist.setActionGroup(5, new int[]{10201});
        return stylist;
    }


    @Override
    @NonNull
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // The guidance shows a fixed title, description and icon, with the "param_overtitle"
        // argument supplied through newInstance as its breadcrumb.
        return new GuidanceStylist.Guidance(
                getResources().getString(R.string.setting_debug_title),
                getResources().getString(R.string.setting_debug_title_description),
                getArguments().getString("param_overtitle"),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_debug));
    }

    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        // Clicks the base class reports as handled end here; only the remaining rows reach the ID
        // switch below.
        if (super.handleCommonAction(action))
            return;

        // getActivity can return null once the fragment is detached, which is why several cases
        // check activity or isAdded before use.
        final Context activity = getActivity();

        // Action IDs are stored as long by GuidedAction; every ID used here fits in an int, so the
        // narrowing cast keeps each value.
        switch ((int) action.getId()) {
            case 10192: {
                // Nested screens are opened through ActionIconFragment.add with this fragment's
                // manager; UserFragment is created without arguments, so its guidance falls back
                // to the debug title.
                ActionIconFragment.add(getFragmentManager(), new UserFragment());
                break;
            }

            case 10193: {
                // The online check runs first, so the missing-email toast from hasEmail appears
                // only when the device is online; both must pass before anything is sent.
                if (ConnectionChecks.isOnline() && hasEmail(activity)) {
                    // The returned report ID is shown after "#" in the toast, for example "#"
                    // followed by the ID string.
                    String reportId = ReportHelper.sendFullReport();
                    ToastUtils.showToast(activity, activity.getString(R.string.toast_log_sended) + " #" + reportId);
                    // Row 10199 is added unconditionally by buildActions, so the lookup finds it
                    // here; its label is refreshed at once so the new send time shows without
                    // leaving the screen.
                    findActionById(10199L).setDescription(PrefHelper.getCrashReportLabel(activity));
                    notifyActionChanged(findActionPositionById(10199L));
                }
                break;
            }

            case 10194: {
                ActionIconFragment.add(getFragmentManager(), new LogcatFragment());
                break;
            }

            case 10195: {
                ActionIconFragment.add(getFragmentManager(), new EngineLogFragment());
                break;
            }

            case 10196: {
                ActionIconFragment.add(getFragmentManager(), new DbLogFragment());
                break;
            }
            case 10197: {
                ActionIconFragment.add(getFragmentManager(), new ChannelLogFragment());
                break;
            }
            case 10198: {
                ActionIconFragment.add(getFragmentManager(), new AppLogFragment());
                break;
            }

            case 10199: {
                // Row 10199 is built without a description and only receives one from
                // updateDescriptions or refreshActions, so a click before that would find none.
                if (action==null || action.getDescription()==null){
                    break;
                }

                // When the label equals the "never" string, compared without case, there is
                // nothing to copy, so a plain information dialog is shown instead of the copy
                // dialog.
                if (action.getDescription().toString().equalsIgnoreCase(activity.getString(R.string.never)))
                    DialogHelper.showDialog(activity,
                            action.getTitle().toString(),
                            action.getDescription().toString());
                else {
                    // The dialog's second button is labelled copy and its press arrives in
                    // onCancel, so copying lives there while onConfirm and onDismiss do nothing.
                    DialogHelper.showConfirmDialog(activity,
                            action.getTitle().toString(),
                            action.getDescription().toString(),
                            getString(R.string.ok), getString(R.string.copy), new DialogHelper.DialogCallback() {
                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onCancel() {
                                    // The description is read when the copy button is pressed, not
                                    // when the dialog opened.
                                    AppUtils.copyToClipboard(activity, action.getDescription().toString());
                                    ToastUtils.showInfo(activity, R.string.copied);
                                }

                                @Override
                                public void onConfirm() {

                                }
                            });
                }
                break;
            }
            case 10200: {
                // The toggle dialog starts on the current value of isDebugEnabled; its selection
                // index 0 stands for on.
                ToggleDialog toggle = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_debug_title),
                        getResources().getString(R.string.setting_debug_showmessages_title),
                        getResources().getString(R.string.setting_debug_showmessages_title_description),
                        getResources().getString(R.string.setting_debug_showmessages_content_description),
                        R.drawable.ic_guideaction_debug_showinfo,
                        null,
                        PrefHelper.isDebugEnabled(activity),
                        null);
                toggle.setListener(new ToggleDialog.ToggleListener() {
                    @Override
                    public void onToggle(int selectedIndex, Bundle extras) {
                        // Index 0 stores true and index 1 stores false, matching the on/off label
                        // order used in updateDescriptions, where an enabled flag selects label
                        // index 0.
                        PrefHelper.setDebugMessages(activity, selectedIndex == 0);
                    }
                });

                // The 10200 row description is not changed here; updateDescriptions recomputes it
                // from preferences when onResume runs.
                ActionIconFragment.add(getFragmentManager(), toggle);
                break;
            }

            case 10201: {
                // Launches the key-code test activity with no other checks.
                ActivityKeycodes.launch(getActivity());
                break;
            }
            case 10202: {
                // The browser test runs only while online and attached; without a WebView on the
                // device a toast is shown instead of starting ActivityWebview with the configured
                // home page.
                if (ConnectionChecks.isOnline() && activity != null) {
                    if (DeviceInfo.hasWebView(activity))
                        ActivityWebview.start(activity, getString(R.string.setting_debug_testwebbrowser_title), ApplicationBase.getAppName(),
                                PrefHelper.getWebBrowserHomePage(activity), true);
                    else {
                        ToastUtils.showToast(activity, R.string.toast_webview_missing);
                    }
                }
                break;
            }

            case 10203: {
                // The restore check work is started only when no network is available; with a
                // network present this click has no effect. Progress reaches the row through the
                // countdown observer.
                if (isAdded() && activity != null) {
                    if (!DeviceInfo.isNetworkAvailable(activity)) {
                        AdapterRestoreCheckerWork.start();
                    }
                }
                break;
            }
            case 10205: {
                // The test-crash prompt uses OK and cancel; only onConfirm acts, and the other two
                // callbacks are empty.
                DialogHelper.showConfirmDialog(activity,
                        action.getTitle().toString(),
                        getString(R.string.setting_debug_testcrash_content_description), getString(R.string.ok), getString(R.string.cancel), false, new DialogHelper.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                // The first Log.e is written before the crash. The second never
                                // runs, because parseInt on a non-numeric string throws
                                // NumberFormatException while its argument is being built, and
                                // nothing here catches it.
                                String str = "Debug Crash";

                                Log.e("DEBUG", str);
                                // Integer.parseInt fails here on purpose to trigger a test crash
                                Log.e("DEBUG", str + " " + Integer.parseInt(str));
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                break;
            }
            case 10206: {
                // Row 10206 is built with its description from the developer-mode on/off label, so
                // the dialog repeats that label under the row title.
                DialogHelper.showDialog(activity,
                        action.getTitle().toString(),
                        action.getDescription().toString());
                break;
            }
            case 10207: {
                // Guards the whole case so neither the preferences nor the dialog are touched on a
                // detached fragment.
                if (isAdded() && getActivity() != null) {
                    // Logs the milliseconds since the stored report time, the same difference the
                    // check below compares against 600000.
                    Log.d("dialog_sentry", "111111=" + (ApplicationBase.getCurrentTime() - PrefHelper.getCrashReportTimeSentry(activity).longValue()));
                    // a report was sent less than ten minutes ago
                    if (ApplicationBase.getCurrentTime() - PrefHelper.getCrashReportTimeSentry(activity) < 600000L) {
                        // For example, with a current time of 1,000,000 and a stored time of
                        // 700,000 the difference is 300,000, below 600,000, so this notice is
                        // shown and the break skips the copy dialog.
                        DialogHelper.showRecentReportNotice(getActivity());
                        break;
                    }
                    // The dialog shows the row's combined ID and info text; its copy button,
                    // delivered to onCancel, copies only the plain value of getSentryId.
                    DialogHelper.showConfirmDialog(activity,
                            action.getTitle().toString(),
                            action.getDescription().toString(),
                            getString(R.string.ok), getString(R.string.copy), new DialogHelper.DialogCallback() {
                                @Override
                                public void onCancel() {
                                    // The callback may run after the fragment has left the screen,
                                    // so it checks attachment again before using the captured
                                    // context.
                                    if (isAdded()) {
                                        if (activity != null) {
                                            AppUtils.copyToClipboard(activity, PrefHelper.getSentryId(activity));
                                            ToastUtils.showInfo(activity, R.string.copied);
                                        }
                                    }
                                }

                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onConfirm() {

                                }
                            });
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the forever observer added in onResume; without this the observer would keep
        // updating a paused fragment and keep a reference to it.
        CountdownState.getInstance().removeObserver(countdownObserver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Descriptions are filled from preferences first, before any observer can fire and rewrite
        // them.
        updateDescriptions();

        // removeObservers(this) drops every ConnectionLiveData observer owned by this fragment,
        // including the one added in onCreate, so after any number of resumes exactly one observer
        // with this owner remains.
        ConnectionLiveData.getInstance().removeObservers(this);
        ConnectionLiveData.getInstance().observe(this, connection -> {
            // setActions replaces the row objects, so the refresh and updateDescriptions must run
            // after it; run before it, they would write to rows that are no longer shown.
            setActions(buildActions());
            refreshActions();
            updateDescriptions();
        });

        // LiveData hands a newly added observer its latest value if one has been set, so the 10203
        // row updates as soon as the fragment resumes.
        CountdownState.getInstance().observeForever(countdownObserver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the accessibility description read for the screen; it is done on every start.
        setContentDescription(R.string.setting_debug_content_description);
    }

    public final void updateDescriptions() {

        Context context = getActivity();

        // An enabled flag selects index 0 of the on/off labels and a disabled flag index 1; for
        // example isDebugEnabled returning false shows the label at index 1.
        findActionById(10200L).setDescription(DefaultValues.getOnOffLabels()[!PrefHelper.isDebugEnabled(context) ? 1 : 0]);
        notifyActionChanged(findActionPositionById(10200L));

        // Row 10199 shows the crash-report label and is enabled only when the stored last send
        // time is non-zero, so a stored 0 keeps it disabled.
        findActionById(10199L).setDescription(PrefHelper.getCrashReportLabel(context));
        findActionById(10199L).setEnabled(PrefHelper.getLastLogSendTime(context) != 0L);
        notifyActionChanged(findActionPositionById(10199L));

        // With an ID of "abc" and info "v1" the text becomes "abc" and "v1" on two lines; with the
        // ID "0" only the info string is used.
        String sentyId = PrefHelper.getSentryId(context);
        String x2 = PrefHelper.getSentryInfo(context);
        if (!sentyId.equals("0")) {
            sentyId = sentyId + "\n" + x2;
        } else {
            sentyId = x2;
        }
        // Row 10207 exists only when AppConfig.isSentryEnabled() was true during the build, so a
        // null lookup is skipped.
        GuidedAction sentryAction = findActionById(10207L);
        if (sentryAction != null) {
            sentryAction.setDescription(sentyId);
            notifyActionChanged(findActionPositionById(10207L));
        }

        // Runs the base class refresh for the IDs in the ids field, which holds only 10200.
        refreshActions(ids);

    }

    /**
     * Called from connectivity observers, the countdown observer and refreshItems; it returns
     * early when the fragment is detached, since it needs the activity for preferences.
     */
    public final void refreshActions() {
        Context context = getActivity();
        if (!isAdded() || context == null) {
            return;
        }
        // Rows 10193 and 10202 are built only when their AppConfig flags are on; updateAction is
        // given their IDs either way.
        updateAction(10193L, true, true);
        updateAction(10202L, true, false);
        // Keeps the crash-report label on row 10199 in step with the stored send time after each
        // refresh.
        setActionDescription(10199L, PrefHelper.getCrashReportLabel(context));
    }

    /**
     * Returns a fresh list on each call; rows appear in the order added. Besides building rows it
     * calls setMarked on the stylist for each conditional row, so calling it changes stylist state
     * even if the list is discarded. Row 10199 is built with no description and is enabled only
     * when getLastLogSendTime is non-zero.
     */
    public final List<GuidedAction> buildActions() {
        List<GuidedAction> actions = new ArrayList<>();
        final FragmentActivity context = getActivity();
        GuidedActionStylist actionStylist = (GuidedActionStylist) getGuidedActionsStylist();

        // The header and back rows come first here as on every screen in this class.
        actions.add(ApplicationBase.createHeaderAction(context));

        actions.add(ApplicationBase.createBackAction(context));


        actions.add(new GuidedAction.Builder(context)
                .id(10192L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_debug))
                .title(getResources().getString(R.string.setting_debug_user_title))
                .description(getResources().getString(R.string.setting_debug_user_title_description))
                .hasNext(true)
                .build());

        // When log sending is off in AppConfig the 10193 row is never added, so its click case
        // cannot be reached.
        if (AppConfig.isLogSendEnabled()) {

            actions.add(new GuidedAction.Builder(context)
                    .id(10193L)

                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_debug_sendinfo))
                    .title(getResources().getString(R.string.setting_debug_sendinfo_title))
                    .description(getResources().getString(R.string.setting_debug_sendinfo_title_description))
                    .build());
            // The mark style for this row comes from AppConfig2, keyed by the same ID as the row.
            actionStylist.setMarked(10193, AppConfig2.sendLogStyle());
        }


        actions.add(new GuidedAction.Builder(context)
                .id(10194L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_debug_logcat))
                .title(getResources().getString(R.string.setting_debug_logcat_title))
                .description(getResources().getString(R.string.setting_debug_logcat_title_description))
                .hasNext(true)
                .build());

        //engine
        if (AppConfig.isEngineLogEnabled()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(10195L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_engine))
                    .title(getResources().getString(R.string.setting_debug_enginelog_title))
                    .description(getResources().getString(R.string.setting_debug_enginelog_title_description))
                    .hasNext(true)
                    .build());
            actionStylist.setMarked(10195, AppConfig2.engineLogStyle());
        }

        //db
        actions.add(new GuidedAction.Builder(context)
                .id(10196L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_debug_db))
                .title(getResources().getString(R.string.setting_debug_dblog_title))
                .description(getResources().getString(R.string.setting_debug_dblog_title_description))
                .hasNext(true)
                .build());

        //channels
        actions.add(new GuidedAction.Builder(context)
                .id(10197L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_debug_ch))
                .title(getResources().getString(R.string.setting_debug_chlog_title))
                .description(getResources().getString(R.string.setting_debug_chlog_title_description))
                .hasNext(true)
                .build());

        //app
        actions.add(new GuidedAction.Builder(context)
                .id(10198L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_debug_app))
                .title(getResources().getString(R.string.setting_debug_applog_title))
                .description(getResources().getString(R.string.setting_debug_applog_title_description))
                .hasNext(true)
                .build());

        // Row 10200 has no description at build time; updateDescriptions fills it with the on/off
        // label.
        actions.add(new GuidedAction.Builder(context)
                .id(10200L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_debug_showinfo))
                .title(getResources().getString(R.string.setting_debug_showmessages_title))
                .hasNext(true)
                .build());

        // A true isDeveloperMode picks on/off label index 0 and false picks index 1, the same rule
        // as row 10200.
        if (AppConfig.isDevInfoEnabled()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(10206L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_debug_full_info))
                    .title(getResources().getString(R.string.setting_debug_dev_title))
                    .description(DefaultValues.getOnOffLabels()[!DeviceInfo.isDeveloperMode() ? 1 : 0])
                    .build());
            actionStylist.setMarked(10206, AppConfig2.devInfoStyle());
        }

        actions.add(new GuidedAction.Builder(context)
                .id(10201L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_debug_testkeys))
                .title(getString(R.string.setting_debug_keycode_title))
                .description(getString(R.string.setting_debug_keycode_title_description))
                .build());

        if (AppConfig.isWebBrowserTestEnabled()) {

            actions.add(new GuidedAction.Builder(context)
                    .id(10202L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_debug_testbrowser))
                    .title(getString(R.string.setting_debug_testwebbrowser_title))
                    .description(getString(R.string.setting_debug_testwebbrowser_title_description))
                    .build());

            actionStylist.setMarked(10202, AppConfig2.webBrowserStyle());
        }

        if (AppConfig.isTestCrashEnabled()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(10205L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_debug_testcrash))
                    .title(getString(R.string.setting_debug_testcrash_title))
                    .description(getString(R.string.setting_debug_testcrash_title_description))
                    .build());
        }

        // The description set here is replaced by the countdown observer whenever CountdownState
        // delivers a value.
        actions.add(new GuidedAction.Builder(context)
                .id(10203L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_debug_testadapter))
                .title(R.string.checkadapter_title)
                .description(R.string.checkadapter_title_description)
                .build());


        //ADS
        if (AppConfig.isTestAdsEnabled()) {
            // Row 10204 is built disabled and has no case in onGuidedActionClicked, so it only
            // displays.
            actions.add(new GuidedAction.Builder(context)
                    .id(10204L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_ads))
                    .title(getResources().getString(R.string.setting_info_testads_title))
                    .description(getResources().getString(R.string.setting_info_testads_title_description))
                    .enabled(false)
                    .build());
            actionStylist.setMarked(10204, AppConfig2.testAdsStyle());
        }

        //LAST SEND TIME
        actions.add(new GuidedAction.Builder(context)
                .id(10199L)
                .enabled(PrefHelper.getLastLogSendTime(context) != 0L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_reporttime))
                .title(getResources().getString(R.string.setting_debug_emaillogcat_crashreport_title))
                .build());


        //CRASH REPORT
        if (AppConfig.isSentryEnabled()) {
            // An ID of "0" marks the absent case: the row then shows the no-ID string and is built
            // disabled, while any other ID is shown together with the info string.
            String sentyId = PrefHelper.getSentryId(context);
            String x2 = PrefHelper.getSentryInfo(context);
            String description;
            if (!sentyId.equals("0")) {
                description = sentyId + "\n" + x2;
            } else {
                description = getResources().getString(R.string.setting_info_crash_sentry_no);
            }

            // The row is enabled exactly when the ID is not "0", so the copy dialog is reachable
            // only when there is an ID to copy.
            actions.add(new GuidedAction.Builder(context)
                    .id(10207L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_log_sended_last))
                    .title(getResources().getString(R.string.setting_info_crash_sentry_id))
                    .description(description)
                    .enabled(!sentyId.equals("0"))
                    .build());
            actionStylist.setMarked(10207, AppConfig2.sentryStyle());

        }

        // The caller decides how the list is used: onCreateActions appends it and the connectivity
        // observer passes it to setActions.
        return actions;
    }


    /**
     * Asks which kind of report to send, with three rows having IDs 1 to 3, then collects a
     * message and sends it. The list is rebuilt on each connectivity change because buildActions
     * sets the stylist's layout mode from the online state.
     */
    public static class TypeLogFragment extends BaseGuidedFragment2 {

        @Override
        public void onCreate(Bundle bundle){
            super.onCreate(bundle);
            ConnectionLiveData.getInstance().observe(this, connection -> {
                // The new list replaces the old one through setActions; buildActions also resets
                // the stylist before applying the new layout mode.
                setActions(buildActions());
            });
        }
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // Rows are added before the base class runs so it receives the complete list.
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // The breadcrumb is the logcat title, the screen this one is opened from.
            return new GuidanceStylist.Guidance(
                    getResources().getString(R.string.setting_debug_log_email_title),
                    getResources().getString(R.string.setting_debug_typelog_title_description),
                    getResources().getString(R.string.setting_debug_logcat_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_debug_logcat));
        }

        @Override
        public void onStart() {
            super.onStart();
            // Sets the accessibility description of this screen on every start.
            setContentDescription(R.string.setting_debug_logcat_content_description);
        }

        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleCommonAction(action))
                return;

            // Every row other than the common ones leads here, and nothing happens while offline.
            if (ConnectionChecks.isOnline()) {
                final Context activity = getActivity();
                // The chosen row's title is wrapped for the message, for example a row titled
                // "Bug" gives "(Bug) ", which is passed with the typed text to
                // StringUtils.joinFormatted.
                final String title = "(" + action.getTitle().toString() + ") ";

                DialogHelper.showInputDialog(activity,
                        activity.getString(R.string.setting_debug_log_email_title),
                        action.getTitle().toString(),
                        activity.getString(R.string.setting_emaillogcat_problem),
                        activity.getString(R.string.send), activity.getString(R.string.cancel), "",
                        -1, new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onCancel() {

                            }

                            // Any input passes, including an empty message, so the report is sent
                            // with whatever was typed.
                            @Override
                            public boolean validate(String text) {
                                return true;
                            }


                            @Override
                            public void onInput(String value) {
                                // The returned report number is shown after "#" in the sent toast.
                                String reportNumber = ReportHelper.sendReport(false, StringUtils.joinFormatted(new String[]{title, value}), null);
                                ToastUtils.showToast(activity, activity.getString(R.string.toast_log_sended) + " #" + reportNumber);
                            }
                        });
            }
        }

        /**
         * The stylist is reset before the layout mode is set, so earlier marks and groups do not
         * carry over between rebuilds; mode 1 is used when online and 13 otherwise.
         */
        public final List<GuidedAction> buildActions() {
            List<GuidedAction> actions = new ArrayList<>();
            ((GuidedActionStylist) getGuidedActionsStylist()).resetActions();
            ((GuidedActionStylist) getGuidedActionsStylist()).setLayoutMode(ConnectionChecks.isOnline(false) ? 1 : 13);
            FragmentActivity context = getActivity();

            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            actions.add(new GuidedAction.Builder(context)
                    .id(1)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_logcat_bug))
                    .title(getResources().getString(R.string.setting_debug_typelog_bug_title))
                    .description(getResources().getString(R.string.setting_debug_typelog_bug_title_description))
                    .build());

            actions.add(new GuidedAction.Builder(context)
                    .id(2)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_logcat_offer))
                    .title(getResources().getString(R.string.setting_debug_typelog_offer_title))
                    .description(getResources().getString(R.string.setting_debug_typelog_offer_title_description))
                    .build());

            actions.add(new GuidedAction.Builder(context)
                    .id(3)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_logcat_question))
                    .title(getResources().getString(R.string.setting_debug_typelog_question_title))
                    .description(getResources().getString(R.string.setting_debug_typelog_question_title_description))
                    .build());

            return actions;
        }
    }


    /**
     * Lets the user save the logcat locally (row 1) or move on to the report-type screen to send
     * it (row 2).
     */
    public static class LogcatFragment extends BaseGuidedFragment2 {

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            GuidedActionStylist actionStylist = (GuidedActionStylist) getGuidedActionsStylist();
            // Group settings are applied before the rows are added so they are in place when the
            // base class builds the list.
            actionStylist.setActionGroup(3, new int[]{1});

            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getResources().getString(R.string.setting_debug_logcat_title),
                    getResources().getString(R.string.setting_debug_logcat_title_description), getResources().getString(R.string.setting_debug_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_debug_logcat));
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_debug_typelog_content_description);
        }

        @Override
        public void onResume() {
            super.onResume();

            // Refreshes the send row through the base class each time the screen returns to the
            // front.
            updateAction(2L, true, true);
            // Rebuilds the rows on connectivity change, since row 2's hasNext flag is taken from
            // the online state at build time.
            ConnectionLiveData.getInstance().observe(this, connection -> {
                setActions(buildActions());
            });
        }

        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleCommonAction(action))
                return;

            final Context activity = getActivity();

            switch ((int) action.getId()) {
                case 1: {
                    // On API 23 and above a missing storage permission only triggers the request;
                    // the log is not saved on that click, so the user selects the row again after
                    // granting.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);

                        } else {
                            // saveLogcat gets the same arguments on both branches, so the save is
                            // the same once the permission check passes.
                            ReportHelper.saveLogcat(activity, true);
                        }
                    } else {
                        ReportHelper.saveLogcat(activity, true);
                    }
                    break;
                }
                case 2: {
                    // Email is checked before connectivity, so a missing email shows its toast
                    // even while offline; both must pass to open the report-type screen.
                    if (hasEmail(activity)) {
                        if (ConnectionChecks.isOnline()) {
                            ActionIconFragment.add(getFragmentManager(), new TypeLogFragment());
                        }
                    }
                    break;
                }
            }
        }

        public final List<GuidedAction> buildActions() {
            GuidedActionStylist actionStylist = (GuidedActionStylist) getGuidedActionsStylist();

            List<GuidedAction> actions = new ArrayList<>();
            FragmentActivity context = getActivity();

            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));


            actions.add(new GuidedAction.Builder(context)
                    .id(1L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_log_save))
                    .title(getResources().getString(R.string.setting_debug_log_save_title))
                    .description(getResources().getString(R.string.setting_debug_log_save_title_description))
                    .build());

            if (AppConfig.isLogSendEnabled()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(2L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_log_send))
                        .title(getResources().getString(R.string.setting_debug_log_email_title))
                        .description(getResources().getString(R.string.setting_debug_log_email_title_description))
                        .hasNext(ConnectionChecks.isOnline(false))
                        .build());

                actionStylist.setMarked(2, AppConfig2.sendLogStyle());
            }


            return actions;
        }

    }


    /**
     * Database log screen: row 1 zips the databases locally and row 2 zips them and uploads them
     * with a message, both through the ExportLogTask below.
     */
    public static class DbLogFragment extends BaseGuidedFragment2 {


        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {

            GuidedActionStylist actionStylist = (GuidedActionStylist) getGuidedActionsStylist();
            actionStylist.setActionGroup(3, new int[]{1});
            actionStylist.setActionGroup(1, new int[]{2});

            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getResources().getString(R.string.setting_debug_dblog_title),
                    getResources().getString(R.string.setting_debug_dblog_title_description),
                    getResources().getString(R.string.setting_debug_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_debug_db));
        }

        @Override
        public void onResume() {
            super.onResume();
            // Refreshes the send row through the base class each time the screen resumes.
            updateAction(2L, true, true);
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_debug_dblog_content_description);
        }

        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleCommonAction(action))
                return;

            final Context activity = getActivity();

            switch ((int) action.getId()) {
                case 1: {
                    // A save-only export: send is false and the message is empty; the serial
                    // executor runs queued export tasks one after another.
                    new ExportLogTask(getActivity(), false, "").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    break;
                }
                case 2: {
                    if (hasEmail(activity)) {
                        // The input dialog opens only when an email is set and the device is
                        // online; the email toast from hasEmail appears first when both fail.
                        if (ConnectionChecks.isOnline())
                            DialogHelper.showInputDialog(activity,
                                    activity.getString(R.string.setting_debug_dblog_title),
                                    activity.getString(R.string.setting_debug_dblog_title_description),
                                    activity.getResources().getString(R.string.setting_emaillogcat_problem),
                                    activity.getResources().getString(R.string.send),
                                    activity.getResources().getString(R.string.cancel),
                                    "", new DialogHelper.SingleInputCallback() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public boolean validate(String text) {
                                            // Any text is accepted, including an empty one, so the
                                            // upload can go with no message.
                                            return true;
                                        }

                                        @Override
                                        public void onInput(String value) {
                                            // getActivity is read again when the text arrives
                                            // rather than reusing the captured activity.
                                            new ExportLogTask(getActivity(), true, value).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                                        }
                                    });

                    }
                    break;
                }
            }
        }

        private List<GuidedAction> buildActions() {
            List<GuidedAction> actions = new ArrayList<>();
            FragmentActivity context = getActivity();
            GuidedActionStylist actionStylist = (GuidedActionStylist) getGuidedActionsStylist();

            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));


            actions.add(new GuidedAction.Builder(context)
                    .id(1L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_log_save))
                    .title(getResources().getString(R.string.setting_debug_log_save_title))
                    .description(getResources().getString(R.string.setting_debug_log_save_title_description))
                    .build());

            if (AppConfig.isLogSendEnabled()) {

                actions.add(new GuidedAction.Builder(context)
                        .id(2L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_log_send))
                        .title(getResources().getString(R.string.setting_debug_log_email_title))
                        .description(getResources().getString(R.string.setting_debug_log_email_title_description))
                        .build());
                actionStylist.setMarked(2, AppConfig2.sendLogStyle());
            }

            return actions;
        }


        /**
         * Inner, non-static class so onPostExecute can ask DbLogFragment.this whether the fragment
         * is still attached. onPreExecute and onPostExecute run on the main thread and
         * doInBackground on a worker thread, as AsyncTask defines.
         */
        public class ExportLogTask extends AsyncTask<Void, Void, String> {

            public ProgressDialog progressDialog;

            public Context context;
            public boolean send;
            public String message;

            public ExportLogTask(Context context, boolean send, String message) {
                this.context = context;
                this.send = send;
                this.message = message;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();

                // The progress dialog names the database backup path so the user can see where the
                // archive goes; it is kept in a field so onPostExecute can close it.
                progressDialog = DialogHelper.showProgressDialog(context,
                        context.getString(R.string.dialog_exportdb_title),
                        context.getString(R.string.execution) + "\n" + FileStore.dbBackupFile().getAbsolutePath(), true, false);
            }

            @Override
            public String doInBackground(Void... params) {

                // zipDatabases returns the archive or null, and the null case falls through to a
                // null result below.
                File logFile = ReportHelper.zipDatabases(context);

                // With send true and an archive present the upload's report ID is returned; with
                // send false, or without an archive, the result is null.
                return send && logFile != null ? ReportHelper.sendDatabase(message, logFile) : null;
            }

            @Override
            public void onPostExecute(String reportId) {
                super.onPostExecute(reportId);

                // The dialog is closed only while it is still showing and the fragment is
                // attached; any exception from cancel is printed and ignored, so the toast below
                // still runs.
                if (context != null && progressDialog != null && progressDialog.isShowing()) {
                    if (DbLogFragment.this.isAdded()) {
                        try {
                            progressDialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A non-empty result gives the sent toast with "#" and the ID when sending, or the
                // saved toast with the backup path otherwise; an empty result while sending gives
                // the zip error toast.
                if (!TextUtils.isEmpty(reportId))
                    ToastUtils.showToast(context, send ? context.getString(R.string.toast_log_sended) + " #" + reportId
                            : context.getString(R.string.toast_log_saved) + "\n" + FileStore.dbBackupFile().getAbsolutePath());
                else if (send)
                    ToastUtils.showToast(context, R.string.toast_logcat_zip_error);
            }

        }

    }

    /**
     * Channel log screen with the same layout as the database screen, but it works on the existing
     * channel log file instead of building an archive.
     */
    public static class ChannelLogFragment extends BaseGuidedFragment2 {


        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {

            GuidedActionStylist actionStylist = (GuidedActionStylist) getGuidedActionsStylist();
            actionStylist.setActionGroup(3, new int[]{1});
            actionStylist.setActionGroup(1, new int[]{2});

            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getResources().getString(R.string.setting_debug_chlog_title),
                    getResources().getString(R.string.setting_debug_chlog_title_description),
                    getResources().getString(R.string.setting_debug_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_debug_ch));
        }

        @Override
        public void onResume() {
            super.onResume();
            // Refreshes the send row through the base class each time the screen resumes.
            updateAction(2L, true, true);

        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_debug_chlog_content_description);
        }

        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleCommonAction(action))
                return;

            final Context activity = getActivity();

            switch ((int) action.getId()) {
                case 1: {
                    // A save-only run that reports the channel log's path; the serial executor
                    // runs queued tasks one at a time.
                    new ExportLogTask(getActivity(), false, "").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    break;
                }
                case 2: {
                    if (hasEmail(activity)) {
                        if (ConnectionChecks.isOnline())
                            DialogHelper.showInputDialog(activity,
                                    activity.getString(R.string.setting_debug_chlog_title),
                                    activity.getString(R.string.setting_debug_chlog_title_description),
                                    activity.getResources().getString(R.string.setting_emaillogcat_problem),
                                    activity.getResources().getString(R.string.send),
                                    activity.getResources().getString(R.string.cancel),
                                    "", new DialogHelper.SingleInputCallback() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public boolean validate(String text) {
                                            // Any text is accepted, including an empty one.
                                            return true;
                                        }

                                        @Override
                                        public void onInput(String value) {
                                            new ExportLogTask(getActivity(), true, value).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                                        }
                                    });

                    }
                    break;
                }
            }
        }

        private List<GuidedAction> buildActions() {
            List<GuidedAction> actions = new ArrayList<>();
            FragmentActivity context = getActivity();
            GuidedActionStylist actionStylist = (GuidedActionStylist) getGuidedActionsStylist();


            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));


            actions.add(new GuidedAction.Builder(context)
                    .id(1L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_log_save))
                    .title(getResources().getString(R.string.setting_debug_log_save_title))
                    .description(getResources().getString(R.string.setting_debug_log_save_title_description))
                    .build());
            if (AppConfig.isLogSendEnabled()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(2L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_log_send))
                        .title(getResources().getString(R.string.setting_debug_log_email_title))
                        .description(getResources().getString(R.string.setting_debug_log_email_title_description))
                        .build());
                actionStylist.setMarked(2, AppConfig2.sendLogStyle());
            }

            return actions;
        }

        /**
         * Same flow as the database task; it reads an existing file rather than creating one.
         */
        public class ExportLogTask extends AsyncTask<Void, Void, String> {

            public ProgressDialog progressDialog;

            public Context context;
            public boolean send;
            public String message;

            public ExportLogTask(Context context, boolean send, String message) {
                this.context = context;
                this.send = send;
                this.message = message;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();

                // The progress text names the channel log path that the task reads.
                progressDialog = DialogHelper.showProgressDialog(context,
                        context.getString(R.string.dialog_exportch_title),
                        context.getString(R.string.execution) + "\n" + FileStore.channelsLogFile().getAbsolutePath(), true, false);
            }

            @Override
            public String doInBackground(Void... params) {

                File logFile = FileStore.channelsLogFile();

                // With the file present, send false returns its absolute path, so the saved toast
                // shows that path, and send true returns the upload's report ID. With the file
                // missing the result is null, which shows the zip error toast only when sending.
                return logFile != null && logFile.exists() ? (send ? ReportHelper.sendLogFile(message, logFile) : logFile.getAbsolutePath()) : null;
            }

            @Override
            public void onPostExecute(String reportId) {
                super.onPostExecute(reportId);

                // Closes the dialog only while it is still showing and the fragment is attached;
                // an exception from cancel is printed and ignored.
                if (context != null && progressDialog != null && progressDialog.isShowing()) {
                    if (ChannelLogFragment.this.isAdded()) {
                        try {
                            progressDialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!TextUtils.isEmpty(reportId))
                    ToastUtils.showToast(context, send ? context.getString(R.string.toast_log_sended) + " #" + reportId
                            : context.getString(R.string.toast_log_saved) + "\n" + FileStore.channelsLogFile().getAbsolutePath());
                else if (send)
                    ToastUtils.showToast(context, R.string.toast_logcat_zip_error);
            }
        }

    }

    /**
     * App log screen with the same save and send rows, built directly in onCreateActions rather
     * than in a buildActions method, and with no connectivity observer.
     */
    public static class AppLogFragment extends BaseGuidedFragment2 {


        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {

            GuidedActionStylist actionStylist = (GuidedActionStylist) getGuidedActionsStylist();
            actionStylist.setActionGroup(3, new int[]{1});
            actionStylist.setActionGroup(1, new int[]{2});
            FragmentActivity context = getActivity();

            // Header and back rows come first, followed by save (ID 1) and, when sending is
            // enabled in AppConfig, send (ID 2).
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            actions.add(new GuidedAction.Builder(context)
                    .id(1)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_log_save))
                    .title(getResources().getString(R.string.setting_debug_log_save_title))
                    .description(getResources().getString(R.string.setting_debug_log_save_title_description))
                    .build());
            if (AppConfig.isLogSendEnabled()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(2)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_log_send))
                        .title(getResources().getString(R.string.setting_debug_log_email_title))
                        .description(getResources().getString(R.string.setting_debug_log_email_title_description))
                        .build());
                actionStylist.setMarked(2, AppConfig2.sendLogStyle());
            }

            // The base class is called after the list is complete.
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getResources().getString(R.string.setting_debug_applog_title),
                    getResources().getString(R.string.setting_debug_applog_title_description),
                    getResources().getString(R.string.setting_debug_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_debug_app));
        }

        @Override
        public void onResume() {
            super.onResume();

            // Refreshes the send row through the base class each time the screen resumes.
            updateAction(2L, true, true);
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_debug_applog_content_description);
        }


        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleCommonAction(action))
                return;

            final Context activity = getActivity();

            switch ((int) action.getId()) {
                case 1: {
                    // A save-only run whose result is the app log's path.
                    new ExportLogTask(getActivity(), false, "").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    break;
                }
                case 2: {
                    if (hasEmail(activity)) {
                        if (ConnectionChecks.isOnline())
                            DialogHelper.showInputDialog(activity,
                                    activity.getString(R.string.setting_debug_applog_title),
                                    activity.getString(R.string.setting_debug_applog_title_description),
                                    activity.getResources().getString(R.string.setting_emaillogcat_problem),
                                    activity.getResources().getString(R.string.send),
                                    activity.getResources().getString(R.string.cancel),
                                    "", new DialogHelper.SingleInputCallback() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public boolean validate(String text) {
                                            return true;
                                        }

                                        @Override
                                        public void onInput(String value) {
                                            // Starts an upload task carrying the typed message,
                                            // with the same rules as the other log screens.
                                            new ExportLogTask(getActivity(), true, value).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                                        }
                                    });

                    }
                    break;
                }
            }
        }

        /**
         * Same flow as the channel task, applied to FileStore.appsLogFile().
         */
        public class ExportLogTask extends AsyncTask<Void, Void, String> {

            public ProgressDialog progressDialog;

            public Context context;
            public boolean send;
            public String message;

            public ExportLogTask(Context context, boolean send, String message) {
                this.context = context;
                this.send = send;
                this.message = message;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();

                progressDialog = DialogHelper.showProgressDialog(context,
                        context.getString(R.string.dialog_exportapp_title),
                        context.getString(R.string.execution) + "\n" + FileStore.appsLogFile().getAbsolutePath(), true, false);
            }

            @Override
            public String doInBackground(Void... params) {

                File logFile = FileStore.appsLogFile();

                // A missing app log file gives null; otherwise the result is the path when saving
                // or the report ID when sending.
                return logFile != null && logFile.exists() ? (send ? ReportHelper.sendLogFile(message, logFile) : logFile.getAbsolutePath()) : null;
            }

            @Override
            public void onPostExecute(String reportId) {
                super.onPostExecute(reportId);

                // Closes the dialog only while it is still showing and the fragment is attached;
                // exceptions from cancel are printed and ignored.
                if (context != null && progressDialog != null && progressDialog.isShowing()) {
                    if (AppLogFragment.this.isAdded()) {
                        try {
                            progressDialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!TextUtils.isEmpty(reportId))
                    ToastUtils.showToast(context, send ? context.getString(R.string.toast_log_sended) + " #" + reportId
                            : context.getString(R.string.toast_log_saved) + "\n" + FileStore.appsLogFile().getAbsolutePath());
                else if (send)
                    ToastUtils.showToast(context, R.string.toast_logcat_zip_error);
            }
        }

    }


    /**
     * Engine log screen: row 1 toggles player logging, row 2 exports the engine log archive and
     * row 3 sends it. Rows 2 and 3 are enabled only while logging is on and are disabled again on
     * resume when the archive is missing.
     */
    public static class EngineLogFragment extends BaseGuidedFragment2 {

        /**
         * Passed to refreshActions in onResume, so that refresh covers only the logging toggle
         * row.
         */
        public int[] ids = {1};

        @Override
        public void onCreate(Bundle bundle){
            super.onCreate(bundle);
            // Connectivity changes refresh only the send row; the list itself is rebuilt in
            // onResume.
            ConnectionLiveData.getInstance().observe(this, connection -> {
                refreshSendItem();
            });
        }
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // Only group settings happen here, without adding rows or calling the base class; the
            // rows appear when onResume calls setActions(buildActions()).
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setActionGroup(3, new int[]{2});
            stylist.setActionGroup(1, new int[]{3});
        }

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getResources().getString(R.string.setting_debug_enginelog_title),
                    getResources().getString(R.string.setting_debug_enginelog_title_description),
                    getResources().getString(R.string.setting_debug_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_debug_engine));
        }

        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleCommonAction(action))
                return;

            final Context activity = getActivity();

            switch ((int) action.getId()) {
                case 1: {
                    // The storage request is sent before the toggle dialog and does not wait for
                    // an answer, so the dialog opens at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        }
                    }
                    ToggleDialog toggle = ToggleDialog.newInstance(
                            getResources().getString(R.string.setting_debug_enginelog_title),
                            getResources().getString(R.string.setting_debug_loggingplayer_title),
                            getResources().getString(R.string.setting_debug_loggingplayer_title_description),
                            getResources().getString(R.string.setting_debug_loggingplayer_content_description),
                            R.drawable.ic_guideaction_engine_enable,
                            null,
                            PrefHelper.isLogging(activity),
                            null);
                    toggle.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int selectedIndex, Bundle extras) {
                            // Choosing on while the storage permission is still missing stores
                            // false. For example, index 0 with the permission denied saves false
                            // and skips the warning toast.
                            boolean playerLogEnabled = selectedIndex == 0;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                                    playerLogEnabled = false;
                            }
                            if (playerLogEnabled) {
                                // The warning toast is shown only when logging ends up enabled.
                                ToastUtils.showToast(activity, R.string.toast_enabledplayerlogs_warning);
                            }
                            PrefHelper.setIsLogging(activity, playerLogEnabled);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), toggle);
                    break;
                }
                case 2: {
                    // exportEngineLog returns null on failure; on success the toast shows the
                    // engine zip path.
                    if (ReportHelper.exportEngineLog(activity) != null) {
                        ToastUtils.showToast(activity, activity.getString(R.string.toast_log_saved) + "\n" + FileStore.getEngineZipFile().getAbsolutePath());
                    } else {
                        ToastUtils.showToast(activity, R.string.toast_logcat_zip_error);
                    }
                    break;
                }
                case 3: {
                    // The checks run in order and stop at the first failure: no email shows its
                    // toast, a missing archive shows the empty-archive toast, and then
                    // connectivity is tested.
                    if (hasEmail(activity) && hasLogFile(activity, true) && ConnectionChecks.isOnline()) {
                        DialogHelper.showInputDialog(activity, activity.getString(R.string.setting_debug_enginelog_title),
                                activity.getString(R.string.setting_debug_enginelog_title_description),
                                activity.getResources().getString(R.string.setting_emaillogcat_problem),
                                activity.getResources().getString(R.string.send), activity.getResources().getString(R.string.cancel), "", new DialogHelper.SingleInputCallback() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public boolean validate(String text) {
                                        return true;
                                    }

                                    @Override
                                    public void onInput(String value) {
                                        // The export runs again inside onInput, separate from the
                                        // hasLogFile check that allowed the dialog to open, and a
                                        // null result shows the zip error toast instead of
                                        // sending.
                                        File file = ReportHelper.exportEngineLog(activity);
                                        if (file != null) {
                                            String reportId = ReportHelper.sendEngineLog(value, file);
                                            ToastUtils.showToast(activity, activity.getString(R.string.toast_log_sended) + " #" + reportId);
                                        } else {
                                            ToastUtils.showToast(activity, R.string.toast_logcat_zip_error);
                                        }
                                    }
                                });
                    }
                    break;
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            final FragmentActivity activity = getActivity();
            // The rebuild runs first so the later disabling is not overwritten; buildActions
            // enables rows 2 and 3 only from the logging flag.
            setActions(buildActions());
            refreshActions(ids);

            refreshSendItem();
            // hasLogFile is called with showToast true, so a missing archive also shows a toast on
            // each resume.
            if (!DebugSettingsFragment.hasLogFile(activity, true)) {
                setActionEnabled(3L, false);
                setActionEnabled(2L, false);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_debug_typelog_content_description);
        }

        public void refreshSendItem() {
            // Returns early when detached, since the connectivity observer can fire outside the
            // screen's visible time.
            if (!isAdded())
                return;
            updateAction(3L, true, true);
        }

        public List<GuidedAction> buildActions() {
            FragmentActivity context = getActivity();
            GuidedActionStylist actionStylist = (GuidedActionStylist) getGuidedActionsStylist();

            List<GuidedAction> actions = new ArrayList<>();
            // The logging flag picks the on/off label, index 0 when on, and enables or disables
            // rows 2 and 3; with logging off both rows are built disabled.
            boolean enabled = PrefHelper.isLogging(getActivity());
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));


            actions.add(new GuidedAction.Builder(context)
                    .id(1L)
                    .title(getResources().getString(R.string.setting_debug_loggingplayer_title))
                    .description(DefaultValues.getOnOffLabels()[!enabled ? 1 : 0])
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_engine_enable))
                    .hasNext(true)
                    .build());

            actions.add(new GuidedAction.Builder(context)
                    .id(2L)
                    .enabled(enabled)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_log_save))
                    .title(getResources().getString(R.string.setting_debug_log_save_title))
                    .description(getResources().getString(R.string.setting_debug_log_save_title_description))
                    .build());

            if (AppConfig.isLogSendEnabled()) {

                actions.add(new GuidedAction.Builder(context)
                        .id(3L)
                        .enabled(enabled)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_log_send))
                        .title(getResources().getString(R.string.setting_debug_log_email_title))
                        .description(getResources().getString(R.string.setting_debug_log_email_title_description))
                        .build());
                // Marks the send row with the shared send-log style, the same one used on the
                // other log screens.
                actionStylist.setMarked(3, AppConfig2.sendLogStyle());
            }

            return actions;

        }
    }


    /**
     * Shows the email, telega and name used in reports as rows 1 to 3. Row 1 opens an account
     * picker and rows 2 and 3 open text inputs; onResume rewrites each row's text and icon opacity
     * from preferences.
     */
    public static class UserFragment extends BaseGuidedFragment2 {

        /**
         * Stores the overtitle used as breadcrumb; without arguments onCreateGuidance falls back
         * to the debug title, as when the parent screen creates this fragment with new.
         */
        public static UserFragment newInstance(String overtitle) {
            UserFragment fragment = new UserFragment();
            Bundle args = new Bundle();
            args.putString("param_overtitle", overtitle);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            // Group numbers are passed to the stylist with each row's ID; ID 1 goes to group 0,
            // and IDs 2 and 3 are both set for group 1.
            stylist.setActionGroup(0, new int[]{1});
            stylist.setActionGroup(1, new int[]{2});
            stylist.setActionGroup(1, new int[]{3});
            FragmentActivity context = getActivity();

            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            actions.add(new GuidedAction.Builder(context)
                    .id(1L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_debug))
                    .title(getResources().getString(R.string.setting_debug_user_email_title))
                    .description(PrefHelper.getUserEmail(context))
                    .hasNext(true)
                    .build());

            actions.add(new GuidedAction.Builder(context)
                    .id(2L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_debug))
                    .title(getResources().getString(R.string.setting_debug_user_telega_title))
                    .description(PrefHelper.getUserTelegram(context))
                    .build());

            actions.add(new GuidedAction.Builder(context)
                    .id(3L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_debug))
                    .title(getResources().getString(R.string.setting_debug_user_name_title))
                    .description(PrefHelper.getUserName(context))
                    .build());

            // The base class is called after all rows are added.
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getResources().getString(R.string.setting_debug_user_title),
                    getResources().getString(R.string.setting_debug_user_title_description),
                    getArguments() != null ? getArguments().getString("param_overtitle") : getResources().getString(R.string.setting_debug_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_debug));
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_debug_typelog_content_description);
        }

        @Override
        public void onResume() {
            super.onResume();
            final FragmentActivity activity = getActivity();
            // Runs the base class's updateAction on row 1 before its text and icon are rewritten
            // below.
            updateAction(1L, true, false);

            {
                // Each block below has the same rule: a stored value is shown at full opacity
                // (255), while an empty value shows the missing-source string with the icon at
                // alpha 51, one fifth of 255. The icon is copied through
                // getConstantState().newDrawable().mutate() so the alpha change does not affect
                // other drawables sharing its state.
                GuidedAction action = findActionById(1L);
                if (!PrefHelper.getUserEmail(activity).isEmpty()) {
                    action.setDescription(PrefHelper.getUserEmail(activity));
                    // When the icon has no constant state it is left unchanged, so the row keeps
                    // its earlier opacity.
                    if (action.getIcon().getConstantState() != null) {
                        Drawable newdrawable = action.getIcon().getConstantState().newDrawable().mutate();
                        newdrawable.setAlpha(255);
                        action.setIcon(newdrawable);
                    }

                } else {
                    action.setDescription(getString(R.string.missing_source));
                    if (action.getIcon().getConstantState() != null) {
                        Drawable newdrawable = action.getIcon().getConstantState().newDrawable().mutate();
                        newdrawable.setAlpha(51);
                        action.setIcon(newdrawable);
                    }

                }
                // Redraws only row 1 by its position after its text and icon change.
                notifyActionChanged(findActionPositionById(1L));
            }

            {
                // The telega row follows the same rule as the email row, reading getUserTelegram.
                GuidedAction action = findActionById(2L);
                if (!PrefHelper.getUserTelegram(activity).isEmpty()) {
                    action.setDescription(PrefHelper.getUserTelegram(activity));
                    if (action.getIcon().getConstantState() != null) {
                        Drawable newdrawable = action.getIcon().getConstantState().newDrawable().mutate();
                        newdrawable.setAlpha(255);
                        action.setIcon(newdrawable);
                    }
                } else {
                    action.setDescription(getString(R.string.missing_source));
                    if (action.getIcon().getConstantState() != null) {
                        Drawable newdrawable = action.getIcon().getConstantState().newDrawable().mutate();
                        newdrawable.setAlpha(51);
                        action.setIcon(newdrawable);
                    }

                }
                notifyActionChanged(findActionPositionById(2L));
            }
            {
                // The name row follows the same rule, reading getUserName.
                GuidedAction action = findActionById(3L);
                if (!PrefHelper.getUserName(activity).isEmpty()) {
                    action.setDescription(PrefHelper.getUserName(activity));
                    if (action.getIcon().getConstantState() != null) {
                        Drawable newdrawable = action.getIcon().getConstantState().newDrawable().mutate();
                        newdrawable.setAlpha(255);
                        action.setIcon(newdrawable);
                    }
                } else {
                    action.setDescription(getString(R.string.missing_source));
                    if (action.getIcon().getConstantState() != null) {
                        Drawable newdrawable = action.getIcon().getConstantState().newDrawable().mutate();
                        newdrawable.setAlpha(51);
                        action.setIcon(newdrawable);
                    }

                }
                notifyActionChanged(findActionPositionById(3L));
            }

        }

        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleCommonAction(action))
                return;

            final Activity activity = getActivity();

            switch ((int) action.getId()) {
                case 1: {
                    // ID 100 opens the account picker in email mode; any other value would open
                    // its telega variant.
                    UserAccountFragment accountFragment = UserAccountFragment.newInstance(100);
                    ActionIconFragment.add(getFragmentManager(), accountFragment);
                    break;
                }
                case 2: {
                    // The input opens with the current telega value and rejects empty text with a
                    // toast, leaving the dialog to DialogHelper.
                    DialogHelper.showInputDialog(activity,
                            activity.getString(R.string.setting_debug_user_telega_title),
                            activity.getString(R.string.setting_debug_user_telega_title_description),
                            "",
                            activity.getResources().getString(R.string.ok),
                            activity.getResources().getString(R.string.cancel),
                            PrefHelper.getUserTelegram(activity), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String text) {
                                    boolean isValid = !TextUtils.isEmpty(text);
                                    if (!isValid) {
                                        ToastUtils.showToast(activity, R.string.cannot_empty);
                                    }
                                    return isValid;
                                }

                                @Override
                                public void onInput(String value) {
                                    // After saving, onResume is called directly so rows 1 to 3
                                    // re-read preferences right away.
                                    PrefHelper.setAccountDebugTelega(activity, value);
                                    onResume();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                }

                case 3: {
                    // The name input has the same rules as the telega input: prefilled with the
                    // current value, empty text rejected.
                    DialogHelper.showInputDialog(activity,
                            activity.getString(R.string.setting_debug_user_name_title),
                            activity.getString(R.string.setting_debug_user_name_title_description),
                            "",
                            activity.getResources().getString(R.string.ok),
                            activity.getResources().getString(R.string.cancel),
                            PrefHelper.getUserName(activity), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String text) {
                                    boolean isValid = !TextUtils.isEmpty(text);
                                    if (!isValid) {
                                        ToastUtils.showToast(activity, R.string.cannot_empty);
                                    }
                                    return isValid;
                                }

                                @Override
                                public void onInput(String value) {
                                    // Saves the name and redraws the rows by calling onResume
                                    // directly.
                                    PrefHelper.setAccountDebugName(activity, value);
                                    onResume();
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
                }
            }
        }
    }

    /**
     * Account picker opened from UserFragment. Row 1 adds a device account, and each account whose
     * name looks like an email becomes a single-choice row with ID 999; picking one stores it as
     * the report email and pops the back stack.
     */
    public static class UserAccountFragment extends BaseGuidedFragment2 {

        /**
         * A null id leaves "param_id" unset, so buildActions adds only the header and back rows.
         */
        public static UserAccountFragment newInstance(Integer id) {
            UserAccountFragment fragment = new UserAccountFragment();

            Bundle args = new Bundle();
            if (id != null)
                args.putInt("param_id", id);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // The passed list is not used; the rows are installed through setActions and the base
            // class is not called here.
            setActions(buildActions());
        }

        /**
         * Returns a new list on each call; onResume calls it again so accounts added through row 1
         * appear once AccountManager lists them.
         */
        public final ArrayList<GuidedAction> buildActions() {
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setActionGroup(1, new int[]{1});

            FragmentActivity context = getActivity();

            ArrayList<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            Bundle args = getArguments();
            if (args != null) {
                if (args.containsKey("param_id")) {
                    Pattern emailPattern = Patterns.EMAIL_ADDRESS;
                    AccountManager mAccountManager = AccountManager.get(context);
                    int id = args.getInt("param_id");
                    // Only mode 100 adds rows; any other "param_id" value gives just the header
                    // and back rows.
                    if (id == 100) {
                        actions.add(new GuidedAction.Builder(context)
                                .icon(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_debuguser_add))
                                .id(1)
                                .title(getResources().getString(R.string.add_new, getResources().getString(R.string.email)))
                                .description("*" + getResources().getString(R.string.add_new, getResources().getString(R.string.email)))
                                .build());
                        boolean selected = false;
                        // Only accounts whose names match Patterns.EMAIL_ADDRESS are listed;
                        // others are skipped.
                        for (Account account : mAccountManager.getAccounts()) {
                            if (emailPattern.matcher(account.name).matches()) {
                                // All account rows share ID 999, so the click handler uses the row
                                // title to tell them apart; the shared positive checkSetId makes
                                // them one single-choice group in leanback.
                                actions.add(new GuidedAction.Builder(context)
                                        .id(999L)
                                        .checkSetId(1)
                                        .checked(!selected && account.name.equals(PrefHelper.getUserEmail(context)))
                                        .icon(null)
                                        .title(account.name)
                                        .description(account.type
                                                .replace("com.google", "Google")
                                                .replace("com.amazon.account", "Amazon")
                                                .replace("org.telegram.messenger", "Telegram")
                                                .replace("com.xiaomi", "Xiaomi"))
                                        .build());
                                if (!selected && account.name.equals(PrefHelper.getUserEmail(context)))
                                    selected = true;
                            }
                        }
                    }

                }
            }
            return actions;
        }

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            Bundle args = getArguments();
            if (args != null && args.containsKey("param_id")) {

                // Mode 100 uses the email title and description and any other ID uses the telega
                // ones; both use the user title as breadcrumb.
                return args.getInt("param_id") == 100 ? new GuidanceStylist.Guidance(
                        getResources().getString(R.string.setting_debug_user_email_title),
                        getResources().getString(R.string.setting_debug_user_email_title_description),
                        getResources().getString(R.string.setting_debug_user_title),
                        AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_debug)
                ) : new GuidanceStylist.Guidance(
                        getResources().getString(R.string.setting_debug_user_telega_title),
                        getResources().getString(R.string.setting_debug_user_telega_title_description),
                        getResources().getString(R.string.setting_debug_user_title),
                        AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_debug)
                );
            }
            return null;
        }

        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleCommonAction(action))
                return;

            final Context context = getActivity();
            final Bundle args = getArguments();
            // Only row 1 and the 999 account rows have cases; other IDs do nothing.
            switch ((int) action.getId()) {
                case 1: {
                    if (args != null && args.containsKey("param_id")) {
                        AccountManager mAccountManager = AccountManager.get(context);
                        if (args.getInt("param_id") == 100) {
                            // Email-mode input: email keyboard with no suggestions, starting
                            // empty.
                            DialogHelper.showInputDialog(context,
                                    context.getString(R.string.setting_debug_user_email_title),
                                    context.getString(R.string.setting_debug_user_email_title_description),
                                    "",
                                    context.getResources().getString(R.string.ok),
                                    context.getResources().getString(R.string.cancel), "",
                                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, new DialogHelper.SingleInputCallback() {

                                        @Override
                                        public void onInput(String text) {

                                            final Account account;


                                            // The typed text becomes the account name, with the
                                            // app_acc_id string as account type. The account is
                                            // added with an empty password and no extras, any
                                            // exception is printed, and onResume then rebuilds the
                                            // list.
                                            account = new Account(text, getString(R.string.app_acc_id));

                                            try {
                                                mAccountManager.addAccountExplicitly(account, "", null);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            onResume();
                                        }

                                        @Override
                                        public boolean validate(String text) {
                                            boolean isValid = !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
                                            if (isValid) {
                                                for (GuidedAction actionchek : getActions()) {
                                                    if (actionchek.getTitle().toString().equalsIgnoreCase(text)) {
                                                        ToastUtils.showToast(context, R.string.toast_exist);
                                                        return false;
                                                    }
                                                }
                                            }

                                            // A duplicate has already returned false with its own
                                            // toast, so this toast covers only empty or badly
                                            // formed text.
                                            if (!isValid) {
                                                ToastUtils.showToast(context, R.string.toast_notvalid_email);
                                            }
                                            return isValid;
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        } else {
                            // Variant for modes other than 100: plain text with no suggestions,
                            // checked only for emptiness and duplicates.
                            DialogHelper.showInputDialog(context,
                                    context.getString(R.string.setting_debug_user_telega_title),
                                    context.getString(R.string.setting_debug_user_telega_title_description),
                                    "",
                                    context.getResources().getString(R.string.ok),
                                    context.getResources().getString(R.string.cancel), "",
                                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, new DialogHelper.SingleInputCallback() {

                                        @Override
                                        public void onInput(String text) {

                                            final Account account;

                                            // In this variant the account type is the app_name
                                            // string instead of app_acc_id.
                                            account = new Account(text, getString(R.string.app_name));

                                            try {
                                                mAccountManager.addAccountExplicitly(account, "", null);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                            onResume();
                                        }

                                        @Override
                                        public boolean validate(String text) {
                                            // Empty text fails, and non-empty text still fails
                                            // when it equals an existing row title ignoring case.
                                            boolean isValid = !TextUtils.isEmpty(text);
                                            if (isValid) {
                                                for (GuidedAction actionchek : getActions()) {
                                                    if (actionchek.getTitle().toString().equalsIgnoreCase(text)) {
                                                        ToastUtils.showToast(context, R.string.toast_exist);
                                                        return false;
                                                    }
                                                }
                                            }

                                            if (!isValid) {
                                                ToastUtils.showToast(context, R.string.cannot_empty);
                                            }
                                            return isValid;
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });

                        }
                    }

                    break;
                }
                case 999: {
                    if (args != null && args.containsKey("param_id")) {
                        if (args.getInt("param_id") == 100) {
                            // The email is stored only in mode 100, and the back stack is popped
                            // in any mode.
                            PrefHelper.setAccountDebugEmail(context, action.getTitle().toString());
                        }
                    }
                    getFragmentManager().popBackStack();
                    break;
                }

            }
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_debug_user_content_description);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Rebuilds the rows on each resume, which also picks up accounts added from the input
            // dialog.
            setActions(buildActions());
        }
    }

    /**
     * Shortcut that shows the missing-email toast when no email is stored.
     */
    public static boolean hasEmail(Context context) {

        return hasEmail(context, true);
    }

    /**
     * Checks only the engine zip from FileStore, whichever screen calls it, and shows the
     * empty-archive toast when it is missing and showToast is true.
     */
    public static boolean hasLogFile(Context context, boolean showToast) {
        File zipFile = FileStore.getEngineZipFile();
        if (!zipFile.exists() && showToast) {
            ToastUtils.showToast(context, R.string.toast_logcat_zip_empty);
        }
        return zipFile.exists();
    }

    /**
     * A null or empty stored email counts as missing; the toast is shown only when showToast is
     * true, and the result is returned either way.
     */
    public static boolean hasEmail(Context context, boolean showToast) {
        boolean exist = !TextUtils.isEmpty(PrefHelper.getUserEmail(context));
        if (!exist && showToast) {
            ToastUtils.showToast(context, R.string.toast_email_notexist);
        }
        return exist;
    }
}
