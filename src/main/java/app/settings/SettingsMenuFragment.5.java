package app.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

import java.util.ArrayList;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class SettingsMenuFragment extends BaseGuidedFragment {
    public StringBuilder logBuilder;
    public DetailTask detailTask;
    // Shows the posted HTML text while the fragment is still attached.
    public Handler crashlytics = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (isAdded() && msg.obj != null) {
                showLog(Html.fromHtml(msg.obj.toString()));
            }
            return true;
        }
    });

    public class Row2 {
        public LineStyle style;
        public String text;

        public Row2(LineStyle style, String text) {
            this.style = style;
            this.text = text;
        }
    }

    public final void flushLog() {
        logBuilder.append("<br>");
        crashlytics.sendMessage(crashlytics.obtainMessage(1, 0, 0, logBuilder.toString()));
    }

    private static final int OVERVIEW_STYLE_HEADER = 3;
    private static final int OVERVIEW_STYLE_MODULE_HEADER = 4;
    private static final int OVERVIEW_STYLE_SUBMODULE_HEADER = 5;
    private static final int OVERVIEW_STYLE_LINE2 = 6;
    private static final int OVERVIEW_STYLE_LINE = 7;

    public ArrayList buildSettingsRows() {
        Context context = getActivity();
        final ArrayList rows = new ArrayList();


        rows.add(createHeaderRow(context.getString(R.string.build_param_screen_settings), OVERVIEW_STYLE_LINE));
        rows.add(createHeaderRow(context.getString(R.string.setting_title_row1), OVERVIEW_STYLE_LINE2));

        rows.add(createHeaderRow(context.getString(R.string.setting_base_title), OVERVIEW_STYLE_MODULE_HEADER));
        rows.add(createInfoLine(context, R.string.setting_base_webbrowserstopplayer_title, AppConfig2.optionWebBrowserStopPlayer()));
        rows.add(createInfoLine(context, R.string.setting_base_webbrowserhomepage_title, AppConfig2.optionWebBrowserHomePage()));
        rows.add(createInfoLine(context, R.string.setting_base_webbrowserhelperpage_title, AppConfig2.optionWebBrowserHelperPage()));
        rows.add(createInfoLine(context, R.string.setting_base_webbrowserdialog_title, AppConfig2.optionWebBrowserDialog()));
        rows.add(createHeaderRow(context.getString(R.string.setting_region_title), OVERVIEW_STYLE_MODULE_HEADER));
        rows.add(createInfoLine(context, R.string.setting_info_ntptime_title, AppConfig2.optionNtpTime()));
        rows.add(createInfoLine(context, R.string.checkconnection_gen_title, AppConfig2.optionCheckConnection()));
        rows.add(createInfoLine(context, R.string.checkconnection_title_url, AppConfig2.optionCheckConnectionUrl()));

        rows.add(createHeaderRow(context.getString(R.string.setting_interface_title), OVERVIEW_STYLE_MODULE_HEADER));
        rows.add(createHeaderRow(context.getString(R.string.setting_interface_screens_title), OVERVIEW_STYLE_SUBMODULE_HEADER));
        rows.add(createInfoLine(context, R.string.setting_interface_epglist_title, AppConfig2.optionEpgListScreen()));
        rows.add(createInfoLine(context, R.string.setting_interface_epgdetails_title, AppConfig2.optionEpgDetailsScreen()));
        rows.add(createHeaderRow(context.getString(R.string.setting_interface_depthepg_title), OVERVIEW_STYLE_SUBMODULE_HEADER));
        rows.add(createInfoLine(context, R.string.setting_interface_depthepg_title, AppConfig2.optionEpgDepth()));
        rows.add(createInfoLine(context, R.string.setting_interface_depthepgpast_title, AppConfig2.optionEpgDepthPast()));
        rows.add(createInfoLine(context, R.string.setting_interface_depthepg_priority_title_past, AppConfig2.optionEpgPriorityPast()));
        rows.add(createInfoLine(context, R.string.setting_interface_depthepg_period_title_past, AppConfig2.optionEpgPeriodPast()));
        rows.add(createInfoLine(context, R.string.setting_interface_depthepgfuture_title, AppConfig2.optionEpgDepthFuture()));
        rows.add(createInfoLine(context, R.string.setting_interface_depthepg_priority_title_future, AppConfig2.optionEpgPriorityFuture()));
        rows.add(createInfoLine(context, R.string.setting_interface_depthepg_period_title_future, AppConfig2.optionEpgPeriodFuture()));
        rows.add(createInfoLine(context, R.string.setting_interface_epgslicing_title, AppConfig2.optionEpgSlicing()));
        rows.add(createInfoLine(context, R.string.setting_interface_showepg_nextepg_channel_title, AppConfig2.optionNextEpgChannel()));
        rows.add(createInfoLine(context, R.string.setting_interface_showepg_nextepg_info_title, AppConfig2.optionNextEpgInfo()));

        String defaultLinesLevel2;

        rows.add(createHeaderRow(context.getString(R.string.setting_title_row2), OVERVIEW_STYLE_LINE2));

        rows.add(createHeaderRow(context.getString(R.string.setting_sources_title).toUpperCase(), OVERVIEW_STYLE_HEADER));

        defaultLinesLevel2 = AppConfig2.isChannelsModuleEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_channels), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isChannelsModuleEnabled() && AppConfig2.isChannelsBuildEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_channels_build), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeChannelsBuildSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeChannelsBuildActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isChannelsModuleEnabled() && AppConfig2.isChannelsCloudEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_channels_cloud), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeChannelsCloudSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeChannelsCloudActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isChannelsModuleEnabled() && AppConfig2.isChannelsUserEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_channels_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeChannelsUserSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeChannelsUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isEpgModuleEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_epg), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isEpgModuleEnabled() && AppConfig2.isEpgBuildEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_epg_build), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeEpgBuildSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeEpgBuildActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isEpgModuleEnabled() && AppConfig2.isEpgCloudEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_epg_cloud), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeEpgCloudSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeEpgCloudActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isEpgModuleEnabled() && AppConfig2.isEpgUserEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_epg_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeEpgUserSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeEpgUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isEpgModuleEnabled() && AppConfig2.isEpgDvbEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_epg_dvb), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeEpgDvbSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeEpgDvbActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isPiconsModuleEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_picons), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isPiconsModuleEnabled() && AppConfig2.isPiconsBuildEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_picons_build), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangePiconsBuildSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangePiconsBuildActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isPiconsModuleEnabled() && AppConfig2.isPiconsCloudEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_picons_cloud), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangePiconsCloudSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangePiconsCloudActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isPiconsModuleEnabled() && AppConfig2.isPiconsUserEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_picons_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangePiconsUserSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangePiconsUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isBaseChannelsModuleEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_basechannels), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isBaseChannelsModuleEnabled() && AppConfig2.isBaseChannelsBuildEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_basechannels_build), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeBaseChannelsBuildSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeBaseChannelsBuildActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isBaseChannelsModuleEnabled() && AppConfig2.isBaseChannelsCloudEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_basechannels_cloud), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeBaseChannelsCloudSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeBaseChannelsCloudActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isBaseChannelsModuleEnabled() && AppConfig2.isBaseChannelsUserEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_basechannels_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeBaseChannelsUserSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeBaseChannelsUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isCatchupModuleEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_catchup), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isCatchupBuildEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_catchup_build), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeCatchupBuildSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeCatchupBuildActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isCatchupCloudEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_catchup_cloud), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeCatchupCloudSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeCatchupCloudActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isCatchupUserEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_catchup_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeCatchupUserSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeCatchupUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isMoviesModuleEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_movies), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isMoviesCloudEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_movies_cloud), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeMoviesCloudSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeMoviesCloudActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isMoviesUserEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_movies_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeMoviesUserSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeMoviesUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isAppModuleEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_app), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isAppCloudEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_app_cloud), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeAppCloudSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeAppCloudActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isAppUserEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_app_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeAppUserSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeAppUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isAppInternalEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_app_internal), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeAppInternalSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeAppInternalActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isPagesModuleEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_pages), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isPagesCloudEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_pages_cloud), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangePagesCloudSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangePagesCloudActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isPagesUserEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_pages_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangePagesUserSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangePagesUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isBrandingModuleEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_branding), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isBrandingModuleEnabled() && AppConfig2.isBrandingUserEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_branding_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeBrandingUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isBannersModuleEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_banners), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isBannersModuleEnabled() && AppConfig2.isBannersUserEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_banners_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeBannersUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isLabelsModuleEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_labels), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isLabelsModuleEnabled() && AppConfig2.isLabelsCloudEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_labels_cloud), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeLabelsCloudSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeLabelsCloudActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isLabelsModuleEnabled() && AppConfig2.isLabelsUserEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_labels_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeLabelsUserSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeLabelsUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isContactsModuleEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_contacts), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isContactsModuleEnabled() && AppConfig2.isContactsUserEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_contacts_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeContactsUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isAccountModuleEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_account), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isAccountModuleEnabled() && AppConfig2.isAccountUserEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_account_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeAccountUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isEventsModuleEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_events), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isEventsModuleEnabled() && AppConfig2.isEventsUserEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_events_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeEventsUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isLimitsModuleEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_limits), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isLimitsModuleEnabled() && AppConfig2.isLimitsUserEnabled() ? "" : DefaultValues.sourceKey;
        rows.add(createModuleRow(context.getString(R.string.module_limits_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeLimitsUserActiveSource(), defaultLinesLevel2));

        rows.add(createHeaderRow(context.getString(R.string.setting_data_title), OVERVIEW_STYLE_MODULE_HEADER));
        rows.add(createHeaderRow(context.getString(R.string.setting_data_refreshing_title), OVERVIEW_STYLE_SUBMODULE_HEADER));
        rows.add(createInfoLine(context, R.string.setting_base_refreshplaylist_title, AppConfig2.optionRefreshPlaylist()));
        rows.add(createInfoLine(context, R.string.setting_base_refreshepg_title, AppConfig2.optionRefreshEpg()));


        rows.add(createHeaderRow(context.getString(R.string.build_param_screen_system), OVERVIEW_STYLE_LINE));
        rows.add(createHeaderRow(context.getString(R.string.service), OVERVIEW_STYLE_LINE2));

        rows.add(createHeaderRow(context.getString(R.string.setting_profile_master_title), OVERVIEW_STYLE_MODULE_HEADER));
        rows.add(createProfileRow(context, R.string.pin, AppConfig2.optionMasterPin()));
        rows.add(createProfileRow(context, R.string.setting_profile_master_enablepin_title, AppConfig2.optionMasterEnablePin()));
        rows.add(createProfileRow(context, R.string.setting_profile_master_iconsystem_title, AppConfig2.optionMasterIconSystem()));
        rows.add(createProfileRow(context, R.string.setting_profile_master_colorsystem_title, AppConfig2.optionMasterColorSystem()));
        rows.add(createHeaderRow(context.getString(R.string.setting_profile_root_title), OVERVIEW_STYLE_MODULE_HEADER));
        rows.add(createProfileRow(context, R.string.pin, AppConfig2.optionRootPin()));
        rows.add(createProfileRow(context, R.string.setting_profile_root_enablepin_title, AppConfig2.optionRootEnablePin()));
        rows.add(createProfileRow(context, R.string.setting_profile_master_iconsystem_title, AppConfig2.optionRootIconSystem()));
        rows.add(createProfileRow(context, R.string.setting_profile_root_colorsystem_title, AppConfig2.optionRootColorSystem()));
        return rows;
    }

    public ArrayList buildKeystoreRows() {
        Context context = getActivity();
        final ArrayList rows = new ArrayList();
        rows.add(createKeystoreRow(context.getString(R.string.checkbuild_keystore), "SampleVision"));
        rows.add(createKeystoreRow(context.getString(R.string.checkbuild_keystore_s), "9F53DEA45FE54EFB439224DB33A89365D1CB5200"));
        return rows;
    }
}
