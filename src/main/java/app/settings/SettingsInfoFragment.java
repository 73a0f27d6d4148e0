/*
 * Shows a leanback guided-step screen of device and network facts, with one action per item that
 * the app config enables, and fills in each action's description from several sources. onCreate
 * starts the NTP sync and external IP lookup and observes connection changes, onResume rereads
 * local values through refreshInfo, and onDestroyView cancels the two tasks held in fields.
 * NtpTimeTask, IpLookupTask and LinkCheckTask run on AsyncTask's serial executor and write back
 * into actions found by numeric id, so an id must match across buildActions, the click handler and
 * the update methods. The link check walks a list of URLs and moves on only after a failure.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import team.anterra.player.ApplicationBase;
import team.anterra.player.works.ConnectionLinkCheckerWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class SettingsInfoFragment extends BaseGuidedFragment2 {

    // region Fields.
    public NtpTimeTask ntpTask;
    /**
     * Each task field holds the latest task of its kind; starting a new one cancels the previous
     * one through AppUtils.cancelTask, and onDestroyView cancels both.
     */
    public SettingsInfoFragment.LinkCheckTask linkCheckTask;

    // endregion

    // region Initialization.

    public SettingsInfoFragment() {
        // The callback is created but never run.
        final Runnable checkMSAppUpdate = () -> {
            Log.w("wtf", "checkMSAppUpdate");
        };
    }

    /**
     * Creates an instance of {@link SettingsInfoFragment} class.
     *
     * @return The new {@link SettingsInfoFragment} instance.
     */
    public static SettingsInfoFragment newInstance() {
        return new SettingsInfoFragment();
    }

    // endregion

    // region Implemented interfaces.

    @Override
    public void
    onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is the lifecycle owner, so the observer goes away with the fragment, and
        // each connection change before then rewrites the status rows through updateStatus.
        ConnectionLiveData
                .getInstance()
                .observe(
                        this,
                        connection -> updateStatus());
        // Runs once per fragment creation, not on each resume, so the NTP time and external IP are
        // not fetched again when the user comes back to the screen.
        loadExternalIp();
    }

    @Override
    public void
    onCreateActions(final List<GuidedAction> actions, final Bundle savedInstanceState) {

        // Get stylist.
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();

        // Set actions ids.
        stylist.setActionGroup(
                3,
                new int[]{
                        10235,
                        10237
                });

        stylist.setLayoutMode(2);

        // Build actions.
        actions.addAll(buildActions());

        // The list is filled before the superclass call, so the superclass receives every built
        // action.
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public GuidanceStylist.Guidance
    onCreateGuidance(final Bundle savedInstanceState) {
        // Title, description, breadcrumb and icon for the guidance panel shown beside the actions.
        return new GuidanceStylist.Guidance(
                getResources().getString(R.string.setting_reference_title),
                getResources().getString(R.string.setting_reference_title_description),
                getResources().getString(R.string.system),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_info));
    }


    @Override
    public void
    onDestroyView() {
        super.onDestroyView();
        // Stops pending tasks when the view goes away, since their callbacks write into action
        // rows of this view.
        AppUtils.cancelTask(ntpTask);
        AppUtils.cancelTask(linkCheckTask);
    }

    @Override
    public void
    onGuidedActionClicked(final GuidedAction action) {

        // Actions that the base class handles end here.
        if (super.handleCommonAction(action)) {
            return;
        }

        getActivity();

        final int id = (int) action.getId();
        // Id 10119, shared by the Android ID and serial rows, skips the switch and shows the title
        // and description in a dialog. Ids 10228 to 10231 and 10236 break out of the switch to the
        // same dialog, while ids not listed do nothing.
        if (id != 10119) {
            switch (id) {
                case 10228:
                case 10229:
                case 10230:
                case 10231:
                case 10236:
                    break;
                // Opens the memory details screen as a new fragment instead of a dialog.
                case 10232:
                    ActionIconFragment.add(
                            getFragmentManager(),
                            new SettingsDeviceFragment.DeviceMemoryFragment());
                    return;
                case 10233:
                case 10234:
                    DialogHelper.showDialog(
                            getActivity(),
                            action.getTitle().toString(),
                            action.getDescription().toString());
                    return;
                // A tap passes true, while the automatic sync from loadExternalIp passes false;
                // the flag goes to ConnectionChecks.isOnline.
                case 10235:
                    startNtpSync(true);
                    return;
                // A manual check always starts from the first link of the list that LinkCheckTask
                // builds.
                case 10237:
                    startLinkCheck(0);
                    return;
                default:
                    return;
            }
        }
        DialogHelper.showDialog(getActivity(), action.getTitle().toString(), action.getDescription().toString());
    }

    @Override
    public void
    onPause() {
        super.onPause();
    }

    @Override
    public void
    onResume() {
        super.onResume();
        // Refreshes values that may change while the screen is away, such as the local IP.
        refreshInfo();
    }

    @Override
    public void
    onStart() {
        super.onStart();
        setContentDescription(R.string.setting_reference_content_description);
    }

    // endregion

    // region Helper methods.

    public void updateStatus(){
        // Skips all work unless the fragment is attached, since getActivity and getString need a
        // host.
        if (this.isAdded()) {
            Context mActivity = getActivity();
            // findActionById returns null for rows that buildActions left out because the config
            // turned them off, so each update is guarded.
            GuidedAction pro = findActionById(10233L);
            if (pro != null) {
                pro.setDescription(DeviceInfo.getConnectionType(mActivity));
                int pr = findActionPositionById(10233L);
                notifyActionChanged(pr);
            }

            GuidedAction pro2 = findActionById(10234L);
            if (pro2 != null) {
                pro2.setDescription(ConnectionLiveData.getStatusText(mActivity));
                int pr = findActionPositionById(10234L);
                notifyActionChanged(pr);
            }

            updateAction(10237L, true, false);
            updateAction(10235L, true, false);
            setActionDescription(10233L, "No connect");
            setActionDescription(10234L, mActivity.getString(R.string.off));
        }
    }

    /**
     * Starts the NTP sync and looks up the external IP address.
     *
     */
    public void
    loadExternalIp() {
        // Both lookups need the network; when offline neither runs and the rows keep their initial
        // text.
        if (ConnectionChecks.isOnline()) {
            // Passes false, so this automatic sync runs without the warning flag that a tap on the
            // NTP row sets.
            startNtpSync(false);

            // Queued on the serial executor after the NTP task just started, so the lookup runs
            // only once that task's background work is done.
            new IpLookupTask(
                    getActivity(),
                    new IpLookupTask.LookupListener() {
                        @Override
                        public void onSuccess(final StreamDescriptor result) {
                            if (isAdded()) {
                                findActionById(10230L).setDescription(result.describe());
                                // Enables the row again, because refreshInfo may already have
                                // disabled it through disableEmptyActions while its description
                                // was still empty.
                                findActionById(10230L).setEnabled(true);
                                notifyActionChanged(
                                        findActionPositionById(10230L));
                            }
                        }

                        @Override
                        public void onError() {
                            if (isAdded()) {
                                // On failure the row keeps its enabled state and only gets the
                                // fixed text.
                                findActionById(10230L).setDescription("unknow");
                                notifyActionChanged(
                                        findActionPositionById(10230L));
                            }
                        }
                    })
                    .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    /**
     * Starts {@link LinkCheckTask}.
     *
     * @param index Index of link to check.
     */
    public final void
    startLinkCheck(final int index) {
        // Cancels any check still running, so a new tap or the next step of the chain never runs
        // beside an older task.
        AppUtils.cancelTask(linkCheckTask);

        if (ConnectionChecks.isOnline()) {
            // When offline the old task is still cancelled, but no new one starts.
            this.linkCheckTask = new LinkCheckTask(index);
            linkCheckTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }


    public final void
    disableEmptyActions() {
        // Disables each action that leads nowhere and has an empty description, so rows that
        // stayed unfilled cannot be selected.
        for (GuidedAction action : getActions()) {
            if (!action.hasNext() && TextUtils.isEmpty(action.getLabel2())) {
                action.setEnabled(false);
            }
        }
    }


    public void
    refreshInfo() {
        FragmentActivity mActivity = getActivity();

        // Device id and local IP are read again on each resume; the rows exist only when the
        // config turned them on.
        GuidedAction authAction = findActionById(10228L);
        if (authAction != null) {
            authAction.setDescription(DeviceInfo.getDeviceId(mActivity));
            notifyActionChanged(findActionPositionById(10228L));
        }

        GuidedAction ipAction = findActionById(10229L);
        if (ipAction != null) {
            ipAction.setDescription(DeviceInfo.getLocalIp());
            notifyActionChanged(findActionPositionById(10229L));
        }

        GuidedAction iconAction = findActionById(10237L);
        if (iconAction != null) {
            // Picks the link to show: the first non-empty secondary server when pro mode is on, or
            // else the stored premium link if that feature is on and the link is set.
            String refresh = "";
            if (AppConfig.isProEnabled()) {
                for (String m : AppConfig.getServerListSecondary()) {
                    if (!m.isEmpty()) {
                        refresh = m;
                        break;
                    }
                }
            }

            if (refresh.isEmpty() && AppConfig.hasPremiumLink() && !PrefHelper.getPremiumLink(mActivity).isEmpty()) {
                refresh = PrefHelper.getPremiumLink(mActivity);
            }

            String desc;
            // The raw link is shown only when it is the premium link or developer mode is on. For
            // example, with pro on, secondary list {"", "a", "b"} and premium link "p", refresh is
            // "a" and the description is "build_link 1/3", the count including the empty entry. If
            // no link was found and the premium link is empty, both sides are empty and the
            // description is the empty string.
            if (refresh.equalsIgnoreCase(PrefHelper.getPremiumLink(mActivity)) || DeviceInfo.isDeveloperMode()) {
                desc = refresh;
            } else {
                desc = "build_link " + 1 + "/" + AppConfig.getServerListSecondary().length;
            }
            iconAction.setDescription(desc);

            int pos = findActionPositionById(10237L);
            notifyActionChanged(pos);
        }

        // Runs after the rows above are filled, so only rows that are still empty get disabled.
        disableEmptyActions();

        // The connection rows start with "..." in buildActions, so disableEmptyActions leaves them
        // enabled for updateStatus to rewrite.
        updateStatus();
    }


    /**
     * Starts {@link NtpTimeTask}.
     *
     * @param showWarning Flag passed to the connection check.
     */
    public final void
    startNtpSync(final boolean showWarning) {
        // The previous task is cancelled only when the device is online; when offline, a running
        // sync is left alone and nothing new starts.
        if (ConnectionChecks.isOnline(showWarning)) {
            AppUtils.cancelTask(ntpTask);
            this.ntpTask = new NtpTimeTask(
                    new NtpTimeTask.Listener() {
                        @Override
                        public void onStart() {
                            // Appends a loading line to the base status while the sync runs;
                            // skipped when detached or when the NTP row was not built.
                            if (isAdded() && findActionById(10235L) != null) {
                                findActionById(10235L)
                                        .setDescription(PrefHelper.getBaseStatus(getActivity()).concat("\nLoading"));
                                notifyActionChanged(
                                        findActionPositionById(10235L));
                            }
                        }

                        @Override
                        public void onResult(final Long timestamp) {
                            // Ends early when buildActions did not add the NTP row.
                            if (findActionById(10235L) == null) {
                                return;
                            }
                            if (timestamp != null) {
                                // The time is always shown in UTC, so a timestamp of 0 reads
                                // "01.01.1970 00:00 (UTC)".
                                final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm (z)");
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                findActionById(10235L)
                                        .setDescription(PrefHelper.getBaseStatus(getActivity()).concat("\n").concat(sdf.format(timestamp)));
                            } else {
                                // A null timestamp shows as the base status followed by ", Error".
                                findActionById(10235L)
                                        .setDescription(PrefHelper.getBaseStatus(getActivity()).concat(", Error"));
                            }
                            notifyActionChanged(
                                    findActionPositionById(10235L));
                        }
                    });

            ntpTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    /**
     * Builds actions.
     *
     */
    public final List<GuidedAction>
    buildActions() {
        // Header and back actions always come first; every other row is added only when its
        // AppConfig check passes, and its title comes from StringUtils.buildTitle with the config
        // label, the config value and a string resource.
        FragmentActivity mActivity = getActivity();

        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        String title, action_tag;

        Drawable icon = AppCompatResources.getDrawable(mActivity, R.drawable.ic_guideaction_info);
        final List<GuidedAction> actions = new ArrayList<>();
        actions.add(ApplicationBase.createHeaderAction(mActivity));
        actions.add(ApplicationBase.createBackAction(mActivity));

        // Device AUTHID.
        if (AppConfig.hasAuthId()) {
            title = StringUtils.buildTitle(AppConfig2.getAuthIdLabel(), AppConfig2.getAuthIdValue(), getResources().getString(R.string.setting_info_authid_title));
            actions.add(
                    new GuidedAction.Builder(mActivity)
                            .id(10228L)
                            .icon(icon)
                            .title(title)
                            .build());
            // setMarked links the row id to the config label in the stylist; the Android ID and
            // serial rows get no such call.
            stylist.setMarked(10228, AppConfig2.getAuthIdLabel());
        }

        // Device ANDROID_ID.
        if (AppConfig.hasAndroidId()) {
            title = StringUtils.buildTitle(AppConfig2.getAndroidIdLabel(), AppConfig2.getAndroidIdValue(), getResources().getString(R.string.setting_info_androidid_title));
            // The Android ID and serial rows share id 10119, so updates by id cannot tell them
            // apart; a tap on either one shows its own title and description, because the dialog
            // uses the clicked action.
            actions.add(
                    new GuidedAction.Builder(mActivity)
                            .id(10119L)
                            .icon(icon)
                            .title(title)
                            .description(DeviceInfo.getAndroidId(getActivity()))
                            .build());
        }

        // Device SERIAL.
        if (AppConfig.hasSerial()) {
            title = StringUtils.buildTitle(AppConfig2.getSerialLabel(), AppConfig2.getSerialValue(), getResources().getString(R.string.setting_info_serial_title));
            actions.add(
                    new GuidedAction.Builder(mActivity)
                            .id(10119L)
                            .icon(icon)
                            .title(title)
                            .description(Build.SERIAL)
                            .build());
        }

        // Network IP ADDRESS.
        if (AppConfig.hasIpAddress()) {
            title = StringUtils.buildTitle(AppConfig2.getIpLabel(), AppConfig2.getIpValue(), getResources().getString(R.string.setting_info_ip_title));
            actions.add(
                    new GuidedAction.Builder(mActivity)
                            .id(10229L)
                            .icon(icon)
                            .title(title)
                            .build());
            stylist.setMarked(10229, AppConfig2.getIpLabel());
        }

        // External IP ADDRESS.
        if (AppConfig.hasExternalIp()) {
            title = StringUtils.buildTitle(AppConfig2.getExternalIpLabel(), AppConfig2.getExternalIpValue(), getResources().getString(R.string.setting_info_ipexternal_title));
            actions.add(
                    new GuidedAction.Builder(mActivity)
                            .id(10230L)
                            .icon(icon)
                            .title(title)
                            .build());
            stylist.setMarked(10230, AppConfig2.getExternalIpLabel());
        }

        // Network Interface.
        if (AppConfig.hasAdapter()) {
            title = StringUtils.buildTitle(AppConfig2.getAdapterLabel(), AppConfig2.getAdapterValue(), getResources().getString(R.string.setting_info_networkadapter_title));
            // Starts with "..." so that disableEmptyActions leaves the row enabled until
            // updateStatus fills it.
            actions.add(
                    new GuidedAction.Builder(mActivity)
                            .id(10233L)
                            .icon(icon)
                            .title(title)
                            .description("...")
                            .build());
            stylist.setMarked(10233, AppConfig2.getAdapterLabel());
        }

        // Network status.
        if (AppConfig.hasNetworkStatus()) {
            title = StringUtils.buildTitle(AppConfig2.getNetworkStatusLabel(), AppConfig2.isPro(), getResources().getString(R.string.setting_info_networkstatus_title));
            actions.add(
                    new GuidedAction.Builder(mActivity)
                            .id(10234L)
                            .icon(icon)
                            .title(title)
                            .description("...")
                            .build());
            stylist.setMarked(10234, AppConfig2.getNetworkStatusLabel());
        }

        // Net check link.
        if (AppConfig.hasCheckConnection()) {
            action_tag = getString(R.string.checkconnection_con_title);
            title = StringUtils.buildTitle(AppConfig2.getCheckConnLabel(), AppConfig2.getCheckConnValue(), action_tag);
            actions.add(
                    new GuidedAction.Builder(mActivity)
                            .id(10237L)
                            .icon(icon)
                            .title(title)
                            .description(R.string.checkconnection_con_title_description)
                            .build());
            stylist.setMarked(10237, AppConfig2.getCheckConnLabel());
        }

        // Ntp Time.
        if (AppConfig.hasNtp()) {
            title = StringUtils.buildTitle(AppConfig2.getNtpLabel(), AppConfig2.getNtpValue(), getResources().getString(R.string.setting_info_ntptime_title));
            // Shows the no-data string until an NTP result arrives.
            actions.add(
                    new GuidedAction.Builder(mActivity)
                            .id(10235L)
                            .icon(icon)
                            .title(title)
                            .description(R.string.nodata)
                            .build());
            stylist.setMarked(10235, AppConfig2.getNtpLabel());
        }

        // System Time.
        if (AppConfig.hasSystemTime()) {
            title = StringUtils.buildTitle(AppConfig2.getSystemTimeLabel(), AppConfig2.getSystemTimeValue(), getResources().getString(R.string.setting_info_systemtime_title));
            // The system time is read once, when the actions are built; refreshInfo does not
            // update it.
            actions.add(
                    new GuidedAction.Builder(mActivity)
                            .id(10236L)
                            .icon(icon)
                            .title(title)
                            .description(TimeFormatter.formatTime(System.currentTimeMillis()))
                            .build());
            stylist.setMarked(10236, AppConfig2.getSystemTimeLabel());
        }

        return actions;
    }

    // endregion

    public class LinkCheckTask extends AsyncTask<Void, Void, Void> {

        // region Fields.
        public String result = "";
        /**
         * Position in links of the URL being checked; each chained task gets the next position.
         */
        public int index;
        /**
         * Built in onPreExecute on the main thread and read by the later callbacks. For example,
         * with pro on, secondary servers {"a", "", "b"} and premium link "p" set, links is ["a",
         * "b", "p"].
         */
        public ArrayList<String> links;

        // endregion

        // region Initialization.

        /**
         * Initializes a new instance of the {@link LinkCheckTask} class.
         *
         * @param index Index of links array.
         */
        public LinkCheckTask(final int index) {
            super();
            this.index = index;
        }

        // endregion

        // region Implemented interfaces.
        @Override
        public void
        onPreExecute() {
            super.onPreExecute();

            // Get links.
            this.links = new ArrayList<>();
            // Uses the same sources as refreshInfo, but keeps every non-empty secondary server and
            // appends the premium link after them.
            if (AppConfig.isProEnabled()) {
                for (String m : AppConfig.getServerListSecondary()) {
                    if (!m.isEmpty()) {
                        links.add(m);
                    }
                }
            }
            if (AppConfig.hasPremiumLink() && !PrefHelper.getPremiumLink(getActivity()).isEmpty()) {
                links.add(PrefHelper.getPremiumLink(getActivity()));
            }

            // Show first element with loading.
            if (links.size() > index) {
                // When index is past the end of the list, nothing is shown here and doInBackground
                // does nothing.
                String refresh = links.get(index);
                String desc;
                if (refresh.equalsIgnoreCase(PrefHelper.getPremiumLink(getActivity())) || DeviceInfo.isDeveloperMode()) {
                    desc = refresh;
                } else {
                    // The number is the position in links plus one, over the full secondary list
                    // length, so index 1 with three secondary entries reads "build_link 2/3".
                    desc = "build_link " + (index + 1) + "/" + AppConfig.getServerListSecondary().length;
                }

                desc += "\n" + "Loading";
                findActionById(10237L).setDescription(desc);
                notifyActionChanged(findActionPositionById(10237L));
            }
        }

        @Override
        public Void
        doInBackground(final Void... params) {
            if (links.size() > index) {
                final String url = links.get(index);
                // Runs off the main thread; only the outcome text is kept for onPostExecute.
                final HttpResult res = HttpHelper.get(url);
                // Starts ConnectionLinkCheckerWork on every run that had a URL, whatever the
                // request result.
                ConnectionLinkCheckerWork.start();

                // A success becomes "Ok"; otherwise the error text from HttpResult is shown.
                if (res.isSuccess()) {
                    result = "Ok";
                } else {
                    result = res.getError();
                }
            }
            return null;
        }

        @Override
        public void
        onPostExecute(final Void v) {
            super.onPostExecute(v);
            // An empty result means no URL was checked or the error text was empty; the row is
            // then left unchanged and no further link is tried.
            if (!TextUtils.isEmpty(result)) {
                String refresh = links.get(index);
                String desc;
                if (refresh.equalsIgnoreCase(PrefHelper.getPremiumLink(getActivity())) || DeviceInfo.isDeveloperMode()) {
                    desc = refresh;
                } else {
                    desc = "build_link " + (index + 1) + "/" + AppConfig.getServerListSecondary().length;
                }

                desc += "\n" + result;
                findActionById(10237L).setDescription(desc);
                notifyActionChanged(findActionPositionById(10237L));
                // Chains to the next link only after a failure. With links ["a", "b", "p"], a
                // failing "a" starts a check of "b", and success there stops the chain.
                if (!result.equals("Ok") && (links.size() > index + 1)) {
                    // startLinkCheck stores the new task in linkCheckTask, so onDestroyView
                    // cancels whichever step of the chain is current.
                    startLinkCheck(index + 1);
                }
            }
        }
        // endregion
    }
}
