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

public class InterfaceSettingsFragment extends BaseGuidedFragment2 {

    public int[] itemIds = {10016, 10017, 10003, 10008, 10005, 10024, 10009, 10013, 10006, 10037, 10034};

    public static class IconToggleFragment extends BaseGuidedFragment2 {

        public int[] actionIds = {10046, 10047, 10048, 10049};

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(getString(R.string.setting_interface_infoicon_title),
                    getString(R.string.setting_interface_infoicon_title_description),
                    getString(R.string.setting_interface_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_interface_icons));
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            FragmentActivity context = getActivity();

            actions.add(ApplicationBase.createLeadingAction(context));
            actions.add(ApplicationBase.createSecondaryAction(context));

            ActionsStylist stylist = (ActionsStylist) getGuidedActionsStylist();

            if(AppConfig.isShowDecoder()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10046)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showdecoder))
                        .title(getString(R.string.setting_interface_showdecodername_title))
                        .description(getString(R.string.setting_interface_showdecodername_title_description))
                        .hasNext(true).build());
                stylist.setOptions(10046, AppConfig2.getDecoderOptions());
            }

            if(AppConfig.isShowCatchup()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10047)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showcatchup))
                        .title(getString(R.string.setting_interface_showcatchupicon_title))
                        .description(getString(R.string.setting_interface_showcatchupicon_title_description))
                        .hasNext(true).build());

                stylist.setOptions(10047, AppConfig2.getCatchupOptions());
            }

            if(AppConfig.isVip()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10048)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showaudio))
                        .title(getString(R.string.setting_interface_showaudioicon_title))
                        .description(getString(R.string.setting_interface_showaudioicon_title_description))
                        .hasNext(true).build());

                stylist.setOptions(10048, AppConfig2.getAudioOptions());
            }

            if(AppConfig.isShowParentControl()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10049)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showparentcontrol))
                        .title(getString(R.string.setting_interface_showparentcontrol_title))
                        .description(getString(R.string.setting_interface_showparentcontrol_title_description))
                        .hasNext(true).build());

                stylist.setOptions(10049, AppConfig2.getParentControlOptions());
            }

            if(AppConfig.isShowExtraIcons()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10050)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showsubtitle))
                        .title(getString(R.string.setting_interface_showsubtitleicon_title))
                        .description(getString(R.string.setting_interface_showsubtitleicon_title_description))
                        .hasNext(true).build());

                stylist.setOptions(10050, AppConfig2.getToggleOptions());
            }

            if(AppConfig.isShowExtraIcons()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10051)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showteletext))
                        .title(getString(R.string.setting_interface_showteletexticon_title))
                        .description(getString(R.string.setting_interface_showteletexticon_title_description))
                        .hasNext(true).build());

                stylist.setOptions(10051, AppConfig2.getToggleOptions());
            }

            if (AppConfig.isShowExtraIcons()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10052)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showaction))
                        .title(getString(R.string.setting_interface_showactionicon_title))
                        .description(getString(R.string.setting_interface_showactionicon_title_description))
                        .hasNext(true).build());

                stylist.setOptions(10052, AppConfig2.getToggleOptions());
            }

            if(AppConfig.isShowExtraIcons()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10053)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showads))
                        .title(getString(R.string.setting_interface_showadsicon_title))
                        .description(getString(R.string.setting_interface_showadsicon_title_description))
                        .hasNext(true).build());

                stylist.setOptions(10053, AppConfig2.getToggleOptions());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if(super.handleAction(action)) return;

            final Context context = getActivity();

            // Option 0 turns the icon on, any other option turns it off
            switch ((int) action.getId()) {
                case 10046: {
                    SettingsOptionAction settingsAction = SettingsOptionAction.create(
                            getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showdecodername_title),
                            getResources().getString(R.string.setting_interface_showdecodername_title_description),
                            getResources().getString(R.string.setting_interface_showdecodername_content_description),
                            R.drawable.ic_guideaction_showdecoder,
                            null,
                            PrefHelper.isDecoderEnabled(context),
                            null);
                    settingsAction.setOnOptionSelectedListener(new SettingsOptionAction.ToggleListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle payload) {
                            PrefHelper.setDecoderEnabled(context, option == 0);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), settingsAction);
                }
                break;
                case 10047: {
                    SettingsOptionAction settingsAction = SettingsOptionAction.create(
                            getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showcatchupicon_title),
                            getResources().getString(R.string.setting_interface_showcatchupicon_title_description),
                            getResources().getString(R.string.setting_interface_showcatchupicon_content_description),
                            R.drawable.ic_guideaction_showcatchup,
                            null,
                            PrefHelper.isCatchupEnabled(context),
                            null);
                    settingsAction.setOnOptionSelectedListener(new SettingsOptionAction.ToggleListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle payload) {
                            PrefHelper.setCatchupEnabled(context, option == 0);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), settingsAction);
                }
                break;
                case 10048: {
                    SettingsOptionAction settingsAction = SettingsOptionAction.create(
                            getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showaudioicon_title),
                            getResources().getString(R.string.setting_interface_showaudioicon_title_description),
                            getResources().getString(R.string.setting_interface_showaudioicon_content_description),
                            R.drawable.ic_guideaction_showaudio,
                            null,
                            PrefHelper.isAudioEnabled(context),
                            null);
                    settingsAction.setOnOptionSelectedListener(new SettingsOptionAction.ToggleListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle payload) {
                            PrefHelper.setAudioEnabled(context, option == 0);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), settingsAction);
                }
                break;
                case 10049: {
                    SettingsOptionAction settingsAction = SettingsOptionAction.create(
                            getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showparentcontrol_title),
                            getResources().getString(R.string.setting_interface_showparentcontrol_title_description),
                            getResources().getString(R.string.setting_interface_showparentcontrol_content_description),
                            R.drawable.ic_guideaction_showparentcontrol,
                            null,
                            PrefHelper.isParentControlEnabled(context),
                            null);
                    settingsAction.setOnOptionSelectedListener(new SettingsOptionAction.ToggleListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle payload) {
                            PrefHelper.setParentControlEnabled(context, option == 0);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), settingsAction);
                }
                break;
                case 10050: {
                    SettingsOptionAction settingsAction = SettingsOptionAction.create(
                            getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showsubtitleicon_title),
                            getResources().getString(R.string.setting_interface_showsubtitleicon_title_description),
                            getResources().getString(R.string.setting_interface_showsubtitleicon_content_description),
                            R.drawable.ic_guideaction_showsubtitle,
                            null,
                            PrefHelper.isSubtitleEnabled(context),
                            null);
                    settingsAction.setOnOptionSelectedListener(new SettingsOptionAction.ToggleListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle payload) {
                            PrefHelper.setSubtitleEnabled(context, option == 0);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), settingsAction);
                }
                break;
                case 10051: {
                    SettingsOptionAction settingsAction = SettingsOptionAction.create(
                            getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showteletexticon_title),
                            getResources().getString(R.string.setting_interface_showteletexticon_title_description),
                            getResources().getString(R.string.setting_interface_showteletexticon_content_description),
                            R.drawable.ic_guideaction_showteletext,
                            null,
                            PrefHelper.isTeletextEnabled(context),
                            null);
                    settingsAction.setOnOptionSelectedListener(new SettingsOptionAction.ToggleListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle payload) {
                            PrefHelper.setTeletextEnabled(context, option == 0);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), settingsAction);
                }
                break;
                case 10052: {
                    SettingsOptionAction settingsAction = SettingsOptionAction.create(
                            getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showactionicon_title),
                            getResources().getString(R.string.setting_interface_showactionicon_title_description),
                            getResources().getString(R.string.setting_interface_showactionicon_content_description),
                            R.drawable.ic_guideaction_showaction,
                            null,
                            PrefHelper.isActionEnabled(context),
                            null);
                    settingsAction.setOnOptionSelectedListener(new SettingsOptionAction.ToggleListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle payload) {
                            PrefHelper.setActionEnabled(context, option == 0);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), settingsAction);
                }
                break;
                case 10053: {
                    SettingsOptionAction settingsAction = SettingsOptionAction.create(
                            getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showadsicon_title),
                            getResources().getString(R.string.setting_interface_showadsicon_title_description),
                            getResources().getString(R.string.setting_interface_showadsicon_content_description),
                            R.drawable.ic_guideaction_showads,
                            null,
                            PrefHelper.isAdsEnabled(context),
                            null);
                    settingsAction.setOnOptionSelectedListener(new SettingsOptionAction.ToggleListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle payload) {
                            PrefHelper.setAdsEnabled(context, option == 0);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), settingsAction);
                }
                break;
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            showStatusText(R.string.setting_interface_infoicon_content_description);
        }

        @Override
        public void onResume() {
            super.onResume();

            final Context context = getActivity();
            GuidedAction action;

            action = findActionById(10046);
            if (action != null) {
                action.setDescription(DefaultValues.getToggleLabels()[PrefHelper.isDecoderEnabled(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10046));
            }

            action = findActionById(10047);
            if (action != null) {
                action.setDescription(DefaultValues.getToggleLabels()[PrefHelper.isCatchupEnabled(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10047));
            }

            action = findActionById(10048);
            if (action != null) {
                action.setDescription(DefaultValues.getToggleLabels()[PrefHelper.isAudioEnabled(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10048));
            }

            action = findActionById(10049);
            if (action != null) {
                action.setDescription(DefaultValues.getToggleLabels()[PrefHelper.isParentControlEnabled(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10049));
            }

            action = findActionById(10050);
            if (action != null) {
                action.setDescription(DefaultValues.getToggleLabels()[PrefHelper.isSubtitleEnabled(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10050));
            }

            action = findActionById(10051);
            if (action != null) {
                action.setDescription(DefaultValues.getToggleLabels()[PrefHelper.isTeletextEnabled(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10051));
            }

            action = findActionById(10052);
            if (action != null) {
                action.setDescription(DefaultValues.getToggleLabels()[PrefHelper.isActionEnabled(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10052));
            }

            action = findActionById(10053);
            if (action != null) {
                action.setDescription(DefaultValues.getToggleLabels()[PrefHelper.isAdsEnabled(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10053));
            }

            updateActionStates(actionIds);
        }
    }

}
