package app.settings;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import java.util.List;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class InterfaceSettingsFragment extends BaseGuidedFragment {
    public int actionIds[] = {10016, 10017, 10003, 10008, 10005, 10024, 10009, 10013, 10006, 10037, 10034};

    static public class DepthEpgPastFragment extends BaseGuidedFragment {

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();

            final GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();
            stylist.setActionsMode(1);
            stylist.setSubActions(0, new int[]{10107});

            actions.add(ApplicationBase.createBackAction(activity));
            actions.add(ApplicationBase.createHomeAction(activity));

            if (AppConfig.isDepthEpgPastAvailable()) {
                final GuidedAction depthEpgPastAction = new GuidedAction.Builder(activity).id(10107L).
                        icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg_past)).
                        title(getResources().getString(R.string.setting_interface_depthepg_priority_title)).
                        hasNext(AppConfig.isDepthEpgPastEnabled()).enabled(AppConfig.isDepthEpgPastEnabled()).build();
                actions.add(depthEpgPastAction);
                final boolean isChecked = ActionCheckStates.isDepthEpgPriority();
                stylist.setActionChecked(10107, isChecked);
            }

            if (AppConfig.isDepthEpgPeriodAvailable()) {
                final GuidedAction depthEpgPeriodAction = new GuidedAction.Builder(activity).id(10108L).
                        icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg_past)).
                        title(getResources().getString(R.string.setting_interface_depthepg_period_title)).
                        enabled(AppConfig.isDepthEpgPeriodEnabled()).build();
                actions.add(depthEpgPeriodAction);
                stylist.setSubActions(1, new int[]{10108});
                final boolean isChecked = ActionCheckStates.isDepthEpgPeriodChecked();
                stylist.setActionChecked(10108, isChecked);
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(final Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getString(R.string.setting_interface_depthepgpast_title),
                    getString(R.string.setting_interface_depthepgpast_title_description),
                    getString(R.string.setting_interface_depthepg_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_depth_epg_past)
            );
        }

        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleActionClick(action))  {
                return;
            }

            final Context context = getActivity();
            switch ((int) action.getId()) {
                case 10107:
                    final String[] titles = InterfaceSettingsFragment.getCatchupModeLabels(context).toArray(
                            new String[InterfaceSettingsFragment.getCatchupModeLabels(context).size()]);
                    final int checkedItem = InterfaceSettingsFragment.getCatchupModes(context).indexOf(PrefHelper.getCatchupMode(context));
                    final ToggleDialog toggleDialog = ToggleDialog.newInstance(getString(R.string.setting_interface_depthepgpast_title),
                            getResources().getString(R.string.setting_interface_depthepg_priority_title),
                            getResources().getString(R.string.setting_interface_depthepg_priority_title_description),
                            getResources().getString(R.string.setting_interface_depthepg_priority_content_description),
                            R.drawable.ic_guideaction_depth_epg_past,
                            null,
                            titles,
                            null, null, checkedItem, null);
                    toggleDialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onSelected(int itemIndex, Bundle params) {
                            final String selectedCatchupMode = InterfaceSettingsFragment.getCatchupModes(context).get(itemIndex);
                            PrefHelper.setCatchupMode(context, selectedCatchupMode);
                            updateDescriptions();
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(),  toggleDialog);
                    break;
                case 10108:
                    DialogHelper.showInputDialog(context, context.getString(R.string.setting_interface_depthepgpast_title),
                            context.getString(R.string.setting_interface_depthepg_period_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            String.valueOf(PrefHelper.getDepthEpgPeriod(context) / 3600000L),
                            2,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String result) {
                                    try {
                                        // Hours entered by the user, stored in seconds
                                        final long newPeriod = Long.parseLong(result) * 3600000L / 1000L;
                                        final long oldPeriod = PrefHelper.getDepthEpgPeriod(context) / 1000L;
                                        // A longer period reloads the EPG, unless reloading is manual
                                        if (newPeriod > oldPeriod && !PrefHelper.isDepthEpgPeriodManual(context)) {
                                            EpgDatabaseHelper.getInstance(context);
                                            EpgDatabaseHelper.reloadEpg(DepthEpgPastFragment.this.getActivity());
                                        }
                                        PrefHelper.setDepthEpgPeriod(context, newPeriod);
                                        refresh(DepthEpgPastFragment.this);
                                    } catch (Exception e) {
                                        e.printStackTrace(); // Catch parse integer errors
                                    }
                                }

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
            }
        }

        static public void refresh(final DepthEpgPastFragment depthEpgPastFragmente) {
            depthEpgPastFragmente.updateDescriptions();
        }

        @Override
        public void onResume() {
            super.onResume();
            updateDescriptions();
        }

        @Override
        public void onStart() {
            super.onStart();
            applyContentDescription(R.string.setting_interface_depthepgpast_content_description);
        }

        public final void updateDescriptions() {
            final FragmentActivity activity = getActivity();
            {
                final GuidedAction action = findActionById(10108L);
                if(null != action) {
                    action.setDescription(String.valueOf(PrefHelper.getDepthEpgPeriod(activity) /  3600000L));
                    notifyActionChanged(findActionPositionById(10108L));
                }
            }
            {
                final GuidedAction action = findActionById(10107L);
                if (null != action) {
                    action.setDescription(InterfaceSettingsFragment.describeCatchupMode(activity, PrefHelper.getCatchupMode(activity)));
                    notifyActionChanged(findActionPositionById(10107L));
                }
            }
        }
    }

    static public class DepthEpgFragment extends BaseGuidedFragment {
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();
            final GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();
            stylist.setActionsMode(1);
            stylist.setSubActions(0, new int[]{10103});
            stylist.setSubActions(0, new int[]{10104});
            actions.add(ApplicationBase.createBackAction(activity));
            actions.add(ApplicationBase.createHomeAction(activity));

            if (AppConfig.isDepthEpgAvailable()) {
                final GuidedAction action = new GuidedAction.Builder(activity).id(10103L).
                        icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg_past)).
                        title(getResources().getString(R.string.setting_interface_depthepgpast_title)).
                        hasNext(AppConfig.isDepthEpgEnabled()).enabled(AppConfig.isDepthEpgEnabled()).build();
                actions.add(action);
                final boolean isChecked = ActionCheckStates.isDepthEpgChecked();
                stylist.setActionChecked(10103, isChecked);
            }

            if (AppConfig.isDepthEpgFutureAvailable()) {
                final GuidedAction action = new GuidedAction.Builder(activity).id(10104L).
                        icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg_future)).
                        title(getResources().getString(R.string.setting_interface_depthepgfuture_title)).
                        hasNext(AppConfig.isDepthEpgFutureEnabled()).enabled(AppConfig.isDepthEpgFutureEnabled()).build();
                actions.add(action);
                final boolean isChecked = ActionCheckStates.isDepthEpgFutureChecked();
                stylist.setActionChecked(10104, isChecked);
            }

            if (AppConfig.isEpgSlicingAvailable()) {
                final GuidedAction action = new GuidedAction.Builder(activity).id(10105L).
                        icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_epg_slicing)).
                        title(getResources().getString(R.string.setting_interface_epgslicing_title)).
                        enabled(AppConfig.isEpgSlicingEnabled()).build();
                actions.add(action);
                stylist.setSubActions(1, new int[]{10105});
                final boolean isChecked = ActionCheckStates.isEpgSlicingChecked();
                stylist.setActionChecked(10105, isChecked);
            }

            if (AppConfig.isShowEpgNextAvailable() || AppConfig.isShowEpgNextEnabled()) {
                final GuidedAction action = new GuidedAction.Builder(activity).id(10106L).
                        icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg)).
                        title(getResources().getString(R.string.setting_interface_showepg_next_title)).
                        hasNext(true).enabled(true).build();
                actions.add(action);
                final boolean isChecked = AppConfig.isShowEpgNextAvailable() || AppConfig.isShowEpgNextEnabled();
                stylist.setActionChecked(10106, isChecked);
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getString(R.string.setting_interface_depthepg_title),
                    getString(R.string.setting_interface_depthepg_title_description),
                    getString(R.string.setting_interface_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_depth_epg)
            );
        }

        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleActionClick(action)) {
                return;
            }

            final Context context = getActivity();
            switch ((int) action.getId()) {
                case 10103:
                    ActionIconFragment.add(getFragmentManager(),  new DepthEpgPastFragment());
                    break;
                case 10104:
                    ActionIconFragment.add(getFragmentManager(),  new EpgDepthSettingsFragment());
                    break;
                case 10105:
                    DialogHelper.showInputDialog(context, context.getString(R.string.setting_interface_epgslicing_title),
                            context.getString(R.string.setting_interface_epgslicing_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            String.valueOf(PrefHelper.getEpgSlicingMs(context) / 60000L),
                            2,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String result) {
                                    try {
                                        // Minutes entered by the user, stored in seconds
                                        final long value = Long.parseLong(result);
                                        PrefHelper.setEpgSlicingSeconds(context, value * 60000L  / 1000L);
                                        DepthEpgFragment.this.onResume();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
                case 10106:
                    ActionIconFragment.add(getFragmentManager(),  new EpgNextSettingsFragment());
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            final FragmentActivity activity = getActivity();
            findActionById(10103L);
            {
                final GuidedAction action = findActionById(10105L);
                if (null != action) {
                    action.setDescription(String.valueOf(PrefHelper.getEpgSlicingMs(activity) / 60000L));
                    notifyActionChanged(findActionPositionById(10105L));
                }
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            applyContentDescription(R.string.setting_interface_depthepg_content_description);
        }
    }

    static public class FontSettingsFragment extends BaseGuidedFragment {
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();
            final GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();
            actions.add(ApplicationBase.createBackAction(activity));
            actions.add(ApplicationBase.createHomeAction(activity));

            if (AppConfig.isInterfaceFontsAvailable()  || AppConfig.isInterfaceFontsEnabled()) {
                final GuidedAction action = new GuidedAction.Builder(activity).id(10096L).
                        icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_interface)).
                        title(getResources().getString(R.string.setting_interface_fonts_interface_title)).
                        description(getResources().getString(R.string.setting_interface_fonts_interface_title_description)).
                        hasNext(true).build();
                actions.add(action);
                boolean isChecked = ActionCheckStates.isInterfaceFontsChecked() || ActionCheckStates.isInterfaceFontsSynced();
                stylist.setActionChecked(10096, isChecked);
            }

            if (AppConfig.isTitleFontsAvailable()  || AppConfig.isTitleFontsEnabled()) {
                final GuidedAction action = new GuidedAction.Builder(activity).id(10097L).
                        icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_interface)).
                        title(getResources().getString(R.string.setting_interface_fonts_title_title)).
                        description(getResources().getString(R.string.setting_interface_fonts_title_title_description)).
                        hasNext(true).build();
                actions.add(action);
                boolean isChecked = ActionCheckStates.isTitleFontsChecked() || ActionCheckStates.isTitleFontsSynced();
                stylist.setActionChecked(10096, isChecked);
            }

            if (AppConfig.isSubtitleFontsAvailable()  || AppConfig.isSubtitleFontsEnabled()) {
                final GuidedAction action = new GuidedAction.Builder(activity).id(10098L).
                        icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_interface)).
                        title(getResources().getString(R.string.setting_interface_fonts_subtitle_title)).
                        description(getResources().getString(R.string.setting_interface_fonts_subtitle_title_description)).
                        hasNext(true).build();
                actions.add(action);
                boolean isChecked = ActionCheckStates.isSubtitleFontsChecked() || ActionCheckStates.isSubtitleFontsSynced();
                stylist.setActionChecked(10096, isChecked);
            }

            if (AppConfig.isDescTitleFontsAvailable()  || AppConfig.isDescTitleFontsEnabled()) {
                final GuidedAction action = new GuidedAction.Builder(activity).id(10099L).
                        icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_description)).
                        title(getResources().getString(R.string.setting_interface_fonts_desctitle_title)).
                        description(getResources().getString(R.string.setting_interface_fonts_desctitle_title_description)).
                        hasNext(true).build();
                actions.add(action);
                boolean isChecked = ActionCheckStates.isDescTitleFontsChecked() || ActionCheckStates.isDescTitleFontsSynced();
                stylist.setActionChecked(10096, isChecked);
            }

            if (AppConfig.isDescriptionWideAvailable()  || AppConfig.isDescriptionUppercaseAvailable()) {
                final GuidedAction action = new GuidedAction.Builder(activity).id(10100L).
                        icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_description)).
                        title(getResources().getString(R.string.setting_interface_fonts_description_title)).
                        description(getResources().getString(R.string.setting_interface_fonts_description_title_description)).
                        hasNext(true).build();
                actions.add(action);
                boolean isChecked = ActionCheckStates.isDescriptionWideChecked() || ActionCheckStates.isDescUppercaseChecked();
                stylist.setActionChecked(10100, isChecked);
            }
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getString(R.string.setting_interface_fonts_title),
                    getString(R.string.setting_interface_fonts_title_description),
                    getString(R.string.setting_interface_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts)
            );
        }

        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleActionClick(action)) {
                return;
            }

            switch ((int) action.getId()) {
                case 10096:
                    ActionIconFragment.add(getFragmentManager(), new InterfaceFontsFragment());
                    break;
                case 10097:
                    ActionIconFragment.add(getFragmentManager(), new TitleFontsFragment());
                    break;
                case 10098:
                    ActionIconFragment.add(getFragmentManager(), new FontSettingsFragment.SubtitleFontsFragment());
                    break;
                case 10099:
                    ActionIconFragment.add(getFragmentManager(), new DescTitleFontsFragment());
                    break;
                case 10100:
                    ActionIconFragment.add(getFragmentManager(), new FontsDescriptionFragment());
                    break;
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            applyContentDescription(R.string.setting_interface_fonts_content_description);
        }

        static public class FontsDescriptionFragment extends BaseGuidedFragment {
            public int fontActionIds[] = {10101, 10102};

            @Override
            public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
                final FragmentActivity activity = getActivity();
                final GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();
                actions.add(ApplicationBase.createBackAction(activity));
                actions.add(ApplicationBase.createHomeAction(activity));

                if (AppConfig.isDescriptionUppercaseAvailable()) {
                    final GuidedAction action = new GuidedAction.Builder(activity).id(10101L).
                            icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_caps)).
                            title(getResources().getString(R.string.setting_interface_fonts_descriptionuppercase_title)).
                            hasNext(true).build();
                    actions.add(action);
                    stylist.setActionChecked(10101, ActionCheckStates.isDescUppercaseChecked());
                }

                if (AppConfig.isDescriptionWideAvailable()) {
                    final GuidedAction action = new GuidedAction.Builder(activity).id(10102L).
                            icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_register)).
                            title(getResources().getString(R.string.setting_interface_fonts_descriptionstylewide_title)).
                            hasNext(true).build();
                    actions.add(action);
                    stylist.setActionChecked(10102, ActionCheckStates.isDescriptionWideChecked());
                }
                super.onCreateActions(actions, savedInstanceState);
            }

            @NonNull
            @Override
            public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
                return new GuidanceStylist.Guidance(
                        getString(R.string.setting_interface_fonts_description_title),
                        getString(R.string.setting_interface_fonts_description_title_description),
                        getString(R.string.setting_interface_fonts_title),
                        AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts_description)
                );
            }

            @Override
            public void onGuidedActionClicked(final GuidedAction action) {
                if (super.handleActionClick(action)) {
                    return;
                }

                final Context context = getActivity();
                switch ((int) action.getId()) {
                    case 10101: {
                        final ToggleDialog toggleDialog = ToggleDialog.newBooleanInstance(
                                getResources().getString(R.string.setting_interface_fonts_description_title),
                                getResources().getString(R.string.setting_interface_fonts_descriptionuppercase_title),
                                getResources().getString(R.string.setting_interface_fonts_descriptionuppercase_title_description),
                                getResources().getString(R.string.setting_interface_fonts_descriptionuppercase_content_description),
                                R.drawable.ic_guideaction_fonts_caps,
                                null,
                                PrefHelper.isDescriptionUppercase(context),
                                null);
                        toggleDialog.setListener(new ToggleDialog.ToggleListener() {
                            @Override
                            public void onSelected(int itemIndex, Bundle params) {
                                PrefHelper.setDescriptionUppercase(context, itemIndex == 0);
                            }
                        });
                        ActionIconFragment.add(getFragmentManager(), toggleDialog);
                        break;
                    }
                    case 10102: {
                        final ToggleDialog toggleDialog = ToggleDialog.newBooleanInstance(
                                getResources().getString(R.string.setting_interface_fonts_description_title),
                                getResources().getString(R.string.setting_interface_fonts_descriptionstylewide_title),
                                getResources().getString(R.string.setting_interface_fonts_descriptionstylewide_title_description),
                                getResources().getString(R.string.setting_interface_fonts_descriptionstylewide_content_description),
                                R.drawable.ic_guideaction_fonts_register,
                                null,
                                PrefHelper.isDescriptionStyleWide(context),
                                null);
                        toggleDialog.setListener(new ToggleDialog.ToggleListener() {
                            @Override
                            public void onSelected(int itemIndex, Bundle params) {
                                PrefHelper.setDescriptionStyleWide(context, itemIndex == 0);
                            }
                        });
                        ActionIconFragment.add(getFragmentManager(), toggleDialog);
                        break;
                    }
                }
            }

            @Override
            public void onResume() {
                super.onResume();
                final FragmentActivity activity = getActivity();
                {
                    final GuidedAction action = findActionById(10101L);
                    if (null != action) {
                        action.setDescription(DefaultValues.getToggleLabels()[!PrefHelper.isDescriptionUppercase(activity) ? 1 : 0]);
                        notifyActionChanged(findActionPositionById(10101L));
                    }
                }
                {
                    final GuidedAction action = findActionById(10102L);
                    if (null != action) {
                        action.setDescription(DefaultValues.getToggleLabels()[!PrefHelper.isDescriptionStyleWide(activity) ? 1 : 0]);
                        notifyActionChanged(findActionPositionById(10102L));
                    }
                }
                updateActions(fontActionIds);
            }

            @Override
            public void onStart() {
                super.onStart();
                applyContentDescription(R.string.setting_interface_fonts_description_content_description);
            }
        }
    }

}
