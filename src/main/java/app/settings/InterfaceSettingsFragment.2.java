package app.settings;

import android.content.Context;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;

import team.anterra.player.ActivityMain;
import team.anterra.player.works.ConnectionLinkCheckerWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class InterfaceSettingsFragment extends BaseGuidedFragment2 {

    public String[] blackScreenNames;
    public String[] languageCodes;
    public Pair<String[], String[]> ageLimitOptions;
    public int[] languageIcons;
    public String[] blackScreenDescriptions;
    public float[] blackScreenValues;
    public int[] blackScreenIcons;
    public String[] countryNames;
    public int[] actionIds = {10016, 10017, 10003, 10008, 10005, 10024, 10009, 10013, 10006, 10037, 10034};

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(getTitle(), getDescription(), getString(R.string.setting_title), getIcon());
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (super.handleAction(action)) {
            return;
        }

        final Context context = getActivity();

        final int id = (int) action.getId();

        switch (id) {
            case 10001:
                ActionIconFragment.add(getFragmentManager(), RegionSettingsFragment.newInstance());
                break;
            case 10002: {
                final MediaPlayerType[] players = MediaPlayerType.getActiveListMediaPlayerId(new MediaPlayerType.Filter() {
                    @Override
                    public boolean accept(MediaPlayerType player) {
                        return PlayerChecker.isSupported(player);
                    }
                });
                final int currentOrdinal = PrefHelper.getMediaPlayer(context).ordinal();
                final String[] playerNames = new String[players.length];
                final String[] playerDescriptions = new String[players.length];
                final int[] playerIcons = new int[players.length];
                int currentIndex = 0;
                for (int i = 0; i < players.length; i++) {
                    final MediaPlayerType player = players[i];
                    playerNames[i] = player.getFullNameMediaPlayer(context);
                    playerDescriptions[i] = player.getDescriptionNameMediaPlayer(context);
                    if (player.ordinal() == currentOrdinal) {
                        currentIndex = i;
                    }
                    playerIcons[i] = player.getIconRes();
                }
                final ToggleDialog dialog = ToggleDialog.create(
                        getResources().getString(R.string.setting_player_title),
                        getResources().getString(R.string.setting_player_default_title),
                        getResources().getString(R.string.setting_player_default_title_description),
                        getResources().getString(R.string.setting_player_default_content_description),
                        R.drawable.ic_guideaction_decoder, null,
                        playerNames, playerDescriptions, playerIcons, currentIndex, null);
                dialog.setOnItemSelectedListener((selectedIndex, bundle) -> {
                    if (selectedIndex < players.length) {
                        PrefHelper.setMediaPlayer(context, players[selectedIndex]);
                        ActivityMain.restart(context);
                    }
                });
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            case 10003: {
                final ToggleDialog dialog = ToggleDialog.create(
                        getResources().getString(R.string.setting_base_title),
                        getResources().getString(R.string.setting_base_voicepreffer_title),
                        getResources().getString(R.string.setting_base_voicepreffer_title_description),
                        getResources().getString(R.string.setting_base_voicepreffer_content_description),
                        R.drawable.ic_guideaction_voicesearch, null,
                        PrefHelper.isVoiceSearchEnabled(context), null);
                dialog.setOnItemSelectedListener((selectedIndex, bundle) -> PrefHelper.setVoiceSearchEnabled(context, selectedIndex == 0));
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            case 10004:
                ActionIconFragment.add(getFragmentManager(), new RemoteNavigationFragment());
                break;
            case 10005: {
                final ToggleDialog dialog = ToggleDialog.create(
                        getResources().getString(R.string.setting_region_title),
                        getResources().getString(R.string.setting_region_epglanguage_title),
                        getResources().getString(R.string.setting_region_epglanguage_title_description),
                        getResources().getString(R.string.setting_region_epglanguage_content_description),
                        R.drawable.ic_guideaction_epglanguage, null,
                        PrefHelper.isEpgLanguageEnabled(context), null);
                dialog.setOnItemSelectedListener((selectedIndex, bundle) -> PrefHelper.setEpgLanguageEnabled(context, selectedIndex == 0));
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            case 10006: {
                final ToggleDialog dialog = ToggleDialog.create(
                        getResources().getString(R.string.setting_interface_title),
                        getResources().getString(R.string.setting_interface_focusgenrelist_title),
                        getResources().getString(R.string.setting_interface_focusgenrelist_title_description),
                        getResources().getString(R.string.setting_interface_focusgenrelist_content_description),
                        R.drawable.ic_settings_returntogrouplist, null,
                        PrefHelper.isFocusGenreList(context), null);
                dialog.setOnItemSelectedListener((selectedIndex, bundle) -> PrefHelper.setFocusGenreList(context, selectedIndex == 0));
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            case 10007: {
                final ToggleDialog dialog = ToggleDialog.create(
                        getResources().getString(R.string.setting_player_title),
                        getResources().getString(R.string.setting_player_aspectdefault_title),
                        getResources().getString(R.string.setting_player_aspectdefault_title_description),
                        getResources().getString(R.string.setting_player_aspectdefault_content_description),
                        R.drawable.ic_guideaction_aspectratio, null,
                        AspectMode.getAspectModeStringList(context),
                        AspectMode.getAspectModeDescriptionStringList(context),
                        AspectMode.getIconsRes(), PrefHelper.getAspectMode(context).ordinal(), null);
                dialog.setOnItemSelectedListener((selectedIndex, bundle) -> {
                    PrefHelper.setAspectMode(context, AspectMode.getInstance(selectedIndex));
                    ActivityMain.restartActivity(getActivity());
                });
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            case 10008: {
                final boolean mergeChannelsBefore = PrefHelper.isMergeChannels(context);
                final ToggleDialog dialog = ToggleDialog.create(
                        getResources().getString(R.string.setting_base_title),
                        getResources().getString(R.string.setting_base_mergechannels_title),
                        getResources().getString(R.string.setting_base_mergechannels_title_description),
                        getResources().getString(R.string.setting_base_mergechannels_content_description),
                        R.drawable.ic_guideaction_mergechannels, null,
                        PrefHelper.isMergeChannels(context), null);
                dialog.setOnItemSelectedListener((selectedIndex, bundle) -> {
                    // Only store the value when it actually changed
                    if (mergeChannelsBefore != (selectedIndex == 0)) {
                        PrefHelper.setMergeChannels(context, selectedIndex == 0);
                    }
                });
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            case 10009: {
                final ToggleDialog dialog = ToggleDialog.create(
                        getResources().getString(R.string.setting_player_title),
                        getResources().getString(R.string.setting_player_playerscreenshoot_title),
                        getResources().getString(R.string.setting_player_playerscreenshoot_title_description),
                        getResources().getString(R.string.setting_player_playerscreenshoot_content_description),
                        R.drawable.ic_guideaction_playerscreenshoot, null,
                        PrefHelper.isPlayerScreenshot(context), null);
                dialog.setOnItemSelectedListener((selectedIndex, bundle) -> PrefHelper.setPlayerScreenshot(context, selectedIndex == 0));
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            case 10011: {
                PrefHelper.clearSearchHistory(context);
                final TextInputFragment textInputFragment = TextInputFragment.newInstance();
                textInputFragment.setOnTextEnteredListener(new TextInputFragment.OnTextEnteredListener() {
                    @Override
                    public void onTextEntered(String enteredUrl) {
                        PrefHelper.setServerUrl(getActivity(), enteredUrl);
                    }
                });
                ActionIconFragment.add(getFragmentManager(), textInputFragment);
                break;
            }
            case 10012:
                ActionIconFragment.add(getFragmentManager(), new AboutFragment());
                break;
            case 10013: {
                final ToggleDialog dialog = ToggleDialog.create(
                        getResources().getString(R.string.setting_player_title),
                        getResources().getString(R.string.setting_player_blackscreen_title),
                        getResources().getString(R.string.setting_player_blackscreen_title_description),
                        getResources().getString(R.string.setting_player_blackscreen_content_description),
                        R.drawable.ic_guideaction_blackscreen, null,
                        blackScreenNames, blackScreenDescriptions, blackScreenIcons,
                        AppUtils.indexOf(blackScreenValues, PrefHelper.getBlackScreenLevel(context), 0), null);
                dialog.setOnItemSelectedListener((selectedIndex, bundle) -> PrefHelper.setBlackScreenLevel(context, blackScreenValues[selectedIndex]));
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            case 10014: {
                final Pair<String[], String[]> options = ageLimitOptions;
                final ToggleDialog dialog = ToggleDialog.create(
                        getResources().getString(R.string.setting_region_title),
                        getResources().getString(R.string.setting_region_agelimit_title),
                        getResources().getString(R.string.setting_region_agelimit_title_description),
                        getResources().getString(R.string.setting_region_agelimit_content_description),
                        R.drawable.ic_guideaction_agelimitsystem, null,
                        options.second,
                        AppUtils.indexOf(options.first, PrefHelper.getAgeLimit(context), 0), null);
                dialog.setOnItemSelectedListener((selectedIndex, bundle) -> PrefHelper.setAgeLimit(context, ageLimitOptions.first[selectedIndex]));
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            case 10015:
                DialogHelper.show(context,
                        context.getString(R.string.setting_base_httptimeout_title),
                        context.getString(R.string.setting_base_httptimeout_title_desctiption),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        PrefHelper.getHttpTimeout(getActivity()).toString(),
                        InputType.TYPE_CLASS_NUMBER, new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInputEntered(String input) {
                                try {
                                    int newHttpTimeout = Integer.parseInt(input);
                                    PrefHelper.setHttpTimeout(context, newHttpTimeout);
                                    findActionById(10015L).setDescription(PrefHelper.getHttpTimeout(context).toString());
                                    notifyActionChanged(findActionPositionById(10015L));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean isInputValid(String input) {
                                return true;
                            }
                        });
                break;
            case 10016: {
                final ToggleDialog dialog = ToggleDialog.create(
                        getResources().getString(R.string.setting_base_title),
                        getResources().getString(R.string.setting_base_startonboot_title),
                        getResources().getString(R.string.setting_base_startonboot_title_description),
                        getResources().getString(R.string.setting_base_startonboot_content_description),
                        R.drawable.ic_guideaction_startonboot, null,
                        PrefHelper.isStartOnBoot(context), null);
                dialog.setOnItemSelectedListener((selectedIndex, bundle) -> PrefHelper.setStartOnBoot(context, selectedIndex == 0));
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            case 10017: {
                final ToggleDialog dialog = ToggleDialog.create(
                        getResources().getString(R.string.setting_base_title),
                        getResources().getString(R.string.setting_interface_hidenavigationbar_title),
                        getResources().getString(R.string.setting_interface_hidenavigationbar_title_description),
                        getResources().getString(R.string.setting_interface_hidenavigationbar_content_description),
                        R.drawable.ic_guideaction_navbar, null,
                        PrefHelper.isHideNavigationBar(context), null);
                dialog.setOnItemSelectedListener((selectedIndex, bundle) -> PrefHelper.setHideNavigationBar(context, selectedIndex == 0));
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            case 10018: {
                final int index = AppUtils.indexOf(languageCodes, PrefHelper.getAppLanguage(context), 0);
                final ToggleDialog dialog = ToggleDialog.create(
                        getString(R.string.setting_region_title),
                        getString(R.string.setting_region_applanguage_title),
                        getString(R.string.setting_region_applanguage_title_description),
                        getString(R.string.setting_region_applanguage_content_description),
                        R.drawable.ic_guideaction_language, null,
                        getResources().getStringArray(R.array.set_language),
                        getResources().getStringArray(R.array.set_language_description),
                        languageIcons,
                        index > 0 ? index : 0, null);
                dialog.setOnItemSelectedListener((selectedIndex, bundle) -> {
                    PrefHelper.setAppLanguage(context, languageCodes[selectedIndex]);
                    DeviceInfo.applyLanguage(getActivity());
                });
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            case 10019:
                ActionIconFragment.add(getFragmentManager(), SourceLoader.newInstance());
                break;
            case 10020:
                ActionIconFragment.add(getFragmentManager(), DataSettingsFragment.newInstance());
                break;
            case 10021:
                ActionIconFragment.add(getFragmentManager(), DataClearFragment.newInstance());
                break;
            case 10022:
                ActionIconFragment.add(getFragmentManager(), AuroraServerSettingsFragment.newInstance());
                break;
            case 10023:
                ActionIconFragment.add(getFragmentManager(), new DateTimeSettingsFragment());
                break;
            case 10024: {
                final ToggleDialog dialog = ToggleDialog.create(
                        getResources().getString(R.string.setting_player_title),
                        getResources().getString(R.string.setting_info_softaudio_title),
                        getResources().getString(R.string.setting_info_softaudio_title_description),
                        getResources().getString(R.string.setting_info_softaudio_content_description),
                        R.drawable.ic_guideaction_ac3, null,
                        PrefHelper.isSoftAudio(context), null);
                dialog.setOnItemSelectedListener((selectedIndex, bundle) -> PrefHelper.setSoftAudio(context, selectedIndex == 0));
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            case 10025:
                ActionIconFragment.add(getFragmentManager(), new FontSettingsFragment());
                break;
            case 10026:
                DialogHelper.show(context,
                        context.getString(R.string.setting_player_useragent_title),
                        context.getString(R.string.setting_player_useragent_title_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        PrefHelper.getUserAgent(getActivity()),
                        InputType.TYPE_CLASS_TEXT, new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInputEntered(String input) {
                                PrefHelper.setUserAgent(getActivity(), input);
                                final String value = PrefHelper.getUserAgent(getActivity());
                                action.setDescription(TextUtils.isEmpty(value) ? getString(R.string.by_build) : value);
                                notifyActionChanged(findActionPositionById(10026L));
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean isInputValid(String input) {
                                return true;
                            }
                        });
                break;
            case 10028:
                ActionIconFragment.add(getFragmentManager(), new ScreensSettingsFragment());
                break;
            case 10029:
                ActionIconFragment.add(getFragmentManager(), new WebBrowserStep());
                break;
            case 10030:
                ActionIconFragment.add(getFragmentManager(), new UrlsFragment());
                break;
            case 10031:
                ActionIconFragment.add(getFragmentManager(), new InfoFragment());
                break;
            case 10033:
                ActionIconFragment.add(getFragmentManager(), BackupSettingsFragment.newInstance());
                break;
            case 10034: {
                final ToggleDialog dialog = ToggleDialog.create(
                        getResources().getString(R.string.setting_player_title),
                        getResources().getString(R.string.setting_player_restartchannel_title),
                        getResources().getString(R.string.setting_player_restartchannel_title_description),
                        getResources().getString(R.string.setting_player_restartchannel_content_description),
                        R.drawable.ic_settings_player, null,
                        PrefHelper.isRestartChannel(context), null);
                dialog.setOnItemSelectedListener((selectedIndex, bundle) -> PrefHelper.setRestartChannel(context, selectedIndex == 0));
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            case 10035:
                DialogHelper.show(context,
                        context.getString(R.string.setting_info_ntptime_title),
                        context.getString(R.string.setting_info_ntptime_title_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        PrefHelper.getNtpServer(getActivity()),
                        InputType.TYPE_CLASS_TEXT, new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInputEntered(String input) {
                                PrefHelper.setNtpServer(getActivity(), input);
                                action.setDescription(input);
                                notifyActionChanged(findActionPositionById(10035L));
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean isInputValid(String input) {
                                return true;
                            }
                        });
                break;
            case 10036:
                DialogHelper.show(context,
                        context.getString(R.string.checkconnection_title_url),
                        context.getString(R.string.checkconnection_title_url),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        PrefHelper.getCheckUrl(getActivity()), InputType.TYPE_CLASS_TEXT, new DialogHelper.SingleInputCallback() {
                            @Override
                            public boolean isInputValid(String input) {
                                if (!AppUtils.isValidUrl(input) && !input.isEmpty()) {
                                    ToastUtils.show(getActivity(), getString(R.string.toast_notvalid_url));
                                    return false;
                                }
                                return true;
                            }

                            @Override
                            public void onInputEntered(String input) {
                                // An empty value is accepted and clears the check address
                                if (AppUtils.isValidUrl(input) || input.isEmpty()) {
                                    PrefHelper.setCheckUrl(getActivity(), input);
                                    action.setDescription(input);
                                    notifyActionChanged(findActionPositionById(10036L));
                                    ConnectionLinkCheckerWork.check();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            case 10037: {
                final ToggleDialog dialog = ToggleDialog.create(
                        getResources().getString(R.string.setting_region_title),
                        getResources().getString(R.string.checkconnection_gen_title),
                        getResources().getString(R.string.checkconnection_gen_title_description),
                        getResources().getString(R.string.checkconnection_content_description),
                        R.drawable.ic_guideaction_checkconnection, null,
                        PrefHelper.getConnectionCheckSelection(context), null);
                dialog.setOnItemSelectedListener((selectedIndex, bundle) -> {
                    PrefHelper.setConnectionCheckEnabled(context, selectedIndex == 0);
                    if (selectedIndex == 0) {
                        ConnectionLinkCheckerWork.check();
                    } else {
                        ConnectionLinkCheckerWork.cancel(context);
                    }
                });
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            case 10038:
                ActionIconFragment.add(getFragmentManager(), ChannelBackupFragment.newInstance());
                break;
            default:
                break;
        }
    }

}
