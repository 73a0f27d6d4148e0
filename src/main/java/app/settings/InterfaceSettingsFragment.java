package app.settings;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class InterfaceSettingsFragment extends BaseGuidedStepFragment {

    private static final String MODE = "mode";

    public static final String POS_TOP = "top";
    public static final String POS_BOTTOM = "bottom";
    public static final String POS_RIGHT = "right";
    public static final String POS_LEFT = "left";
    public static final String POS_CENTER = "center";
    public static final String POS_TOP_RIGHT = "topright";
    public static final String POS_TOP_LEFT = "topleft";
    public static final String POS_BOTTOM_RIGHT = "bottomright";
    public static final String POS_BOTTOM_LEFT = "bottomleft";

    public static final String CATCHUP_BY_CATCHUP_STR = "bycatchup";
    public static final String CATCHUP_BY_PERIOD_STR = "byperiod";
    public static final String CATCHUP_BY_BIGGER_STR = "bybigger";
    public static final String CATCHUP_BY_SMALLER_STR = "bysmaller";

    public static final String EPG_MODE_BY_EPG_STR = "byepg";
    public static final String EPG_MODE_BY_PERIOD_STR = "byperiod";
    public static final String EPG_MODE_BY_BIGGER_STR = "bybigger";
    public static final String EPG_MODE_BY_SMALLER_STR = "bysmaller";

    public float[] blackscreenDelays;
    public int[] blackscreenIcons;
    public String[] blackscreenTimeoutNames;
    public String[] blackscreenDescriptions;

    public String[] languageNames;
    public String[] languageValues;
    public int[] languageIcons;
    public Pair< String[], String[] > ageRatingNames;

    public int[] actionIds = {10016, 10017, 10003, 10008, 10005, 10024, 10009, 10013, 10006, 10037, 10034};

    public static InterfaceSettingsFragment newInstance(int mode) {
        InterfaceSettingsFragment fragment = new InterfaceSettingsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(MODE, mode);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static ArrayList< String > getPositions(Context context) {
        ArrayList< String > result = new ArrayList<>();
        if (context != null) {
            result.add(POS_TOP);
            result.add(POS_BOTTOM);
            result.add(POS_RIGHT);
            result.add(POS_LEFT);
            result.add(POS_CENTER);
            result.add(POS_TOP_RIGHT);
            result.add(POS_TOP_LEFT);
            result.add(POS_BOTTOM_RIGHT);
            result.add(POS_BOTTOM_LEFT);
        }
        return result;
    }

    public static ArrayList< String > getCatchupModes(Context context) {
        ArrayList< String > result = new ArrayList<>();
        if (context != null) {
            result.add(CATCHUP_BY_CATCHUP_STR);
            result.add(CATCHUP_BY_PERIOD_STR);
            result.add(CATCHUP_BY_BIGGER_STR);
            result.add(CATCHUP_BY_SMALLER_STR);
        }
        return result;
    }

    public static ArrayList< String > getEpgModes(Context context) {
        ArrayList< String > result = new ArrayList<>();
        if (context != null) {
            result.add(EPG_MODE_BY_EPG_STR);
            result.add(EPG_MODE_BY_PERIOD_STR);
            result.add(EPG_MODE_BY_BIGGER_STR);
            result.add(EPG_MODE_BY_SMALLER_STR);
        }
        return result;
    }

    public static ArrayList< String > getDepthEpgPriorities(Context context) {
        ArrayList< String > result = new ArrayList<>();
        if (context != null) {
            result.add(context.getString(R.string.setting_interface_depthepg_priority_epg));
            result.add(context.getString(R.string.setting_interface_depthepg_priority_manual));
            result.add(context.getString(R.string.setting_interface_depthepg_priority_max));
            result.add(context.getString(R.string.setting_interface_depthepg_priority_min));
        }
        return result;
    }

    @Override
    public void onCreateActions(@NonNull List< GuidedAction > actions, Bundle savedInstanceState) {
        final FragmentActivity context = getActivity();

        SettingsActionsStylist stylist = (SettingsActionsStylist) getGuidedActionsStylist();

        stylist.setActionType(1, new int[]{ 10015, 10026, 10036, 10035 });

        blackscreenDelays = new float[]{ 0.5f, 1f, 2f, 3f, 4f, 5f, 0f };

        blackscreenIcons = new int[]{
                R.drawable.ic_guideaction_blackscreen_05,
                R.drawable.ic_guideaction_blackscreen_1,
                R.drawable.ic_guideaction_blackscreen_2,
                R.drawable.ic_guideaction_blackscreen_3,
                R.drawable.ic_guideaction_blackscreen_4,
                R.drawable.ic_guideaction_blackscreen_5,
                R.drawable.ic_guideaction_blackscreen_off
        };

        blackscreenTimeoutNames = new String[]{
                getResources().getString(R.string.sec05),
                getResources().getString(R.string.sec1),
                getResources().getString(R.string.sec2),
                getResources().getString(R.string.sec3),
                getResources().getString(R.string.sec4),
                getResources().getString(R.string.sec5),
                getResources().getString(R.string.off)
        };

        blackscreenDescriptions = new String[]{
                getResources().getString(R.string.blackscreen_sec05_description),
                getResources().getString(R.string.blackscreen_sec1_description),
                getResources().getString(R.string.blackscreen_sec2_description),
                getResources().getString(R.string.blackscreen_sec3_description),
                getResources().getString(R.string.blackscreen_sec4_description),
                getResources().getString(R.string.blackscreen_sec5_description),
                getResources().getString(R.string.blackscreen_secOff_description)
        };

        ageRatingNames = AgeRating.getNames(context);

        languageNames = getResources().getStringArray(R.array.set_language);

        languageIcons = new int[]{
                R.drawable.ic_guideaction_lang_def,
                R.drawable.ic_guideaction_lang_eng,
                R.drawable.ic_guideaction_lang_rus,
                R.drawable.ic_guideaction_lang_ukr,
                R.drawable.ic_guideaction_lang_bul
        };

        languageValues = getResources().getStringArray(R.array.set_language_values);

        actions.add(ApplicationBase.headerAction(context));
        actions.add(ApplicationBase.subHeaderAction(context));

        // The "mode" argument selects which settings section is shown
        switch (getArguments().getInt(MODE, 100000)) {
            case 100010:
                if (AppConfig.showScreensSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10029L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_screens))
                                    .title(getResources().getString(R.string.setting_interface_screens_settings_title))
                                    .description(getResources().getString(R.string.setting_interface_screens_settings_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10029, SettingsMarks.isScreensMarked());
                }
                if (AppConfig.showThemeSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10001L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_interface_theme))
                                    .title(
                                            StringUtils.buildTitle(
                                                    SettingsMarks.isThemeMarked(),
                                                    SettingsMarks.getThemeTitleExtra(),
                                                    getResources().getString(R.string.setting_interface_theme_title)
                                            )
                                    )
                                    .description(getString(R.string.setting_interface_theme_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10001, SettingsMarks.isThemeMarked());
                }
                if (AppConfig.showTransparencySetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10030L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_transparent))
                                    .title(getString(R.string.setting_interface_transparent_title))
                                    .description(getString(R.string.setting_interface_transparent_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10030, SettingsMarks.isTransparencyMarked());
                }
                if (AppConfig.showDepthEpgSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10031L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_depth_epg))
                                    .title(getString(R.string.setting_interface_depthepg_title))
                                    .description(getString(R.string.setting_interface_depthepg_title_description))
                                    .hasNext(AppConfig.isDepthEpgAvailable())
                                    .enabled(AppConfig.isDepthEpgAvailable())
                                    .build()
                    );
                    stylist.setMarked(10031, SettingsMarks.isDepthEpgMarked());
                }
                if (AppConfig.showDateTimeSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10028L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_datetime))
                                    .title(getString(R.string.setting_interface_datetime_title))
                                    .description(getString(R.string.setting_interface_datetime_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10028, SettingsMarks.isDateTimeMarked());
                }
                if (AppConfig.showFontsSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10023L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts))
                                    .title(getString(R.string.setting_interface_fonts_title))
                                    .description(getString(R.string.setting_interface_fonts_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10023, SettingsMarks.isFontsMarked());
                }
                if (AppConfig.showInfoIconSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10025L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_interface_icons))
                                    .title(getString(R.string.setting_interface_infoicon_title))
                                    .description(getString(R.string.setting_interface_infoicon_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10025, SettingsMarks.isInfoIconMarked());
                }
                break;

            case 100011:
                if (AppConfig.showRestartChannelSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10034L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_relanchchannel))
                                    .title(getResources().getString(R.string.setting_player_restartchannel_title))
                                    .hasNext(true)
                                    .editable(false)
                                    .build()
                    );
                    stylist.setMarked(10034, SettingsMarks.isRestartChannelMarked());
                }
                if (AppConfig.showDecoderSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10002L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_decoder))
                                    .title(getResources().getString(R.string.setting_player_default_title))
                                    .editable(false)
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10002, SettingsMarks.isDecoderMarked());
                }
                if (AppConfig.showSoftAudioSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10024L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_ac3))
                                    .title(getResources().getString(R.string.setting_info_softaudio_title))
                                    .description(getResources().getString(R.string.setting_info_softaudio_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10024, SettingsMarks.isSoftAudioMarked());
                }
                if (AppConfig.showAspectRatioSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10007L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_aspectratio))
                                    .title(getResources().getString(R.string.setting_player_aspectdefault_title))
                                    .editable(false)
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10007, SettingsMarks.isAspectRatioMarked());
                }
                if (AppConfig.showScreenshotSetting()) {
                    if (AppConfig.isScreenshotSupported()) {
                        actions.add(
                                new GuidedAction.Builder(context)
                                        .id(10009L)
                                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_playerscreenshoot))
                                        .title(getResources().getString(R.string.setting_player_playerscreenshoot_title))
                                        .hasNext(true)
                                        .editable(false)
                                        .build()
                        );
                        stylist.setMarked(
                                10009,
                                SettingsMarks.isScreenshotMarked() && SettingsMarks.isScreenshotAvailable()
                        );
                    }
                }
                if (AppConfig.showBlackScreenSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10013L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_blackscreen))
                                    .title(getResources().getString(R.string.setting_player_blackscreen_title))
                                    .hasNext(true)
                                    .editable(false)
                                    .build()
                    );
                    stylist.setMarked(10013, SettingsMarks.isBlackScreenMarked());
                }
                if (AppConfig.showUserAgentSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10026L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_useragent))
                                    .title(getResources().getString(R.string.setting_player_useragent_title))
                                    .editable(false)
                                    .build()
                    );
                    stylist.setMarked(10026, SettingsMarks.isUserAgentMarked());
                }
                break;

            case 100012:
                if (AppConfig.showFocusGenreListSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10006L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_returntogrouplist))
                                    .title(getResources().getString(R.string.setting_interface_focusgenrelist_title))
                                    .hasNext(true)
                                    .editable(false)
                                    .build()
                    );
                    stylist.setMarked(10006, SettingsMarks.isFocusGenreListMarked());
                }
                if (AppConfig.showRemoteSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10012L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_remote))
                                    .title(getResources().getString(R.string.setting_navigation_remote_title))
                                    .description(getResources().getString(R.string.setting_navigation_remote_title_description))
                                    .editable(false)
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10012, SettingsMarks.isRemoteMarked());
                }
                break;

            case 100013:
                if (AppConfig.showCountrySetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10032L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_country))
                                    .title(getResources().getString(R.string.setting_region_country_title))
                                    .description(StringUtils.getRegionName(AppConfig.getWorldwideRegion()))
                                    .enabled(false)
                                    .build()
                    );
                    stylist.setMarked(10032, SettingsMarks.isCountryMarked());
                }
                if (AppConfig.showAppLanguageSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10018L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_language))
                                    .title(getResources().getString(R.string.setting_region_applanguage_title))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10018, SettingsMarks.isAppLanguageMarked());
                }
                if (AppConfig.showTimeZoneSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10011L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_timezone))
                                    .title(getResources().getString(R.string.setting_region_timezone_title))
                                    .description(PrefHelper.getTimeZoneName(context))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10011, SettingsMarks.isTimeZoneMarked());
                }
                if (AppConfig.showAgeLimitSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10014L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_agelimitsystem))
                                    .title(getResources().getString(R.string.setting_region_agelimit_title))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10014, SettingsMarks.isAgeLimitMarked());
                }
                if (AppConfig.showEpgLanguageSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10005L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_epglanguage))
                                    .title(getResources().getString(R.string.setting_region_epglanguage_title))
                                    .hasNext(true)
                                    .editable(false)
                                    .build()
                    );
                    stylist.setMarked(10005, SettingsMarks.isEpgLanguageMarked());
                }
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(10033L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_epglanguage))
                                .title(getResources().getString(R.string.setting_region_epglocal_title))
                                .hasNext(true)
                                .editable(false)
                                .build()
                );
                if (AppConfig.showNtpTimeSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10035L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_country))
                                    .title(R.string.setting_info_ntptime_title)
                                    .description(R.string.nodata)
                                    .enabled(AppConfig.isNtpTimeEnabled())
                                    .build()
                    );
                    stylist.setMarked(10035, SettingsMarks.isNtpTimeMarked());
                }
                if (AppConfig.showCheckConnectionSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10037L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_checkconnection))
                                    .title(R.string.checkconnection_gen_title)
                                    .description(R.string.nodata)
                                    .hasNext(true)
                                    .enabled(AppConfig.isCheckConnectionEnabled())
                                    .build()
                    );
                    stylist.setMarked(10037, SettingsMarks.isCheckConnectionMarked());
                }
                if (AppConfig.showCheckConnectionUrlSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10036L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_checkconnection))
                                    .title(R.string.checkconnection_title_url)
                                    .description(R.string.nodata)
                                    .enabled(AppConfig.isCheckConnectionUrlEnabled())
                                    .build()
                    );
                    stylist.setMarked(10036, SettingsMarks.isCheckConnectionUrlMarked());
                }
                break;

            case 100016:
                if (AppConfig.showDataRefreshSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10019L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_refresh))
                                    .title(getResources().getString(R.string.setting_data_refreshing_title))
                                    .description(getResources().getString(R.string.setting_data_refreshing_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10019, SettingsMarks.isDataRefreshMarked());
                }
                if (AppConfig.showParserSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10022L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_parsing))
                                    .title(getResources().getString(R.string.setting_data_parser_title))
                                    .description(getResources().getString(R.string.setting_data_parser_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10022, SettingsMarks.isParserMarked());
                }
                if (AppConfig.showDataClearSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10020L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_clear))
                                    .title(getResources().getString(R.string.setting_data_clear_title))
                                    .description(getResources().getString(R.string.setting_data_clear_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10020, SettingsMarks.isDataClearMarked());
                }
                if (AppConfig.showDataDeleteSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10021L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_clear_cache))
                                    .title(getResources().getString(R.string.setting_data_delete_title))
                                    .description(getResources().getString(R.string.setting_data_delete_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10021, SettingsMarks.isDataDeleteMarked());
                }
                break;

            default:
                if (AppConfig.showStartScreenSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10038L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_startscreen))
                                    .title(
                                            StringUtils.buildTitle(
                                                    SettingsMarks.isStartScreenMarked(),
                                                    SettingsMarks.getStartScreenTitleExtra(),
                                                    getResources().getString(R.string.setting_base_startscreen_title)
                                            )
                                    )
                                    .description(getResources().getString(R.string.setting_base_startscreen_title_description))
                                    .hasNext(true)
                                    .editable(false)
                                    .build()
                    );
                    stylist.setMarked(10038, SettingsMarks.isStartScreenMarked());
                }
                if (AppConfig.showStartOnBootSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10016L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_startonboot))
                                    .title(getResources().getString(R.string.setting_base_startonboot_title))
                                    .hasNext(true)
                                    .editable(false)
                                    .build()
                    );
                    stylist.setMarked(10016, SettingsMarks.isStartOnBootMarked());
                }
                if (AppConfig.showNavigationBarSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10017L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_navbar))
                                    .title(getResources().getString(R.string.setting_interface_hidenavigationbar_title))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10017, SettingsMarks.isNavigationBarMarked());
                }
                if (AppConfig.showVoiceSearchSetting() && DeviceInfo.isVoiceSearchAvailable(context)) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10003L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_voicesearch))
                                    .title(getResources().getString(R.string.setting_base_voicepreffer_title))
                                    .hasNext(true)
                                    .editable(false)
                                    .build()
                    );
                    stylist.setMarked(10003, SettingsMarks.isVoiceSearchMarked() && DeviceInfo.isVoiceSearchAvailable(context));
                }
                if (AppConfig.showWebBrowserSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10004L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_webbrowser))
                                    .title(getResources().getString(R.string.setting_base_webbrowser_title))
                                    .description(getResources().getString(R.string.setting_base_webbrowser_title_description))
                                    .hasNext(true)
                                    .editable(false)
                                    .build()
                    );
                    stylist.setMarked(10004, SettingsMarks.isWebBrowserMarked());
                }
                if (AppConfig.showMergeChannelsSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10008L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_mergechannels))
                                    .title(getResources().getString(R.string.setting_base_mergechannels_title))
                                    .hasNext(true)
                                    .editable(false)
                                    .build()
                    );
                    stylist.setMarked(10008, SettingsMarks.isMergeChannelsMarked());
                }
                if (AppConfig.showHttpTimeoutSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10015L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_timeout))
                                    .title(getResources().getString(R.string.setting_base_httptimeout_title))
                                    .description(PrefHelper.getHttpTimeout(context).toString())
                                    .editable(false)
                                    .build()
                    );
                    stylist.setMarked(10015, SettingsMarks.isVoiceSearchMarked());
                }
                break;
        }
        super.onCreateActions(actions, savedInstanceState);
    }

}
