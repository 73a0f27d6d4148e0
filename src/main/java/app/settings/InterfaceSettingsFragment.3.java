package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

// Settings screen whose title, icon and content description depend on the "mode" argument.
public class InterfaceSettingsFragment extends BaseGuidedFragment2 {

    public int[] mainActionIds = new int[]{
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
    public Pair<String[], String[]> angleOptions;
    public float[] scaleValues;
    public String[] scaleLabels;

    public String[] priorityKeys;
    public String[] priorityLabels;

    public int[] extraActionIds;

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();

        if (findActionById(10018L) != null) {
            int index = ArrayHelper.indexOf(priorityKeys, PrefHelper.getPriorityKey(activity), 0);

            findActionById(10018L).setDescription(priorityLabels[index]);
            notifyActionChanged(findActionPositionById(10018L));
        }

        // Yes/no labels: index 0 when the option is on, 1 when it is off
        GuidedAction channel_name = findActionById(10003L);
        if (channel_name != null) {
            channel_name.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isOption10003(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10003L));
        }

        GuidedAction ac = findActionById(10005L);
        if (ac != null) {
            ac.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isOption10005(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10005L));
        }

        ac = findActionById(10033L);
        if (ac != null) {
            ac.setDescription(getString(R.string.setting_region_epglocal_title_description));
            notifyActionChanged(findActionPositionById(10033L));
        }

        GuidedAction gsa = findActionById(10013L);
        if (gsa != null) {
            int i = ArrayHelper.indexOf(scaleValues, PrefHelper.getScaleValue(activity), 0);
            gsa.setDescription(scaleLabels[i]);
            notifyActionChanged(findActionPositionById(10013L));
        }

        ac = findActionById(10006L);
        if (ac != null) {
            ac.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isOption10006(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10006L));
        }

        ac = findActionById(10002L);
        if (ac != null) {
            ac.setDescription(PrefHelper.getMediaPlayer(activity).getFullNameMediaPlayer(activity));
            notifyActionChanged(findActionPositionById(10002L));
        }

        ac = findActionById(10007L); // aspect
        if (ac != null) {
            ac.setDescription(AspectMode.getAspectName(activity, PrefHelper.getAspectValue(activity)));
            notifyActionChanged(findActionPositionById(10007L));
        }

        ac = findActionById(10008L);
        if (ac != null && AppConfig.isSpecialVisible()) {
            ac.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isOption10008(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10008L));
        }

        ac = findActionById(10009L);
        if (ac != null) {
            ac.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isOption10009(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10009L));
        }

        ac = findActionById(10034L);
        if (ac != null) {
            ac.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isOption10034(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10034L));
        }
        ac = findActionById(10017L);
        if (ac != null) {
            ac.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isOption10017(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10017L));
        }

        ac = findActionById(10011L);
        if (ac != null) {
            ac.setDescription(PrefHelper.getOptionText10011(activity));
            notifyActionChanged(findActionPositionById(10011L));
        }
        ac = findActionById(10014L);
        if (ac != null) {
            int itemIndex = ArrayHelper.indexOf(angleOptions.first, PrefHelper.getAngleKey(activity), 0);
            ac.setDescription(angleOptions.second[itemIndex]);
            notifyActionChanged(findActionPositionById(10014L));
        }

        ac = findActionById(10016L);
        if (ac != null) {
            ac.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isOption10016(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10016L));
        }

        ac = findActionById(10024L);
        if (ac != null) {
            ac.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isOption10024(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10024L));
        }

        ac = findActionById(10026L);
        if (ac != null) {
            ac.setDescription(PrefHelper.getOptionText10026(activity));
            notifyActionChanged(findActionPositionById(10026L));
        }

        ac = findActionById(10035L);
        if (ac != null) {
            ac.setDescription(PrefHelper.getOptionText10035(getActivity()));
            notifyActionChanged(findActionPositionById(10035L));
        }

        ac = findActionById(10037L);
        if (ac != null) {
            ac.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isOption10037(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10037L));
        }

        ac = findActionById(10036L);
        if (ac != null) {
            ac.setDescription(PrefHelper.premium(getActivity()));
            notifyActionChanged(findActionPositionById(10036L));
        }

        updateActions(mainActionIds);
        updateSpecialAction();
    }

    @Override
    public void onStart() {
        super.onStart();
        setContentDescription(getModeContentDescription());
    }

    public final String getModeDescription() {
        Context context = getActivity();
        switch (getArguments().getInt("mode", 100000)) {
            case 100011:
                return getResources().getString(R.string.setting_player_title_description);
            case 100010:
                return getResources().getString(R.string.setting_interface_title_description);
            case 100013:
                return getResources().getString(R.string.setting_region_title_description);
            case 100012:
                return  getResources().getString(R.string.setting_navigation_title_description);
            case 100016:
                return getResources().getString(R.string.setting_data_title_description);
        }

        return context.getResources().getString(R.string.setting_base_title_description);
    }

    public final String getModeTitle() {
        Context context = getActivity();
        switch (getArguments().getInt("mode", 100000)) {
            case 100011:
                return getResources().getString(R.string.setting_player_title);
            case 100010:
                return getResources().getString(R.string.setting_interface_title);
            case 100013:
                return getResources().getString(R.string.setting_region_title);
            case 100012:
                return getResources().getString(R.string.setting_navigation_title);
            case 100016:
                return getResources().getString(R.string.setting_data_title);
        }

        return context.getResources().getString(R.string.setting_base_title);
    }

    public final void updateSpecialAction() {
        FragmentActivity activity = getActivity();
        if (isAdded() && activity != null) {
            setActionState(10019L, true, false);
        }
    }

    public final Drawable getModeIcon() {
        FragmentActivity activity = getActivity();
        switch (getArguments().getInt("mode", 100000)) {
            case 100011:
                return AppCompatResources.getDrawable(activity, R.drawable.ic_settings_player);
            case 100010:
                return AppCompatResources.getDrawable(activity, R.drawable.ic_settings_interface);
            case 100013:
                return AppCompatResources.getDrawable(activity, R.drawable.ic_settings_region);
            case 100012:
                return AppCompatResources.getDrawable(activity, R.drawable.ic_settings_navigation);
            case 100016:
                return AppCompatResources.getDrawable(activity, R.drawable.ic_settings_data);
        }

        return AppCompatResources.getDrawable(activity, R.drawable.ic_settings_base);
    }

    public final int getModeContentDescription() {
        int mode;
        mode = getArguments().getInt("mode", 100000);
        switch (mode) {
            case 100011:
                return R.string.setting_player_content_description;
            case 100010:
                return R.string.setting_interface_content_description;
            case 100013:
                return R.string.setting_region_content_description;
            case 100012:
                return R.string.setting_navigation_content_description_;
            case 100016:
                return R.string.setting_data_content_description;
        }

        return R.string.setting_base_content_description;
    }

    public static String getPriorityLabel(Context context, String key) {
        String result = key;

        if (context != null) {
            switch (key) {
                case "bycatchup":
                    return context.getString(R.string.setting_interface_depthepg_priority_archive);

                case "byepg":
                    return context.getString(R.string.setting_interface_depthepg_priority_epg);

                case "byperiod":
                    return context.getString(R.string.setting_interface_depthepg_priority_manual);

                case "bybigger":
                    return context.getString(R.string.setting_interface_depthepg_priority_max);

                case "bysmaller":
                    return context.getString(R.string.setting_interface_depthepg_priority_min);

                default:
            }
        }
        return result;
    }

    public static ArrayList<String> getPriorityLabelsWithoutPeriod(Context context) {
        ArrayList<String> labels = new ArrayList<>();

        if (context != null) {
            labels.add(context.getString(R.string.setting_interface_depthepg_priority_archive));

            labels.add(context.getString(R.string.setting_interface_depthepg_priority_manual));
            labels.add(context.getString(R.string.setting_interface_depthepg_priority_max));
            labels.add(context.getString(R.string.setting_interface_depthepg_priority_min));
        }

        return labels;
    }

    public static ArrayList<String> getAngleLabels(Context context) {
        ArrayList<String> labels = new ArrayList<>();

        if (context != null) {
            labels.add(context.getString(R.string.setting_interface_angle_top));
            labels.add(context.getString(R.string.setting_interface_angle_bottom));

            labels.add(context.getString(R.string.setting_interface_angle_right));
            labels.add(context.getString(R.string.setting_interface_angle_left));

            labels.add(context.getString(R.string.setting_interface_angle_center));

            labels.add(context.getString(R.string.setting_interface_angle_top_right));
            labels.add(context.getString(R.string.setting_interface_angle_top_left));

            labels.add(context.getString(R.string.setting_interface_angle_bottom_right));
            labels.add(context.getString(R.string.setting_interface_angle_bottom_left));
        }

        return labels;
    }

    public static class EpgNextSettingsFragment extends BaseGuidedFragment2 {

        public int[] nextActionIds = new int[]{
                10111,
                10112,
        };

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleAction(action)) {
                return;
            }

            Context activity = getActivity();
            int id = (int)action.getId();
            switch (id) {
                case 10111: {
                    ToggleDialog toggleDialog = ToggleDialog.create(
                            getResources().getString(R.string.setting_interface_showepg_next_title),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_channel_title),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_channel_title_description),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_content_description),
                            R.drawable.ic_guideaction_depth_epg,
                            null,
                            PrefHelper.isNextChannelEnabled(activity),
                            null);
                    // Choice 0 means "on"
                    toggleDialog.setCallback((result, extra) -> {
                        PrefHelper.setNextChannelEnabled(activity, result == 0);
                    });
                    ActionIconFragment.add(getFragmentManager(), toggleDialog);
                    break;
                }
                case 10112: {
                    ToggleDialog toggleDialog = ToggleDialog.create(
                            getResources().getString(R.string.setting_interface_showepg_next_title),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_info_title),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_info_title_description),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_content_description),
                            R.drawable.ic_guideaction_depth_epg,
                            null,
                            PrefHelper.isNextInfoEnabled(activity),
                            null);
                    toggleDialog.setCallback((result, extra) -> {
                        PrefHelper.setNextInfoEnabled(activity, result == 0);
                    });
                    ActionIconFragment.add(getFragmentManager(), toggleDialog);
                    break;
                }
            }
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getString(R.string.setting_interface_showepg_next_title),
                    getString(R.string.setting_interface_showepg_next_title_description),
                    getString(R.string.setting_interface_depthepg_title),
                    AppCompatResources.getDrawable(getActivity(),R.drawable.ic_guideaction_depth_epg)
            );
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            FragmentActivity activity = getActivity();
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setCheckMode(0);

            actions.add(ApplicationBase.createBackAction(activity));
            actions.add(ApplicationBase.createCloseAction(activity));

            if (AppConfig.isNextChannelVisible()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(10111L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg))
                        .title(getResources().getString(R.string.setting_interface_showepg_nextepg_channel_title))
                        .description(getResources().getString(R.string.setting_interface_showepg_nextepg_channel_title_description))
                        .hasNext(AppConfig.isNextChannelAvailable())
                        .enabled(AppConfig.isNextChannelAvailable())
                        .build()
                );
                stylist.setSubActionIds(10111, AppConfig2.getChannelSubActions());
            }

            if (AppConfig.isNextInfoVisible()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(10112L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg))
                        .title(getResources().getString(R.string.setting_interface_showepg_nextepg_info_title))
                        .description(getResources().getString(R.string.setting_interface_showepg_nextepg_info_title_description))
                        .hasNext(AppConfig.isNextInfoAvailable())
                        .enabled(AppConfig.isNextInfoAvailable())
                        .build()
                );
                stylist.setSubActionIds(10112, AppConfig2.getInfoSubActions());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();

            setContentDescription(R.string.setting_interface_showepg_next_content_description);
        }

        @Override
        public void onResume() {
            super.onResume();
            refreshDescriptions();
        }

        public final void refreshDescriptions() {
            FragmentActivity activity = getActivity();
            GuidedAction action = findActionById(10111L);
            if (action != null) {
                action.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isNextChannelEnabled(activity)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10111L));
            }

            action = findActionById(10112L);
            if (action != null) {
                action.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isNextInfoEnabled(activity)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10112L));
            }

            updateActions(nextActionIds);
        }
    }

    public static class EpgDepthSettingsFragment extends BaseGuidedFragment2 {
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleAction(action)) {
                return;
            }

            Context context = getActivity();
            int id = (int)action.getId();
            switch (id) {
                case 10109: {
                    ToggleDialog td = ToggleDialog.create(
                            getString(R.string.setting_interface_depthepgfuture_title),
                            getResources().getString(R.string.setting_interface_depthepg_priority_title),
                            getResources().getString(R.string.setting_interface_depthepg_priority_title_description),
                            getResources().getString(R.string.setting_interface_depthepg_priority_content_description),
                            R.drawable.ic_guideaction_depth_epg_future,
                            null,
                            InterfaceSettingsFragment.getPriorityLabels(context).toArray(new String[InterfaceSettingsFragment.getPriorityLabels(context).size()]),
                            null,
                            null,
                            Integer.valueOf(InterfaceSettingsFragment.getPriorityKeys(context).indexOf(PrefHelper.getPriority(context))),
                            null);
                    td.setCallback((result, extra) -> {
                        PrefHelper.setDepthEpgPriority(context, (String) InterfaceSettingsFragment.getPriorityKeys(context).get(result));
                        refreshDescriptions();
                    });
                    ActionIconFragment.add(getFragmentManager(), td);
                    break;
                }
                case 10110: {
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.setting_interface_depthepgfuture_title),
                            context.getString(R.string.setting_interface_depthepg_period_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            String.valueOf(PrefHelper.getDepthEpgPeriodMs(context) / (1000 * 60 * 60)),
                            InputType.TYPE_CLASS_NUMBER,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String input) {
                                    try {
                                        long period = Long.parseLong(input); // hours
                                        PrefHelper.setDepthEpgPeriodMs(context, period * 60 * 60 * 1000 / 1000);
                                        EpgDepthSettingsFragment.refresh(EpgDepthSettingsFragment.this);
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
                            });
                    break;
                }
            }
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getString(R.string.setting_interface_depthepgfuture_title),
                    getString(R.string.setting_interface_depthepgfuture_title_description),
                    getString(R.string.setting_interface_depthepg_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_depth_epg_future)
            );
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            FragmentActivity context = getActivity();
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setCheckMode(1);
            stylist.setSubActionIds(0, new int[]{10109});
            actions.add(ApplicationBase.createBackAction(context));
            actions.add(ApplicationBase.createCloseAction(context));

            if (AppConfig.isPriorityVisible()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10109L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_depth_epg_future))
                        .title(getResources().getString(R.string.setting_interface_depthepg_priority_title))
                        .hasNext(AppConfig.isPriorityAvailable())
                        .enabled(AppConfig.isPriorityAvailable())
                        .build()
                );
                stylist.setSubActionIds(10109, AppConfig2.getPrioritySubActions());
            }

            if (AppConfig.isPeriodVisible()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10110L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_depth_epg_future))
                        .title(getResources().getString(R.string.setting_interface_depthepg_period_title))
                        .enabled(AppConfig.isPeriodAvailable())
                        .build()
                );
                stylist.setSubActionIds(1, new int[]{10110});
                stylist.setSubActionIds(10110, AppConfig2.getPeriodSubActions());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();

            setContentDescription(R.string.setting_interface_depthepgfuture_content_description);
        }

        @Override
        public void onResume() {
            super.onResume();
            refreshDescriptions();
        }

        public final void refreshDescriptions() {
            FragmentActivity activity = getActivity();
            GuidedAction action = findActionById(10110L);
            if (action != null) {
                action.setDescription(String.valueOf(PrefHelper.getDepthEpgPeriodMs(activity) / (1000 * 60 * 60)));
                notifyActionChanged(findActionPositionById(10110L));
            }

            action = findActionById(10109L);
            if (action != null) {
                action.setDescription(InterfaceSettingsFragment.getPriorityLabel(activity, PrefHelper.getPriority(activity)));
                notifyActionChanged(findActionPositionById(10109L));
            }
        }

        public static void refresh(EpgDepthSettingsFragment fragment) {
            fragment.refreshDescriptions();
        }
    }
}
