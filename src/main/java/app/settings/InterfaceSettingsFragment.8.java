package app.settings;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.appcompat.content.res.AppCompatResources;
import android.util.Pair;
import java.util.List;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class InterfaceSettingsFragment extends BaseGuidedFragment2
{
    public Pair<String[], String[]> namesAndValues;
    public float[] floatValues;
    public int[] actionIds =
        {
            10016,
            10017,
            10003,
            10008,
            10005,
            10024,
            10009,
            10013,
            10006,
            10037,
            10034,
        };

    public static class ScreensSettingsFragment extends BaseGuidedFragment2
    {

        @Override
        public void onCreateActions(@androidx.annotation.NonNull List<GuidedAction> actions, Bundle savedInstanceState)
        {
            Context context = getActivity();
            GuidedActionStylist actionStylist = (GuidedActionStylist) getGuidedActionsStylist();

            actions.add(ApplicationBase.createBackAction(context));
            actions.add(ApplicationBase.createExitAction(context));

            // Loading title
            {
                GuidedAction.Builder builder = new GuidedAction.Builder(context)
                    .id(10066L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_screens))
                    .title(getResources().getString(R.string.setting_interface_loading_title))
                    .description(getResources().getString(R.string.setting_interface_loading_title_description))
                    .hasNext(true);

                actions.add(builder.enabled(true).build());
            }

            if (AppConfig.isMainMenuEnabled())
            {
                // Main menu style
                {
                    GuidedAction.Builder builder = new GuidedAction.Builder(context)
                        .id(10064L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_main))
                        .title(getResources().getString(R.string.setting_interface_main_title))
                        .description(getResources().getString(R.string.setting_interface_main_title_description))
                        .hasNext(true);

                    actions.add(builder.enabled(true).build());
                    actionStylist.setActionOptions(10064, AppConfig2.getMainMenuOptions());
                }
            }

            if (AppConfig.isChannelsEnabled())
            {
                // Channels menu style
                {
                    GuidedAction.Builder builder = new GuidedAction.Builder(context)
                        .id(10065L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_channels1))
                        .title(getResources().getString(R.string.setting_interface_channels_title))
                        .description(getResources().getString(R.string.setting_interface_channels_title_description))
                        .hasNext(true);

                    actions.add(builder.enabled(true).build());
                    actionStylist.setActionOptions(10065, AppConfig2.getChannelsOptions());
                }
            }
            super.onCreateActions(actions,savedInstanceState);
        }


        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState)
        {
            return new GuidanceStylist.Guidance(getString(R.string.setting_interface_screens_settings_title), getString(R.string.setting_interface_screens_settings_title_description),
                getString(R.string.setting_interface_title), AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_screens));
        }


        @Override
        public void onGuidedActionClicked(GuidedAction action)
        {
            if (super.handleBaseAction(action))
                return;

            getActivity();
            int actionId = (int) action.getId();
            switch (actionId)
            {
                case 10066:
                    GuidedStepHelper.add(getFragmentManager(), new LoadingSettingsFragment());
                    break;

                case 10064:
                    GuidedStepHelper.add(getFragmentManager(), new MainMenuSettingsFragment());
                    break;

                case 10065:
                    GuidedStepHelper.add(getFragmentManager(), new ChannelsSettingsFragment());
                    break;
            }
        }


        @Override
        public void onStart()
        {
            super.onStart();
            this.setContentDescription(R.string.setting_interface_screens_settings_content_description);
        }

    }

    public static class TransparentMenuFragment extends BaseGuidedFragment2
    {
        public int[] actionIds = new int[]
            {
            };

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState)
        {
            Context context = getActivity();
            GuidedActionStylist actionStylist = (GuidedActionStylist) getGuidedActionsStylist();

            actions.add(ApplicationBase.createBackAction(context));
            actions.add(ApplicationBase.createExitAction(context));

            // Transparency

            if (AppConfig.isTransparentMenuEnabled())
            {
                GuidedAction.Builder builder = new GuidedAction.Builder(context)
                    .id(1L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_transparentmenu))
                    .title(getResources().getString(R.string.setting_interface_transparentmenu_title))
                    .hasNext(true)
                    .editable(false);

                actions.add(builder.build());
                actionStylist.setActionOptions(1, AppConfig2.getTransparentMenuOptions());
            }

            super.onCreateActions(actions,savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState)
        {
            return new GuidanceStylist.Guidance(getString(R.string.setting_interface_transparent_title), getString(R.string.setting_interface_transparent_title_description),
                getString(R.string.setting_interface_title), AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_transparent));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action)
        {
            if (super.handleBaseAction(action))
                return;

            Context context = getActivity();
            int actionId = (int) action.getId();
            ToggleDialog toggleDialog;
            switch (actionId)
            {
                case 1:
                    toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_transparent_title),
                        getResources().getString(R.string.setting_interface_transparentmenu_title),
                        getResources().getString(R.string.setting_interface_transparentmenu_title_description),
                        getResources().getString(R.string.setting_interface_transparentmenu_content_description),
                        R.drawable.ic_guideaction_transparentmenu,
                        null,
                        StringUtils.getResourceString(context, MenuTransparency.getNameRes()),
                        null,
                        MenuTransparency.getIconRes(),
                        PrefHelper.getCurrentScreenMode(context).ordinal(),
                        null);
                    toggleDialog.setToggleListener(new ToggleDialog.ToggleListener()
                    {
                        @Override
                        public void onOptionSelected(int optionIndex, Bundle extras)
                        {
                            PrefHelper.setMenuTransparency(context, MenuTransparency.getInstance(optionIndex));
                        }
                    });
                    GuidedStepHelper.add(getFragmentManager(), toggleDialog);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onResume()
        {
            super.onResume();
            Context context = getActivity();

            if (findActionById(1L) != null)
            {
                findActionById(1L).setDescription(PrefHelper.getCurrentScreenMode(context).getName(context));
                notifyActionChanged(findActionPositionById(1L));
            }
            this.updateItems(actionIds);
        }


        @Override
        public void onStart()
        {
            super.onStart();
            this.setContentDescription(R.string.setting_interface_screens_content_description);
        }
    }

    public static class DateTimeSettingsFragment extends BaseGuidedFragment2
    {
        public int[] actionIds =
            {
                10060,
                10061,
            };

        @Override
        public void onCreateActions(@androidx.annotation.NonNull List<GuidedAction> actions, Bundle savedInstanceState)
        {
            Context context = getActivity();

            actions.add(ApplicationBase.createBackAction(context));
            actions.add(ApplicationBase.createExitAction(context));

            GuidedActionStylist actionStylist = (GuidedActionStylist) getGuidedActionsStylist();

            if (AppConfig.isShowDateEnabled())
            {
                actions.add(new GuidedAction.Builder(context)
                    .id(10060L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_datetime_showdate))
                    .title(getString(R.string.setting_interface_showextendedtime_title))
                    .description(getString(R.string.setting_interface_showextendedtime_title_description))
                    .hasNext(true)
                    .build());
                actionStylist.setActionOptions(10060, AppConfig2.getShowDateOptions());
            }

            if (AppConfig.isPlayerClockEnabled())
            {
                GuidedAction.Builder builder = new GuidedAction.Builder(context)
                    .id(10061L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_playerclock))
                    .title(getResources().getString(R.string.setting_interface_showextendedtime_playerclock_title))
                    .hasNext(true)
                    .editable(false);

                actions.add(builder.build());
                actionStylist.setActionOptions(10061, AppConfig2.getPlayerClockOptions());
            }

            if (AppConfig.isClockAngleEnabled())
            {
                GuidedAction.Builder builder = new GuidedAction.Builder(context)
                    .id(10062L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_datetime))
                    .title(getResources().getString(R.string.setting_interface_showextendedtime_playerclockangle_title))
                    .hasNext(true)
                    .editable(false);

                actions.add(builder.build());
                actionStylist.setActionOptions(10062, AppConfig2.getClockAngleOptions());
            }



            super.onCreateActions(actions,savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState)
        {
            return new GuidanceStylist.Guidance(getString(R.string.setting_interface_datetime_title), getString(R.string.setting_interface_datetime_title_description),
                getString(R.string.setting_interface_title), AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_datetime));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action)
        {
            if (super.handleBaseAction(action))
                return;

            Context context = getActivity();
            int actionId = (int) action.getId();
            ToggleDialog toggleDialog;
            switch (actionId)
            {
                case 10060:
                    toggleDialog = ToggleDialog.newBooleanInstance(getResources().getString(R.string.setting_interface_datetime_title),
                        getResources().getString(R.string.setting_interface_showextendedtime_title),
                        getResources().getString(R.string.setting_interface_showextendedtime_title_description),
                        getResources().getString(R.string.setting_interface_showextendedtime_content_description),
                        R.drawable.ic_guideaction_datetime_showdate,
                        null,
                        PrefHelper.isShowDateExtendedTime(context),
                        null);
                    toggleDialog.setToggleListener((optionIndex, extras) -> PrefHelper.setShowDateExtendedTime(context, optionIndex == 0));
                    GuidedStepHelper.add(getFragmentManager(), toggleDialog);
                    break;

                case 10061:
                    toggleDialog = ToggleDialog.newBooleanInstance(getResources().getString(R.string.setting_interface_datetime_title),
                        getResources().getString(R.string.setting_interface_showextendedtime_playerclock_title),
                        getResources().getString(R.string.setting_interface_showextendedtime_playerclock_title_description),
                        getResources().getString(R.string.setting_interface_showextendedtime_content_description),
                        R.drawable.ic_guideaction_playerclock,
                        null,
                        PrefHelper.isPlayerClockEnabled(context),
                        null);
                    toggleDialog.setToggleListener((optionIndex, extras) -> PrefHelper.setPlayerClockEnabled(context, optionIndex == 0));
                    GuidedStepHelper.add(getFragmentManager(), toggleDialog);
                    break;
                case 10062:
                    toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_datetime_title),
                        getResources().getString(R.string.setting_interface_showextendedtime_playerclockangle_title),
                        getResources().getString(R.string.setting_interface_showextendedtime_playerclockangle_title_description),
                        getResources().getString(R.string.setting_interface_showextendedtime_content_description),
                        R.drawable.ic_guideaction_datetime,
                        null,
                        InterfaceSettingsFragment.getClockAngleNames(context).toArray(new String[InterfaceSettingsFragment.getClockAngleNames(context).size()]),
                        null,
                        null,
                        InterfaceSettingsFragment.getClockAngleValues(context).indexOf(PrefHelper.getSelectedClockAngle(context)),
                        null);
                    toggleDialog.setToggleListener((optionIndex, extras) -> PrefHelper.setSelectedClockAngle(context, (String) InterfaceSettingsFragment.getClockAngleValues(context).get(optionIndex)));
                    GuidedStepHelper.add(getFragmentManager(), toggleDialog);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onResume()
        {
            super.onResume();
            Context context = getActivity();

            if (findActionById(10060L) != null)
            {
                findActionById(10060L).setDescription(DefaultValues.getTimeFormatLabels()[PrefHelper.isShowDateExtendedTime(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10060L));
            }

            if (findActionById(10061L) != null)
            {
                findActionById(10061L).setDescription(DefaultValues.getTimeFormatLabels()[PrefHelper.isPlayerClockEnabled(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10061L));
            }

            if (findActionById(10062L) != null
                && InterfaceSettingsFragment.getClockAngleValues(context).indexOf(PrefHelper.getSelectedClockAngle(context)) >= 0 && InterfaceSettingsFragment.getClockAngleNames(context).size() > InterfaceSettingsFragment.getClockAngleValues(context).indexOf(PrefHelper.getSelectedClockAngle(context)))
            {
                findActionById(10062L).setDescription((CharSequence) InterfaceSettingsFragment.getClockAngleNames(context).get(InterfaceSettingsFragment.getClockAngleValues(context).indexOf(PrefHelper.getSelectedClockAngle(context))));
                notifyActionChanged(findActionPositionById(10062L));
            }
            this.updateItems(actionIds);
        }


        @Override
        public void onStart()
        {
            super.onStart();
            this.setContentDescription(R.string.setting_interface_datetime_content_description);
        }
    }
}
