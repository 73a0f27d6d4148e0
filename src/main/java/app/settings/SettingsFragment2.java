/*
 * Builds a system settings menu of guided actions whose rows depend on AppConfig switches, and
 * opens sub-screens, dialogs or the update screen when rows are clicked. buildActions produces the
 * row list and, as a side effect, sets groups and marks on the shared stylist. It feeds
 * onCreateActions and is rerun through setActions on every connectivity change and when developer
 * mode is switched on. refreshVersionItems, run on each resume, rewrites the version and update
 * descriptions and disables rows that have neither a next step nor a second label. The nested
 * AppInstallerFragment lists up to two installer apps and opens their system details page.
 */
package app.settings;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class SettingsFragment2 extends BaseGuidedFragment2 {

    /**
     * Counts taps on the version row; it drops back to 0 when the handler's delayed message fires.
     */
    public int devClickCount = 0;
    /**
     * The callback resets the counter for any message it receives; countDevTap only ever posts
     * message 1.
     */
    public Handler handler = new Handler(msg -> {
        devClickCount = 0;
        return true;
    });

    /**
     * Set to true once developer mode is unlocked by taps. onCreate resets it to false, so the
     * unlock does not survive re-creation of the fragment.
     */
    public boolean developerModeEnabled;

    public static SettingsFragment2 newInstance() {
        return new SettingsFragment2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        developerModeEnabled = false;

        // Observed with this fragment as lifecycle owner, so updates arrive only while it is
        // active. Each change rebuilds the whole list, because the update row's hasNext is fixed
        // from connectivity when the row is built.
        ConnectionLiveData.getInstance().observe(this, networkConnectedOrDisconnected -> {
            setActions(buildActions());
            refreshUpdateItem();
        });
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        GuidedActionStylist posterActionsStylist = (GuidedActionStylist) getGuidedActionsStylist();
        // The layout mode is set on the stylist before the rows are built and handed to the base
        // class.
        posterActionsStylist.setLayoutMode(2);
        actions.addAll(buildActions());
        // super runs after the rows are added, so the base class sees the full list.
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_apk_title),
                                            getResources().getString(R.string.setting_apk_title_description),
                                            getResources().getString(R.string.system),
                                            AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_apk));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {

        // The base class gets the first chance at each click; when it handles the action, nothing
        // below runs.
        if (super.handleCommonAction(action)) return;

        FragmentActivity act = getActivity();

        // The ids are the fixed values assigned in buildActions. 10122 has no case, and that row
        // is built disabled.
        switch ((int) action.getId()) {
            case 10125:
                ActionIconFragment.add(getFragmentManager(), new CheckConnectionFragment());
                break;
            case 10124:
                ActionIconFragment.add(getFragmentManager(), ContactFragment.newInstance(getString(R.string.setting_apk_title)));
                break;
            case 10128:
                ActionIconFragment.add(getFragmentManager(), AppInstallerFragment.newInstance(getString(R.string.setting_apk_title)));
                break;
            case 10126:
                ActionIconFragment.add(getFragmentManager(), SettingsMenuFragment.newInstance());
                break;
            case 10119:
                DialogHelper.showDialog(getActivity() , action.getTitle().toString(), action.getDescription().toString());
                break;
            case 10127:
                ActionIconFragment.add(getFragmentManager(), new BrandingGuidedFragment());
                break;
            case 10123:
                // The device headers are joined as one "key: value" pair per line.
                DialogHelper.showDialog(getActivity(), action.getTitle().toString(), StringUtils.joinPairs(DeviceInfo.getHeaders(act), ": ", "\n"));
                break;
            case 10120:
                // Repeated taps on the version item switch developer mode on
                if (AppConfig.isDeveloperMode()) {
                    Log.w("~~~" , "mNumClickDevMode: " + devClickCount);
                    if (devClickCount >= 4){
                        if (developerModeEnabled) {
                            ToastUtils.showToast(act,R.string.mode_developer_repeat);
                            break;
                        }else {
                            ToastUtils.showInfo(act,R.string.mode_developer_ok);
                            developerModeEnabled = true;
                            // The list is rebuilt and the version texts refreshed right after the
                            // flag flips.
                            setActions(buildActions());
                            refreshVersionItems();
                            break;
                        }
                    }else {
                        countDevTap();
                    }
                } else {
                    DialogHelper.showDialog(getActivity(), action.getTitle().toString(), action.getDescription().toString());
                }
                break;
            case 10121:
                // The update screen opens only when online; offline taps do nothing. The current
                // guidance title is passed as its overtitle.
                if (ConnectionChecks.isOnline()) {
                    ActionIconFragment.add(getFragmentManager(), UpdateGuidanceFragment.newInstance(true, getGuidanceStylist().getTitleView().getText().toString()));
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-reads the version text and the last-check text, and reapplies the
        // disabled state.
        refreshVersionItems();
    }

    @Override
    public void onStart() {
        super.onStart();
        setContentDescription(R.string.setting_reference_content_description);
    }

    public void refreshVersionItems() {

        FragmentActivity activity = getActivity();

        // Both rows can be absent when their AppConfig switch is off, hence the null checks before
        // each update.
        GuidedAction versionAction = findActionById(10120L);
        if (versionAction != null) {
            versionAction.setDescription(DeviceInfo.getInfoText());
            notifyActionChanged(findActionPositionById(10120L));
        }
        GuidedAction action = findActionById(10121L);
        if (action != null) {
            action.setDescription(UpdateStatus.getLastCheckText(activity));
            notifyActionChanged(findActionPositionById(10121L));
        }
        // Disabling runs after the descriptions are rewritten and before the update row is
        // refreshed.
        disableInactive();
        refreshUpdateItem();
    }

    public void refreshUpdateItem() {
        // The isAdded check matters because this method is also reached from the connectivity
        // observer.
        if (isAdded()) {
            getActivity();
            updateAction(10121L, true, false);
        }
    }

    /**
     * Every row with hasNext false and an empty second label is disabled. The version row 10120 is
     * built without hasNext, so it stays enabled only while its label2 is non-empty.
     */
    public final void disableInactive() {

        for (GuidedAction action : getActions()) {
            if (!action.hasNext() && TextUtils.isEmpty(action.getLabel2())) {
                action.setEnabled(false);
            }
        }
    }

    /**
     * Each tap cancels the pending reset and schedules a new one, so the count clears only after
     * 1500 ms with no tap. Taps at 0 s, 1.0 s and 2.0 s keep counting, while a 1.6 s gap resets it
     * to 0.
     */
    public final void countDevTap() {
        devClickCount++;
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1500L);
    }

    /**
     * After the header and back rows, each enabled feature appends one row in this fixed order.
     * Its title comes from buildTitle over the configured label, hint and a fallback string, and
     * setMarked then receives the same label. The stylist is changed on every call, not only the
     * returned list.
     */
    public final List<GuidedAction> buildActions() {

        FragmentActivity context = getActivity();
        GuidedActionStylist actionsStylist = (GuidedActionStylist) getGuidedActionsStylist();
        // The update row's group is set even when the refresh row ends up not being added.
        actionsStylist.setActionGroup(13, new int[]{10121});

        // The icon variable is reassigned only from the build-info block on, so the contacts row
        // has its own icon and the headers row uses this settings icon.
        Drawable icon = AppCompatResources.getDrawable(context, R.drawable.ic_settings_apk);
        List<GuidedAction> actions = new ArrayList<GuidedAction>();
        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));

        if (AppConfig.isContactsEnabled()) {
            String title = StringUtils.buildTitle(AppConfig2.getContactsLabel(), AppConfig2.getContactsHint(), getResources().getString(R.string.checkconnection_title));
            actions.add(new GuidedAction.Builder(context)
                                .id(10125L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_sources_check))
                                .title(title)
                                .description(R.string.checkconnection_title_description)
                                .hasNext(true)
                                .build());
            actionsStylist.setMarked(10125, AppConfig2.getContactsLabel());
        }

        if (AppConfig.isHeadersEnabled()) {
            String title = StringUtils.buildTitle(AppConfig2.getHeadersLabel(), AppConfig2.getHeadersHint(), getResources().getString(R.string.setting_info_headers_title));
            actions.add(new GuidedAction.Builder(context)
                                .id(10123L)
                                .icon(icon)
                                .title(title)
                                .description(getResources().getString(R.string.setting_info_headers_title_description))
                                .build());
            actionsStylist.setMarked(10123, AppConfig2.getHeadersLabel());
        }

        if (AppConfig.isBuildInfoEnabled()) {
            icon = AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_build_info);
            String title = StringUtils.buildTitle(AppConfig2.getBuildInfoLabel(), AppConfig2.getBuildInfoHint(), getResources().getString(R.string.setting_info_buildinfo_title));
            actions.add(new GuidedAction.Builder(context)
                                .id(10126L)
                                .icon(icon)
                                .title(title)
                                .description(getResources().getString(R.string.setting_info_buildinfo_title_description))
                                .hasNext(true)
                                .build());
            actionsStylist.setMarked(10126, AppConfig2.getBuildInfoLabel());
        }

        if (AppConfig.isRefreshEnabled()) {
            icon = AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_findnewversion);
            String title = StringUtils.buildTitle(AppConfig2.getRefreshLabel(), AppConfig2.getRefreshHint(), getResources().getString(R.string.refreshing_app_title));
            actions.add(new GuidedAction.Builder(context)
                                .id(10121L)
                                .icon(icon)
                                .title(title)
                                .description(UpdateStatus.getLastCheckText(context))
                                .hasNext(ConnectionChecks.isOnline(false))
                                .build());
            actionsStylist.setMarked(10121, AppConfig2.getRefreshLabel());
        }

        if (AppConfig.isInstallerEnabled()) {
            icon = AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_installer);
            String title = StringUtils.buildTitle(AppConfig2.getInstallerLabel(), AppConfig2.getInstallerHint(), getResources().getString(R.string.system_apk_installer_title));
            actions.add(new GuidedAction.Builder(context)
                                .id(10128L)
                                .icon(icon)
                                .title(title)
                                .description(getResources().getString(R.string.setting_branding_title_description))
                                .hasNext(true)
                                .build());
            actionsStylist.setMarked(10128, AppConfig2.getInstallerLabel());
        }

        if (AppConfig.isVersionEnabled()) {
            icon = AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_version);
            String title = StringUtils.buildTitle(AppConfig2.getVersionLabel(), AppConfig2.getVersionHint(), getResources().getString(R.string.setting_info_version_title));
            actions.add(new GuidedAction.Builder(context)
                                .id(10120L)
                                .icon(icon)
                                .title(title)
                                .description(DeviceInfo.getInfoText())
                                .build());
            // The version row's group follows the same isDeveloperMode check that enables tap
            // counting in onGuidedActionClicked.
            if (AppConfig.isDeveloperMode()) {
                actionsStylist.setActionGroup(7, new int[]{10120});
            } else {
                actionsStylist.setActionGroup(2, new int[]{10120});
            }
            actionsStylist.setMarked(10120, AppConfig2.getVersionLabel());
        }

        if (AppConfig.isLicenseEnabled()) {
            icon = AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_license);
            String title = StringUtils.buildTitle(AppConfig2.getLicenseLabel(), AppConfig2.getLicenseHint(), getResources().getString(R.string.system_apk_license_title));
            // This row is built disabled with no next step, and the click handler has no case for
            // it.
            actions.add(new GuidedAction.Builder(context)
                                .id(10122L)
                                .icon(icon)
                                .title(title)
                                .description(getResources().getString(R.string.system_apk_license_title_description))
                                .hasNext(false)
                                .enabled(false)
                                .build());
            actionsStylist.setMarked(10122, AppConfig2.getLicenseLabel());
        }

        if (AppConfig.isDeveloperEnabled()) {
            icon = AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_developer);
            String title = StringUtils.buildTitle(AppConfig2.getDeveloperLabel(), AppConfig2.getDeveloperHint(), getResources().getString(R.string.system_apk_developer_title));
            actions.add(new GuidedAction.Builder(context)
                                .id(10124L)
                                .icon(icon)
                                .title(title)
                                .description(getResources().getString(R.string.system_apk_developer_title_description))
                                .hasNext(true)
                                .build());
            actionsStylist.setMarked(10124, AppConfig2.getDeveloperLabel());
        }

        if (AppConfig.isBrandingEnabled()) {
            icon = AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_branding);
            String title = StringUtils.buildTitle(AppConfig2.getBrandingLabel(), AppConfig2.getBrandingHint(), getResources().getString(R.string.setting_branding_title));
            actions.add(new GuidedAction.Builder(context)
                                .id(10127L)
                                .icon(icon)
                                .title(title)
                                .description(getResources().getString(R.string.setting_branding_title_description))
                                .hasNext(true)
                                .build());
            actionsStylist.setMarked(10127, AppConfig2.getBrandingLabel());
        }

        return actions;
    }


    /**
     * A sub-screen listing installer apps found on the device. Its overtitle argument comes from
     * newInstance.
     */
    public static class AppInstallerFragment extends BaseGuidedFragment2 {

        /**
         * These ids are local to this fragment and separate from the ids of the outer menu.
         */
        private static final long ID_ACTION_1 = 1;
        private static final long ID_ACTION_2 = 2;
        private static final long ID_ACTION_NOT_FOUND = 99;

        public static AppInstallerFragment newInstance(String overtitle) {

            AppInstallerFragment fragment = new AppInstallerFragment();

            Bundle args = new Bundle();
            args.putString("param_overtitle", overtitle);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {

            final Activity activity = getActivity();
            GuidedActionStylist actionsStylist = (GuidedActionStylist) getGuidedActionsStylist();

            actions.add(ApplicationBase.createHeaderAction(activity));
            actions.add(ApplicationBase.createBackAction(activity));

            // The same block runs once per known package: check that it is installed, then add a
            // row for it.
            if (AppUtils2.isAppInstalled(activity, "com.droidlogic.appinstall")) {

                String title = "AppInstaller";
                Drawable icon = null;

                // Label and icon are read from the package manager, and the icon is drawn into a
                // square bitmap of 100 dp per side and cropped to that size. If the lookup throws,
                // the fixed title is kept and the default installer icon is used instead.
                try {
                    int iconSize = AppUtils.dpToPx(activity, 100.0F);
                    PackageInfo packageInfo = activity.getPackageManager().getPackageInfo("com.droidlogic.appinstall", 0);
                    title = activity.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
                    Bitmap bitmap = BitmapUtils.drawableToBitmap(packageInfo.applicationInfo.loadIcon(activity.getPackageManager()), iconSize, iconSize);
                    icon = new BitmapDrawable(ThumbnailUtils.extractThumbnail(bitmap, iconSize, iconSize));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    icon = AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_installer);
                }

                actions.add(new GuidedAction.Builder(activity)
                                    .id(ID_ACTION_1)
                                    .icon(icon)
                                    .title(title)
                                    .description("com.droidlogic.appinstall")
                                    .build());

                actionsStylist.setActionGroup(6, new int[]{(int) ID_ACTION_1});
            }

            if (AppUtils2.isAppInstalled(activity, "com.estrongs.android.pop")) {

                String title = "ES Explorer";
                Drawable icon = null;

                try {
                    int iconSize = AppUtils.dpToPx(activity, 100.0F);
                    PackageInfo packageInfo = activity.getPackageManager().getPackageInfo("com.estrongs.android.pop", 0);
                    title = activity.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
                    Bitmap bitmap = BitmapUtils.drawableToBitmap(packageInfo.applicationInfo.loadIcon(activity.getPackageManager()), iconSize, iconSize);
                    icon = new BitmapDrawable(ThumbnailUtils.extractThumbnail(bitmap, iconSize, iconSize));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    icon = AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_installer);
                }

                actions.add(new GuidedAction.Builder(activity)
                                    .id(ID_ACTION_2)
                                    .icon(icon)
                                    .title(title)
                                    .description("com.estrongs.android.pop")
                                    .build());
                actionsStylist.setActionGroup(6, new int[]{(int) ID_ACTION_2});
            }

            // Only the home and close actions were added: no installer app found
            if (actions.size() == 2) {
                Drawable icon = AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_installer);
                actions.add(new GuidedAction.Builder(activity)
                                    .id(ID_ACTION_NOT_FOUND)
                                    .icon(icon)
                                    .title(activity.getString(R.string.notfound))
                                    .build());
                actionsStylist.setActionGroup(13, new int[]{(int) ID_ACTION_NOT_FOUND});
            }

            // super runs after the list is complete, so the base class sees every row.
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(getString(R.string.system_apk_installer_title),
                                                getString(R.string.system_apk_installer_title_description),
                                                getArguments().getString("param_overtitle"),
                                                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_installer));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {

            if (super.handleCommonAction(action)) return;

            FragmentActivity activity = getActivity();

            switch ((int) action.getId()) {
                case (int) ID_ACTION_1:
                case (int) ID_ACTION_2:
                    // Both installer rows share one path: send the play/pause broadcast, open the
                    // details page for the package named in the description, then set the install
                    // flag in preferences.
                    ActivityMain.sendPlayPauseBroadcast(getActivity());
                    AppUtils2.openAppDetails(activity, action.getDescription().toString());
                    PrefHelper.setIsInstallApk(activity, true);
                    break;
                case (int) ID_ACTION_NOT_FOUND:
                    // The placeholder row only shows an error toast when clicked.
                    ToastUtils.showError(activity, R.string.toast_installer_nf);
                    break;
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.system_apk_installer_content_description);
        }
    }
}
