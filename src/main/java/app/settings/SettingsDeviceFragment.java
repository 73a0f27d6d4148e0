/*
 * Builds a TV settings screen of device information rows and four nested screens: system features,
 * a memory menu, free space, and per-file and per-folder usage. Each screen fills its row list in
 * onCreateActions before passing it to the base class. Each screen handles clicks in
 * onGuidedActionClicked after first offering the click to the base class's handleCommonAction. The
 * device screen picks its rows from AppConfig flags and refills their status text on every resume
 * and whenever the connection LiveData emits. Rows marked hasNext push a nested screen through
 * ActionIconFragment.add, and most other rows open a dialog with their title and text.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Top-level device screen. Its row ids are shared by createDeviceActions, which creates the rows,
 * refreshDescriptions and updateStatusActions, which look them up, and onGuidedActionClicked,
 * which switches on them, so an id changed in one place must be changed in all of them.
 */
public class SettingsDeviceFragment extends BaseGuidedFragment2 {

    /**
     * Takes no arguments, because every row is computed from AppConfig and device state when the
     * screen builds its actions.
     */
    public static SettingsDeviceFragment newInstance() {
        return new SettingsDeviceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is bound to this fragment as lifecycle owner, and the emitted connection
        // flag is ignored. Each emission only reruns updateStatusActions, whose isAdded guard
        // drops calls that arrive while the fragment is detached.
        ConnectionLiveData.getInstance().observe(this, isNetworkConnected -> updateStatusActions());
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // The cast expects the base class to supply the app's own GuidedActionStylist, and any
        // other stylist type would throw ClassCastException here.
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        // The three layout modes are set in this order on the stylist before any row is created or
        // passed to the base class.
        stylist.setLayoutMode(3);
        stylist.setLayoutMode(7);
        stylist.setLayoutMode(2);
        // The device rows must be in the list before super.onCreateActions runs, so that the base
        // class receives the complete list in display order.
        actions.addAll(createDeviceActions());
        super.onCreateActions(actions, savedInstanceState);
    }
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Guidance arguments are title, description, breadcrumb and icon, in the order leanback's
        // Guidance constructor expects them. The breadcrumb here is the "system" string.
        return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_device_title),
                getResources().getString(R.string.setting_device_title_description),
                getResources().getString(R.string.system),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_device));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // When the base class reports the click as handled, no device-specific handling runs for
        // it.
        if (super.handleCommonAction(action))
            return;
        FragmentActivity activity = getActivity();
        // Ids are long, but every id this screen creates fits in an int, so the narrowing cast
        // keeps the switch values exact.
        switch ((int) action.getId()) {
            // The AC3, HDMI and display rows show their current status text, which
            // refreshDescriptions and updateStatusActions set, as the dialog body.
            case 10208:
            case 10209:
            case 10210:
                DialogHelper.showDialog(getActivity(), action.getTitle().toString(),
                        action.getDescription().toString());
                break;
            case 10119:
                DialogHelper.showDialog(getActivity(), action.getTitle().toString(),
                        action.getDescription().toString());
                break;
            // Device info and build info do not show the row's own description. They compute a
            // fresh text at click time, so the dialog reflects the state at that moment rather
            // than when the row was built.
            case 10214:
                DialogHelper.showDialog(getActivity(), action.getTitle().toString(),
                        DeviceInfo.getDeviceInfoText(activity));
                break;
            // The build info text is built from key and value pairs, joining each key to its value
            // with ": " and separating pairs with a newline.
            case 10211:
                DialogHelper.showDialog(getActivity(), action.getTitle().toString(),
                        DeviceInfo.joinBuildInfo(": ", "\n"));
                break;
            // Only 10212 and 10213 are built with hasNext(true), and they are the only cases here
            // that open a nested screen instead of a dialog.
            case 10212:
                ActionIconFragment.add(getFragmentManager(), new DeviceMemoryFragment());
                break;
            case 10213:
                ActionIconFragment.add(getFragmentManager(), new SystemFeaturesFragment());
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
        // Runs on every resume, so returning from a nested screen or from elsewhere refills the
        // AC3, HDMI and display descriptions.
        refreshDescriptions();
    }

    @Override
    public void onStart() {
        super.onStart();
        setContentDescription(R.string.setting_device_content_description);
    }

    public void updateStatusActions() {
        // getActivity returns null once the fragment is detached, which would make the getString
        // calls below fail. The guard also covers LiveData emissions that arrive late.
        if (!isAdded()) return;

        Context context = getActivity();

        // Each call sets a fixed localized string on one row, whatever the device state is. The
        // three calls do not depend on one another, so their order does not matter.
        setActionDescription(10208L, context.getString(R.string.notsupported));
        setActionDescription(10210L, context.getString(R.string.off));
        setActionDescription(10209L, context.getString(R.string.off));
    }

    public final void disableEmptyActions() {
        // Walks every row currently on the screen, including the header and back rows, and
        // disables matches in place.
        for (GuidedAction action : getActions()) {
            // A row is disabled only when it opens no nested screen and its second label is empty
            // or null. Rows built with hasNext(true), such as memory and system features, always
            // stay enabled.
            if (!action.hasNext() && TextUtils.isEmpty(action.getLabel2()))
                action.setEnabled(false);
        }
    }

    public void refreshDescriptions() {
        Context context = getActivity();
        GuidedAction action;

        // findActionById returns null for rows that createDeviceActions left out because their
        // AppConfig flag was off, so each lookup is null-checked before use.
        action = findActionById(10208L);
        // Index 0 is chosen when AC3 is supported and index 1 when it is not. For example, a
        // device without AC3 support gets supportedOptions()[1].
        if (action != null)
            action.setDescription(DefaultValues.supportedOptions()[!DeviceInfo.isAc3Supported()? 1 : 0]);
        action = findActionById(10209L);
        if (action != null)
            action.setDescription(DefaultValues.getOnOffLabels()[!PrefHelper.isHdmiLastActive(context)? 1 : 0]);
        action = findActionById(10210L);
        if (action != null)
            action.setDescription(DefaultValues.getOnOffLabels()[!PrefHelper.isScreenLastActive(context)? 1 : 0]);

        // Changing a description does not redraw a bound row, so each row's position is looked up
        // and rebound after all three descriptions are set.
        notifyActionChanged(findActionPositionById(10208L));
        notifyActionChanged(findActionPositionById(10209L));
        notifyActionChanged(findActionPositionById(10210L));

        // Enabled state is recomputed only after the descriptions change, and then
        // updateStatusActions applies its fixed status strings as the final step.
        disableEmptyActions();
        updateStatusActions();
    }

    public final List<GuidedAction> createDeviceActions() {
        // The activity is used as the Context for every builder and drawable here, and the rows
        // are created in the order they appear on screen.
        Activity activity = getActivity();
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        // Shared icon used only by the device-info and build-info rows, which have no dedicated
        // drawable of their own.
        Drawable icon = AppCompatResources.getDrawable(activity, R.drawable.ic_settings_device);
        List<GuidedAction> actions = new ArrayList<>();

        // Every screen in this file starts with the same header and back rows, ahead of its own
        // rows.
        actions.add(ApplicationBase.createHeaderAction(activity));
        actions.add(ApplicationBase.createBackAction(activity));

        // Each block below is gated by its own AppConfig flag. A disabled feature adds no row, so
        // later lookups by its id return null.
        if (AppConfig.isDeviceMemoryEnabled()) {

            Drawable action_icon = AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_devicememory);
            // The configured group and label are passed together with the localized default title,
            // and buildTitle derives the visible title from all three.
            String actionTitle = StringUtils.buildTitle(AppConfig2.getDeviceMemoryGroup(),
                    AppConfig2.getDeviceMemoryLabel(),
                    getResources().getString(R.string.setting_info_devicememory_title));

            actions.add(new GuidedAction.Builder(activity)
                    .id(10212L)
                    .icon(action_icon)
                    .title(actionTitle)
                    .description(getResources().getString(R.string.setting_info_devicememory_title_description))
                    .hasNext(true)
                    .build());
            // The row is marked with the same group value that was used to build its title.
            stylist.setMarked(10212, AppConfig2.getDeviceMemoryGroup());
        }
        if (AppConfig.isAc3Enabled()) {
            Drawable action_icon = AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_ac3_info);
            String actionTitle = StringUtils.buildTitle(AppConfig2.getAc3Group(),
                    AppConfig2.getAc3Label(),
                    getResources().getString(R.string.setting_info_enabledac3_title));

            // Built without a description or hasNext, so it starts with no text.
            // refreshDescriptions fills it on resume.
            actions.add(new GuidedAction.Builder(activity)
                    .id(10208L)
                    .icon(action_icon)
                    .title(actionTitle)
                    .build());
            stylist.setMarked(10208, AppConfig2.getDeviceMemoryGroup());
        }
        if (AppConfig.isHdmiEnabled()) {
            Drawable action_icon = AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_hdmi_info);
            String actionTitle = StringUtils.buildTitle(AppConfig2.getHdmiGroup(),
                    AppConfig2.getHdmiLabel(),
                    getResources().getString(R.string.setting_info_enabled_hdmi_title));

            // Same pattern as the AC3 row, and refreshDescriptions likewise supplies its on or off
            // text.
            actions.add(new GuidedAction.Builder(activity)
                    .id(10209L)
                    .icon(action_icon)
                    .title(actionTitle)
                    .build());
            stylist.setMarked(10209, AppConfig2.getHdmiGroup());
        }
        if (AppConfig.isDisplayEnabled()) {
            Drawable action_icon = AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_display_info);
            String actionTitle = StringUtils.buildTitle(AppConfig2.getDisplayGroup(),
                    AppConfig2.getDisplayLabel(),
                    getResources().getString(R.string.setting_info_enabled_display_title));

            // Display row with no initial text. Its on or off label comes from
            // PrefHelper.isScreenLastActive in refreshDescriptions.
            actions.add(new GuidedAction.Builder(activity)
                    .id(10210L)
                    .icon(action_icon)
                    .title(actionTitle)
                    .build());
            stylist.setMarked(10210, AppConfig2.getDisplayGroup());
        }
        if (AppConfig.isDeviceInfoEnabled()) {
            String actionTitle = StringUtils.buildTitle(AppConfig2.getDeviceInfoGroup(),
                    AppConfig2.getDeviceInfoLabel(),
                    getResources().getString(R.string.setting_info_deviceinfo_title));

            // Uses the shared screen icon. A click on this row computes its dialog text from
            // DeviceInfo at that moment.
            actions.add(new GuidedAction.Builder(activity)
                    .id(10214L)
                    .icon(icon)
                    .title(actionTitle)
                    .description(getResources().getString(R.string.setting_info_deviceinfo_title_description))
                    .build());
            stylist.setMarked(10214, AppConfig2.getDeviceInfoGroup());
        }
        if (AppConfig.isBuildInfoEnabled()) {
            String actionTitle = StringUtils.buildTitle(AppConfig2.getBuildGroup(),
                    AppConfig2.getBuildLabel(),
                    getResources().getString(R.string.setting_info_buildfull_title));

            // A click on this row shows the joined build key and value text.
            actions.add(new GuidedAction.Builder(activity)
                    .id(10211L)
                    .icon(icon)
                    .title(actionTitle)
                    .description(getResources().getString(R.string.setting_info_buildfull_title_description))
                    .build());
            stylist.setMarked(10211, AppConfig2.getBuildGroup());
        }
        if (AppConfig.isSystemFeaturesEnabled()) {
            Drawable action_icon = AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_systemfeature);
            String actionTitle = StringUtils.buildTitle(AppConfig2.getSystemFeaturesGroup(),
                    AppConfig2.getSystemFeaturesLabel(),
                    getResources().getString(R.string.setting_info_systemfeatures_title));

            // hasNext(true) keeps this row enabled in disableEmptyActions, and a click on it opens
            // SystemFeaturesFragment.
            actions.add(new GuidedAction.Builder(activity)
                    .id(10213L)
                    .icon(action_icon)
                    .title(actionTitle)
                    .description(getResources().getString(R.string.setting_info_systemfeatures_title_description))
                    .hasNext(true)
                    .build());
            stylist.setMarked(10213, AppConfig2.getSystemFeaturesGroup());
        }

        // The list is returned, not added directly, so onCreateActions decides where it goes
        // relative to the base class call.
        return actions;
    }

    /**
     * Lists the touchscreen check and every named feature the package manager reports. The summary
     * row opens a touchscreen info dialog, and every other row shows its own text.
     */
    public static class SystemFeaturesFragment extends BaseGuidedFragment2 {
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            Activity activity = getActivity();
            // Both strings are resolved once and reused for the yes or no description on the
            // touchscreen row.
            final String yesString = activity.getString(R.string.yes);
            final String noString = activity.getString(R.string.no);
            final Drawable icon = AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_systemfeature);

            actions.add(ApplicationBase.createHeaderAction(activity));
            actions.add(ApplicationBase.createBackAction(activity));

            // Summary row with id 1. It has no description of its own, and a click computes
            // touchscreen info instead.
            actions.add(new GuidedAction.Builder(activity)
                    .id(1)
                    .icon(icon)
                    .title(activity.getString(R.string.summary))
                    .build());

            // Id 2 is not a switch case, so a click on this row goes to the default branch and
            // shows this yes or no text.
            actions.add(new GuidedAction.Builder(activity)
                    .id(2)
                    .icon(icon)
                    .title("Has touchscreen")
                    .description(!DeviceInfo.hasTouchscreen(activity) ? noString : yesString)
                    .build());

            PackageManager pm = activity.getPackageManager();
            // The stylist is told to select id 3 before any row with that id exists. Every feature
            // row below shares id 3, so all of them carry that selection.
            FeatureInfo[] systemFeatures = pm.getSystemAvailableFeatures();
            ((GuidedActionStylist) getGuidedActionsStylist()).addSelected(3L);
            for (FeatureInfo feature : systemFeatures) {
                // Android reports the OpenGL ES version entry as a FeatureInfo with a null name,
                // and that entry is skipped. Every remaining feature becomes one row titled with
                // its name.
                if (feature.name != null) {
                    // Feature rows have no description, so a click on one shows its name over an
                    // empty message.
                    actions.add(new GuidedAction.Builder(activity)
                            .id(3)
                            .icon(icon)
                            .title(feature.name)
                            .build());
                }
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_info_systemfeatures_title),
                    getResources().getString(R.string.setting_info_systemfeatures_title_description),
                    getResources().getString(R.string.setting_device_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_systemfeature));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action))
                return;

            // Id 1 is the only special case, and all other ids, including the shared id 3, fall to
            // the default branch.
            switch ((int) action.getId()) {
                case 1:
                    DialogHelper.showDialog(getActivity(), action.getTitle().toString(),
                            DeviceInfo.getTouchscreenInfo(getActivity()));
                    break;
                default:
                    // TextUtils.isEmpty guards against null, so rows built without a description
                    // show an empty message rather than failing.
                    DialogHelper.showDialog(getActivity(), action.getTitle().toString(),
                            TextUtils.isEmpty(action.getDescription())? "" : action.getDescription().toString());
                    break;
            }
        }
        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_info_systemfeatures_content_description);
        }
    }

    /**
     * Intermediate menu with exactly two entries, each of which opens a nested memory screen.
     */
    public static class DeviceMemoryFragment extends BaseGuidedFragment2 {
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            Activity activity = getActivity();

            actions.add(ApplicationBase.createHeaderAction(activity));
            actions.add(ApplicationBase.createBackAction(activity));

            // hasNext(true) on both rows marks them as opening another screen rather than a
            // dialog.
            actions.add(new GuidedAction.Builder(activity)
                    .id(1)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_memory))
                    .title(activity.getString(R.string.setting_info_freememory_title))
                    .description(activity.getString(R.string.setting_info_freememory_title_description))
                    .hasNext(true)
                    .build());
            actions.add(new GuidedAction.Builder(activity)
                    .id(2)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_memory_used))
                    .title(activity.getString(R.string.setting_info_usedmemory_title))
                    .description(activity.getString(R.string.setting_info_usedmemory_title_description))
                    .hasNext(true)
                    .build());

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(getString(R.string.setting_info_devicememory_title),
                    getString(R.string.setting_info_devicememory_title_description),
                    getString(R.string.setting_device_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_devicememory));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action))
                return;
            Context context = getActivity();
            // Ids 1 and 2 map to the free-memory and used-memory screens. Any other id that
            // reaches this switch, after the base class has passed on it, does nothing.
            switch ((int) action.getId()) {
                case 1:
                    ActionIconFragment.add(getFragmentManager(), new FreeMemoryFragment());
                    break;
                case 2:
                    ActionIconFragment.add(getFragmentManager(), new UsedMemoryFragment());
                    break;
            }
        }
        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_info_devicememory_content_description);
        }
    }

    /**
     * Shows three capacity rows, each described as the first figure over the second as formatted
     * sizes, with "unknow" when the source returns null.
     */
    public static class FreeMemoryFragment extends BaseGuidedFragment2 {
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            // Only one layout mode is set here, unlike the device screen's three.
            stylist.setLayoutMode(2);
            FragmentActivity activity = getActivity();
            Pair<Long, Long> space;

            actions.add(ApplicationBase.createHeaderAction(activity));
            actions.add(ApplicationBase.createBackAction(activity));

            // The pair is checked for null before formatting. When it is not null, space.first and
            // space.second are formatted separately and joined with " / ".
            space = DeviceInfo.getStorageSpace();
            // All three rows share id 10119 and are told apart only by title and icon. Clicks on
            // them all go through the same dialog path.
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_memory_internal))
                    .title(R.string.setting_info_freememory_internalspace_title)
                    .description(space == null? "unknow" :
                            StringUtils.formatSize(space.first) + " / " + StringUtils.formatSize(space.second))
                    .build());
            // Same DeviceInfo.getStorageSpace call and formatting as the row above, shown under
            // the external-space title.
            space = DeviceInfo.getStorageSpace();
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_memory_external))
                    .title(R.string.setting_info_freememry_externalspace_title)
                    .description(space == null? "unknow" :
                            StringUtils.formatSize(space.first) + " / " + StringUtils.formatSize(space.second))
                    .build());
            // RAM figures come from DeviceInfo.getMemoryInfo, which takes the activity, and are
            // formatted the same way, first over second.
            space = DeviceInfo.getMemoryInfo(activity);
            actions.add(new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_memory_ram))
                    .title(R.string.setting_info_freememory_memory_title)
                    .description(space == null? "unknow" :
                            StringUtils.formatSize(space.first) + " / " + StringUtils.formatSize(space.second))
                    .build());

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_info_freememory_title),
                    getResources().getString(R.string.setting_info_freememory_title_description),
                    getResources().getString(R.string.setting_info_devicememory_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_memory));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action))
                return;
            // Every row here has a non-null description, either "unknow" or the size text, so the
            // description can be shown directly.
            DialogHelper.showDialog(getActivity(), action.getTitle().toString(),
                    action.getDescription().toString());
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_info_freememory_content_description);
        }
    }

    /**
     * Lists database files, cache files and cache directories under three group header rows. Each
     * data row's description is the size or folder summary computed when the screen is built.
     */
    public static class UsedMemoryFragment extends BaseGuidedFragment2 {
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            // Same single layout mode as the free-memory screen.
            stylist.setLayoutMode(2);

            Activity activity = getActivity();
            // One icon instance is shared by every data row on this screen.
            final Drawable icon = AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_memory_used);
            GuidedAction.Builder builder;

            actions.add(ApplicationBase.createHeaderAction(activity));
            actions.add(ApplicationBase.createBackAction(activity));

            // Group header rows use this id
            actions.add(new GuidedAction.Builder(activity)
                    .id(-9223372036854775804L)
                    .title(getString(R.string.setting_info_usedmemory_db_group))
                    .build());
            // Data rows all use id 10119, and the builder variable is reused by assigning a new
            // builder for each row.
            builder = new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(icon)
                    .title(R.string.setting_info_usedmemory_dbplaylist_title);
            // Database files are located through getDatabasePath by file name, so only databases
            // named base.db and epg.db are measured.
            builder.description(StorageUtils.getFileSizeText(
                    activity, activity.getDatabasePath("base.db")));
            actions.add(builder.build());

            builder = new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(icon)
                    .title(R.string.setting_info_usedmemory_dbepg_title);
            builder.description(StorageUtils.getFileSizeText(
                    activity, activity.getDatabasePath("epg.db")));
            actions.add(builder.build());

            // Second group header, which uses the same id as the first. The rows that follow, up
            // to the next header, are single files from FileStore.
            actions.add(new GuidedAction.Builder(activity)
                    .id(-9223372036854775804L)
                    .title(getString(R.string.setting_info_usedmemory_cachefiles_group))
                    .build());

            builder = new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(icon)
                    .title(R.string.setting_info_usedmemory_cachefiles_epgcompressed_title);
            // Single files get their text from getFileSizeText, while the directory rows after the
            // third header use getDirectoryInfo instead.
            builder.description(StorageUtils.getFileSizeText(activity, FileStore.epgGzFile()));
            actions.add(builder.build());

            builder = new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(icon)
                    .title(R.string.setting_info_usedmemory_cachefiles_epgsource_title);
            builder.description(StorageUtils.getFileSizeText(activity, FileStore.epgXmlFile()));
            actions.add(builder.build());

            builder = new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(icon)
                    .title(R.string.setting_info_usedmemory_cachefiles_enginelogs_title);
            builder.description(StorageUtils.getFileSizeText(activity, FileStore.getEngineZipFile()));
            actions.add(builder.build());

            builder = new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(icon)
                    .title(R.string.setting_info_usedmemory_cachefiles_dblogs_title);
            builder.description(StorageUtils.getFileSizeText(activity, FileStore.dbBackupFile()));
            actions.add(builder.build());

            builder = new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(icon)
                    .title(R.string.setting_info_usedmemory_cachefiles_update_title);
            builder.description(StorageUtils.getFileSizeText(activity, FileStore.autoUpdateApkFile()));
            actions.add(builder.build());

            builder = new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(icon)
                    .title(R.string.setting_info_usedmemory_messages_title);
            builder.description(StorageUtils.getFileSizeText(activity, FileStore.eventsPrefsFile()));
            actions.add(builder.build());

            // Third group header. Every row after it describes a directory, not a single file.
            actions.add(new GuidedAction.Builder(activity)
                    .id(-9223372036854775804L)
                    .title(getString(R.string.setting_info_usedmemory_cachedirs_group))
                    .build());

            builder = new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(icon)
                    .title(R.string.setting_info_usedmemory_cachedirs_cache_title);
            // The application cache directory comes from the ApplicationBase singleton and not
            // from the activity.
            builder.description(StorageUtils.getDirectoryInfo(activity, ApplicationBase.getInstance().getCacheDir()));
            actions.add(builder.build());

            builder = new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(icon)
                    .title(R.string.setting_info_usedmemory_cachedirs_sources_title);
            builder.description(StorageUtils.getDirectoryInfo(activity, FileStore.sourcesFolder()));
            actions.add(builder.build());

            builder = new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(icon)
                    .title(R.string.setting_info_usedmemory_cachedirs_sources_build_title);
            builder.description(StorageUtils.getDirectoryInfo(activity, FileStore.buildSourcesFolder()));
            actions.add(builder.build());

            builder = new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(icon)
                    .title(R.string.setting_info_usedmemory_cachedirs_sources_cloud_title);
            builder.description(StorageUtils.getDirectoryInfo(activity, FileStore.cloudSourcesFolder()));
            actions.add(builder.build());

            builder = new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(icon)
                    .title(R.string.setting_info_usedmemory_cachedirs_sources_user_title);
            builder.description(StorageUtils.getDirectoryInfo(activity, FileStore.manualSourcesFolder()));
            actions.add(builder.build());

            builder = new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(icon)
                    .title(R.string.setting_info_usedmemory_cachedirs_graphics_title);
            // The graphics cache folder is supplied by ImageLoader, while the other directories
            // come from FileStore.
            builder.description(StorageUtils.getDirectoryInfo(activity, ImageLoader.getGraphicsCacheDir()));
            actions.add(builder.build());

            builder = new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(icon)
                    .title(R.string.setting_info_usedmemory_cachedirs_logcat_title);
            builder.description(StorageUtils.getDirectoryInfo(activity, FileStore.logcatFolder()));
            actions.add(builder.build());

            builder = new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(icon)
                    .title(R.string.setting_info_usedmemory_cachedirs_enginelogs_title);
            builder.description(StorageUtils.getDirectoryInfo(activity, FileStore.mediaEngineLogsFolder()));
            actions.add(builder.build());

            builder = new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(icon)
                    .title(R.string.setting_info_usedmemory_cachedirs_recomendedapk_title);
            builder.description(StorageUtils.getDirectoryInfo(activity, FileStore.apkFolder()));
            actions.add(builder.build());

            builder = new GuidedAction.Builder(activity)
                    .id(10119L)
                    .icon(icon)
                    .title(R.string.setting_info_usedmemory_downloaded_title);
            builder.description(StorageUtils.getDirectoryInfo(activity, FileStore.downloadedFolder()));
            actions.add(builder.build());

            // The list now holds the header and back rows, three group headers and the data rows,
            // in display order.
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_info_usedmemory_title),
                    getResources().getString(R.string.setting_info_usedmemory_title_description),
                    getResources().getString(R.string.setting_info_devicememory_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_memory_used));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action))
                return;
            // Group header rows have no description and are skipped here, so clicking one shows no
            // dialog.
            if (action != null && action.getDescription() != null) {
                String message = action.getDescription().toString();
                // A description with a line break is split at its first newline, and the part
                // after it is passed separately to the dialog.
                int index = message.indexOf("\n");
                if (index > -1) {
                    // Moves past the newline itself. For "A\nB" the index goes from 1 to 2, so the
                    // substring is "B".
                    index ++;
                    String subMessage = message.substring(index);
                    // The full description is still passed as the message, along with the trailing
                    // part and the true flag, to the longer showDialog overload.
                    DialogHelper.showDialog(getActivity(), action.getTitle().toString(),
                            action.getDescription().toString(), subMessage, true);
                } else {
                    // A single-line description falls back to the plain title and message dialog.
                    DialogHelper.showDialog(getActivity(), action.getTitle().toString(),
                            action.getDescription().toString());
                }
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // Sets this screen's own accessibility description each time the fragment starts.
            setContentDescription(R.string.setting_info_usedmemory_content_description);
        }
    }
}
