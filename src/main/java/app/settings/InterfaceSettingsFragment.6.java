package app.settings;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import java.util.List;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class InterfaceSettingsFragment extends BaseGuidedFragment2 {

    public int[] actionIds = {10016, 10017, 10003, 10008, 10005, 10024, 10009, 10013, 10006, 10037, 10034};

    /**
     * Channel groups settings
     */
    public static class ChannelGroupsFragment extends BaseGuidedFragment2 {

        public int[] actionIds = {10087, 10088, 10092, 10093, 10091};

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            Context context = getActivity();
            GuidedActionStylist actionsStylist = (GuidedActionStylist) getGuidedActionsStylist();

            actionsStylist.setActionOptions(1, new int[]{10089});

            actions.add(ApplicationBase.createBackAction(context));
            actions.add(ApplicationBase.createExitAction(context));

            if (AppConfig.isGroupSourceEnabled()) {
                actions.add(new GuidedAction.Builder(context)

                        .id(10087L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_channels1))
                        .title(getResources().getString(R.string.setting_interface_channels_groupsource_title))
                        .hasNext(true)

                        .build());

                actionsStylist.setActionOptions(10087, AppConfig2.groupSourceOptions());
            }

            if (AppConfig.isGroupGroupsEnabled()) {
                actions.add(new GuidedAction.Builder(context)

                        .id(10091L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_channels1))
                        .title(getResources().getString(R.string.setting_interface_channels_groupgroups_title))
                        .hasNext(true)

                        .build());

                actionsStylist.setActionOptions(10091, AppConfig2.groupGroupsOptions());
            }

            if (AppConfig.isGroupLastEnabled()) {
                actions.add(new GuidedAction.Builder(context)

                        .id(10088L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_channels_last))
                        .title(getResources().getString(R.string.setting_interface_channels_grouplast_title))
                        .hasNext(true)

                        .build());

                actionsStylist.setActionOptions(10088, AppConfig2.groupLastOptions());
            }

            if (AppConfig.isGroupFavEnabled()) {
                actions.add(new GuidedAction.Builder(context)

                        .id(10092L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_channels_fav))
                        .title(getResources().getString(R.string.setting_interface_channels_groupfav_title))
                        .hasNext(true)

                        .build());

                actionsStylist.setActionOptions(10092, AppConfig2.groupFavOptions());
            }

            if (AppConfig.isGroupHideEnabled()) {
                actions.add(new GuidedAction.Builder(context)

                        .id(10093L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_channels_hide))
                        .title(getResources().getString(R.string.setting_interface_channels_grouphide_title))
                        .hasNext(true)

                        .build());

                actionsStylist.setActionOptions(10088, AppConfig2.groupHideOptions());
            }

            actions.add(new GuidedAction.Builder(context)

                    .id(10089L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_channels_last))
                    .title(getResources().getString(R.string.setting_interface_channels_grouplast_count_title))
                    .editable(false)

                    .build());

            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {

            return new GuidanceStylist.Guidance(getString(R.string.setting_interface_channels_groupcontrol_title),
                    getString(R.string.setting_interface_channels_groupcontrol_title_description),
                    getString(R.string.setting_interface_channels_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_menu_dots_channels1));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {

            if (super.handleAction(action))
                return;

            final Context context = getActivity();
            ToggleDialog toggleDialog = null;

            switch ((int) action.getId()) {

                case 10089:

                    showCountInput(context);

                    break;

                case 10088:

                    toggleDialog = ToggleDialog.create(getResources().getString(R.string.setting_interface_channels_groupcontrol_title),
                            getResources().getString(R.string.setting_interface_channels_grouplast_title),
                            getResources().getString(R.string.setting_interface_channels_grouplast_title_description),
                            getResources().getString(R.string.setting_interface_channels_grouplast_content_description),
                            R.drawable.ic_menu_channels_last, null, PrefHelper.isGroupLastOn(context), null);

                    toggleDialog.setResultListener((i, bundle) -> PrefHelper.setGroupLastOn(context, (i == 0)));

                    break;

                case 10092:

                    toggleDialog = ToggleDialog.create(getResources().getString(R.string.setting_interface_channels_groupcontrol_title),
                            getResources().getString(R.string.setting_interface_channels_groupfav_title),
                            getResources().getString(R.string.setting_interface_channels_groupfav_title_description),
                            getResources().getString(R.string.setting_interface_channels_groupfav_content_description),
                            R.drawable.ic_menu_channels_fav, null, PrefHelper.isGroupFavOn(context), null);

                    toggleDialog.setResultListener((i, bundle) -> PrefHelper.setGroupFavOn(context, (i == 0)));

                    break;

                case 10093:

                    toggleDialog = ToggleDialog.create(getResources().getString(R.string.setting_interface_channels_groupcontrol_title),
                            getResources().getString(R.string.setting_interface_channels_grouphide_title),
                            getResources().getString(R.string.setting_interface_channels_grouphide_title_description),
                            getResources().getString(R.string.setting_interface_channels_grouphide_content_description),
                            R.drawable.ic_menu_channels_hide, null, PrefHelper.isGroupHideOn(context), null);

                    toggleDialog.setResultListener((i, bundle) -> PrefHelper.setGroupHideOn(context, (i == 0)));

                    break;

                case 10087:

                    toggleDialog = ToggleDialog.create(getResources().getString(R.string.setting_interface_channels_groupcontrol_title),
                            getResources().getString(R.string.setting_interface_channels_groupsource_title),
                            getResources().getString(R.string.setting_interface_channels_groupsource_title_description),
                            getResources().getString(R.string.setting_interface_channels_groupsource_content_description),
                            R.drawable.ic_menu_dots_channels1, null, PrefHelper.isGroupSourceOn(context), null);

                    toggleDialog.setResultListener((i, bundle) -> PrefHelper.setGroupSourceOn(context, (i == 0)));

                    break;

                case 10091:

                    toggleDialog = ToggleDialog.create(getResources().getString(R.string.setting_interface_channels_groupcontrol_title),
                            getResources().getString(R.string.setting_interface_channels_groupgroups_title),
                            getResources().getString(R.string.setting_interface_channels_groupgroups_title_description),
                            getResources().getString(R.string.setting_interface_channels_groupgroups_content_description),
                            R.drawable.ic_menu_dots_channels1, null, PrefHelper.isGroupGroupsOn(context), null);

                    toggleDialog.setResultListener((i, bundle) -> PrefHelper.setGroupGroupsOn(context, (i == 0)));

                    break;
            }

            if (toggleDialog != null)
                ActionIconFragment.add(getFragmentManager(), toggleDialog);
        }

        @Override
        public void onResume() {
            super.onResume();
            FragmentActivity context = getActivity();

            GuidedAction selectedAction = findActionById(10088L);
            if (selectedAction != null) {
                selectedAction.setDescription(SettingLabels.getOnOffLabels()[(PrefHelper.isGroupLastOn(context)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10088L));
            }

            selectedAction = findActionById(10092L);
            if (selectedAction != null) {
                selectedAction.setDescription(SettingLabels.getOnOffLabels()[(PrefHelper.isGroupFavOn(context)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10092L));
            }

            selectedAction = findActionById(10093L);
            if (selectedAction != null) {
                selectedAction.setDescription(SettingLabels.getOnOffLabels()[(PrefHelper.isGroupHideOn(context)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10093L));
            }

            selectedAction = findActionById(10087L);
            if (selectedAction != null) {
                selectedAction.setDescription(SettingLabels.getOnOffLabels()[(PrefHelper.isGroupSourceOn(context)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10087L));
            }

            selectedAction = findActionById(10091L);
            if (selectedAction != null) {
                selectedAction.setDescription(SettingLabels.getOnOffLabels()[(PrefHelper.isGroupGroupsOn(context)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10091L));
            }

            selectedAction = findActionById(10089L);
            if (selectedAction != null) {
                selectedAction.setDescription(String.valueOf(PrefHelper.getGroupLastCount(context)));
                notifyActionChanged(findActionPositionById(10089L));
            }

            refreshActions(actionIds);
        }

        /**
         * Asks for the number of last channels to keep; values above 100 ask again.
         */
        public final void showCountInput(Context context) {
            DialogHelper.showInputDialog(context,

                    context.getString(R.string.setting_interface_channels_grouplast_count_title),
                    context.getString(R.string.setting_interface_channels_grouplast_count_title_description),
                    "",
                    context.getResources().getString(R.string.save),
                    context.getResources().getString(R.string.cancel),
                    PrefHelper.getGroupLastCount(getActivity()).toString(),
                    InputType.TYPE_CLASS_NUMBER,
                    new DialogHelper.SingleInputCallback() {

                        @Override
                        public void onInput(String input) {

                            try {
                                int count = Integer.parseInt(input);

                                if (count <= 100) {
                                    PrefHelper.setGroupLastCount(context, count);

                                    findActionById(10089L).setDescription(PrefHelper.getGroupLastCount(context).toString());

                                    notifyActionChanged(findActionPositionById(10089L));
                                } else
                                    showCountInput(context);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public boolean isValid(String input) {
                            return true;
                        }
                    }
            );
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_interface_screens_content_description);
        }
    }

    /**
     * Channels settings
     */
    public static class ChannelsSettingsFragment extends BaseGuidedFragment2 {

        public int[] actionIds = {10086};

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            Context context = getActivity();
            GuidedActionStylist actionsStylist = (GuidedActionStylist) getGuidedActionsStylist();

            actions.add(ApplicationBase.createBackAction(context));
            actions.add(ApplicationBase.createExitAction(context));

            if (AppConfig.isScreensEnabled()) {

                actions.add(new GuidedAction.Builder(context)

                        .id(10085L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_screens))
                        .title(getResources().getString(R.string.setting_interface_screens_title))
                        .description(getResources().getString(R.string.setting_interface_screens_title_description))
                        .hasNext(true)

                        .build());

                actionsStylist.setActionOptions(10085, AppConfig2.screensOptions());

            }

            actions.add(new GuidedAction.Builder(context)

                    .id(10084L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_channels1))
                    .title(getResources().getString(R.string.setting_interface_channels_groupcontrol_title))
                    .description(getResources().getString(R.string.setting_interface_channels_groupcontrol_title_description))
                    .hasNext(true)

                    .build());


            if (AppConfig.isChannelsButtonEnabled()) {
                actions.add(new GuidedAction.Builder(context)

                        .id(10086L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_channels1))
                        .title(getResources().getString(R.string.setting_interface_channels_button_title))
                        .description(getResources().getString(R.string.setting_interface_channels_button_title_description))
                        .hasNext(true)

                        .build());

                actionsStylist.setActionOptions(10086, AppConfig2.channelsButtonOptions());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {

            return new GuidanceStylist.Guidance(getString(R.string.setting_interface_channels_title),
                    getString(R.string.setting_interface_channels_title_description),
                    getString(R.string.setting_interface_screens_settings_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_menu_dots_channels));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {

            if (super.handleAction(action))
                return;

            final Context context = getActivity();
            ToggleDialog toggleDialog = null;

            switch ((int) action.getId()) {

                case 10084:

                    ActionIconFragment.add(getFragmentManager(), new ChannelGroupsFragment());
                    break;

                case 10085:

                    ActionIconFragment.add(getFragmentManager(), new ScreensFragment());
                    break;

                case 10086:

                    toggleDialog = ToggleDialog.create(getResources().getString(R.string.setting_interface_channels_title),
                            getResources().getString(R.string.setting_interface_channels_button_title),
                            getResources().getString(R.string.setting_interface_channels_button_title_description),
                            getResources().getString(R.string.setting_interface_channels_button_content_description),
                            R.drawable.ic_menu_dots_channels1, null, PrefHelper.isChannelsButtonOn(context), null);

                    toggleDialog.setResultListener((i, bundle) -> PrefHelper.setChannelsButtonOn(context, (i == 0)));

                    break;

            }

            if (toggleDialog != null)
                ActionIconFragment.add(getFragmentManager(), toggleDialog);
        }

        @Override
        public void onResume() {
            super.onResume();
            FragmentActivity context = getActivity();

            GuidedAction selectedAction = findActionById(10086L);
            if (selectedAction != null) {
                selectedAction.setDescription(SettingLabels.getOnOffLabels()[(PrefHelper.isChannelsButtonOn(context)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10086L));
            }

            refreshActions(actionIds);
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_interface_channels_content_description);
        }
    }

    /**
     * Extra settings
     */
    public static class ExtraSettingsFragment extends BaseGuidedFragment2 {

        public int[] actionIds = {10079, 10081, 10082, 10083};

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            Context context = getActivity();
            GuidedActionStylist actionsStylist = (GuidedActionStylist) getGuidedActionsStylist();

            actions.add(ApplicationBase.createBackAction(context));
            actions.add(ApplicationBase.createExitAction(context));

            if (AppConfig.isPartitionsWizardEnabled()) {
                actions.add(new GuidedAction.Builder(context)

                        .id(10079L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_wizard2))
                        .title(getResources().getString(R.string.setting_interface_main_partitions_wizard_title))
                        .hasNext(true)
                        .enabled(true)

                        .build());

                actionsStylist.setActionOptions(10079, AppConfig2.partitionsWizardOptions());

            }

            if (AppConfig.isBrowserPartitionEnabled() && AppConfig.isBrowserEnabled()) {
                actions.add(new GuidedAction.Builder(context)

                        .id(10081L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_browser2))
                        .title(getResources().getString(R.string.setting_interface_main_partitions_browser_title))
                        .hasNext(true)
                        .enabled(true)

                        .build());

                actionsStylist.setActionOptions(10081, AppConfig2.browserOptions());

            }

            if (AppConfig.isBrowserPartitionEnabled() && AppConfig.isHelperEnabled()) {
                actions.add(new GuidedAction.Builder(context)

                        .id(10082L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_browserhelp2))
                        .title(getResources().getString(R.string.setting_interface_main_partitions_helper_title))
                        .hasNext(true)
                        .enabled(true)

                        .build());

                actionsStylist.setActionOptions(10081, AppConfig2.helperOptions());

            }

            if (AppConfig.isSettingsEnabled()) {
                actions.add(new GuidedAction.Builder(context)

                        .id(10083L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_settings_inverse2))
                        .title(getResources().getString(R.string.setting_interface_main_partitions_settings_title))
                        .hasNext(true)
                        .enabled(false)

                        .build());

                actionsStylist.setActionOptions(10083, AppConfig2.settingsOptions());

            }


            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {

            return new GuidanceStylist.Guidance(getString(R.string.setting_interface_main_extra_title),
                    getString(R.string.setting_interface_main_extra_title_description),
                    getString(R.string.setting_interface_main_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_screens_main_sections));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {

            if (super.handleAction(action))
                return;

            final Context context = getActivity();
            ToggleDialog toggleDialog = null;

            switch ((int) action.getId()) {

                case 10079:

                    toggleDialog = ToggleDialog.create(getResources().getString(R.string.setting_interface_main_partitions_title),
                            getResources().getString(R.string.setting_interface_main_partitions_wizard_title),
                            getResources().getString(R.string.setting_interface_main_partitions_wizard_title_description),
                            getResources().getString(R.string.setting_interface_main_partitions_wizard_content_description),
                            R.drawable.ic_menu_dots_wizard2, null, PrefHelper.isPartitionsWizardOn(context), null);

                    toggleDialog.setResultListener((i, bundle) -> PrefHelper.setPartitionsWizardOn(context, (i == 0)));

                    break;

                case 10081:

                    toggleDialog = ToggleDialog.create(getResources().getString(R.string.setting_interface_main_partitions_title),
                            getResources().getString(R.string.setting_interface_main_partitions_browser_title),
                            getResources().getString(R.string.setting_interface_main_partitions_browser_title_description),
                            getResources().getString(R.string.setting_interface_main_partitions_browser_content_description),
                            R.drawable.ic_menu_dots_browser2, null, PrefHelper.isBrowserOn(context), null);

                    toggleDialog.setResultListener((i, bundle) -> PrefHelper.setBrowserOn(context, (i == 0)));

                    break;

                case 10082:

                    toggleDialog = ToggleDialog.create(getResources().getString(R.string.setting_interface_main_partitions_title),
                            getResources().getString(R.string.setting_interface_main_partitions_helper_title),
                            getResources().getString(R.string.setting_interface_main_partitions_helper_title_description),
                            getResources().getString(R.string.setting_interface_main_partitions_helper_content_description),
                            R.drawable.ic_menu_dots_browserhelp2, null, PrefHelper.isHelperOn(context), null);

                    toggleDialog.setResultListener((i, bundle) -> PrefHelper.setHelperOn(context, (i == 0)));

                    break;

                case 10083:

                    toggleDialog = ToggleDialog.create(getResources().getString(R.string.setting_interface_main_partitions_title),
                            getResources().getString(R.string.setting_interface_main_partitions_settings_title),
                            getResources().getString(R.string.setting_interface_main_partitions_settings_title_description),
                            getResources().getString(R.string.setting_interface_main_partitions_settings_content_description),
                            R.drawable.ic_menu_dots_settings_inverse2, null, PrefHelper.isSettingsOn(context), null);

                    toggleDialog.setResultListener((i, bundle) -> PrefHelper.setSettingsOn(context, (i == 0)));

                    break;

            }

            if (toggleDialog != null)
                ActionIconFragment.add(getFragmentManager(), toggleDialog);
        }

        @Override
        public void onResume() {
            super.onResume();
            FragmentActivity context = getActivity();

            GuidedAction selectedAction = findActionById(10079L);
            if (selectedAction != null) {
                selectedAction.setDescription(SettingLabels.getOnOffLabels()[(PrefHelper.isPartitionsWizardOn(context)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10079L));
            }

            selectedAction = findActionById(10081L);
            if (selectedAction != null) {
                selectedAction.setDescription(SettingLabels.getOnOffLabels()[(PrefHelper.isBrowserOn(context)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10081L));
            }

            selectedAction = findActionById(10082L);
            if (selectedAction != null) {
                selectedAction.setDescription(SettingLabels.getOnOffLabels()[(PrefHelper.isHelperOn(context)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10082L));
            }

            selectedAction = findActionById(10083L);
            if (selectedAction != null) {
                selectedAction.setEnabled(false);
                selectedAction.setDescription(SettingLabels.getOnOffLabels()[(PrefHelper.isSettingsOn(context)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10083L));
            }

            refreshActions(actionIds);
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_interface_main_extra_content_description);
        }
    }
}
