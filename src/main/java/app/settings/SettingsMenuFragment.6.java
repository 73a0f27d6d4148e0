package app.settings;

import android.content.Context;

import java.util.ArrayList;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class SettingsMenuFragment extends BaseGuidedFragment2 {

    // Builds the full list of settings menu rows.
    // Rows of a module that is switched off carry the disabled marker instead of an empty one.
    public ArrayList buildMenu() {
        Context context = getActivity();
        ArrayList arrayList = new ArrayList();
        arrayList.add(createRow(context.getString(R.string.build_param_screen_menu), 7));
        arrayList.add(createRow(context, R.string.setting_interface_main_partitions_system_title, 1));

        //Основной интерфейс
        arrayList.add(createRow(context.getString(R.string.build_param_screen_main), 7));
        arrayList.add(createRow(context, R.string.module_banners, 6, MenuConfig.isBannersEnabled() ? "" : MenuMarkers.disabledMarker));//Анонсы на главном экране

        //Основные и доп
        arrayList.add(createGroupRow(context, R.string.main_partitions, MenuConfig.mainPartitionsId()));
        String basechannelm = MenuConfig.isChannelsEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createToggleRow(context, R.string.setting_interface_main_partitions_channels_title, MenuConfig.channelsPartitionId(), basechannelm));
        arrayList.add(createRow(context, R.string.show_menu_channel_params, 3, basechannelm));
        arrayList.add(createValueRow(context, R.string.params, MenuConfig.channelParamsId(), basechannelm));
        arrayList.add(createRow(context, R.string.show_menu_channel_params_labelsettings, MenuConfig.channelLabelSettingsId(), basechannelm));
        arrayList.add(createRow(context, R.string.setting_sources_tvchannel_title, MenuConfig.mainChannelSourcesId(), basechannelm));

        String basemovie = MenuConfig.isMoviesEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createToggleRow(context, R.string.setting_interface_main_partitions_movies_title, MenuConfig.moviesPartitionId(), basemovie));
        arrayList.add(createRow(context, R.string.show_menu_movie_params, 3, basemovie));
        arrayList.add(createValueRow(context, R.string.params, MenuConfig.movieParamsId(), basemovie));
        arrayList.add(createRow(context, R.string.show_menu_movie_params_labelsettings, MenuConfig.movieLabelSettingsId(), basemovie));

        String basecolection = MenuConfig.isCollectionsEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createToggleRow(context, R.string.setting_interface_main_partitions_collections_title, MenuConfig.collectionsPartitionId(), basecolection));
        arrayList.add(createRow(context, R.string.show_menu_collection_params, 3, basecolection));
        arrayList.add(createValueRow(context, R.string.params, MenuConfig.collectionParamsId(), basecolection));
        arrayList.add(createRow(context, R.string.show_menu_collection_params_labelsettings, MenuConfig.collectionLabelSettingsId(), basecolection));

        String baseapp = MenuConfig.isAppsEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createToggleRow(context, R.string.setting_interface_main_partitions_apps_title, MenuConfig.appsPartitionId(), baseapp));
        arrayList.add(createValueRow(context, R.string.applications_tv, MenuConfig.tvAppsId(), baseapp));
        arrayList.add(createValueRow(context, R.string.applications_nontv, MenuConfig.nonTvAppsId(), baseapp));
        arrayList.add(createValueRow(context, R.string.applications_games, MenuConfig.gameAppsId(), baseapp));

        arrayList.add(createRow(context, R.string.show_menu_app_params, 3, baseapp));
        arrayList.add(createValueRow(context, R.string.params, MenuConfig.appParamsId(), baseapp));
        arrayList.add(createRow(context, R.string.show_menu_app_params_labelsettings, MenuConfig.appLabelSettingsId(), baseapp));

        String basepage = MenuConfig.isPagesEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createToggleRow(context, R.string.setting_interface_main_partitions_pages_title, MenuConfig.pagesPartitionId(), basepage));//Разделы на главном экране
        arrayList.add(createRow(context, R.string.show_menu_page_params, 3, basepage));
        arrayList.add(createValueRow(context, R.string.params, MenuConfig.pageParamsId(), basepage));
        arrayList.add(createRow(context, R.string.show_menu_page_params_labelsettings, MenuConfig.pageLabelSettingsId(), basepage));

        //Дополнительно
        arrayList.add(createGroupRow(context, R.string.main_extra, MenuConfig.mainExtraId()));
        arrayList.add(createToggleRow(context, R.string.setting_interface_main_partitions_wizard_title, MenuConfig.wizardPartitionId(), basepage));
        basepage = MenuConfig.isReady() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createToggleRow(context, R.string.setting_interface_main_partitions_browser_title, MenuConfig.browserPartitionId(), basepage));
        arrayList.add(createToggleRow(context, R.string.setting_interface_main_partitions_helper_title, MenuConfig.helperPartitionId(), basepage));
        arrayList.add(createToggleRow(context, R.string.setting_interface_main_partitions_settings_title, MenuConfig.settingsPartitionId()));

        //Лейблы
        basepage = MenuConfig.isLabelsEnabled() && MenuConfig.isLabelsBuildEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createGroupRow(context, R.string.main_labels_build, MenuConfig.buildLabelsId(), basepage));
        basepage = MenuConfig.isLabelsEnabled() && MenuConfig.isLabelsCloudEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createGroupRow(context, R.string.main_labels_cloud, MenuConfig.cloudLabelsId(), basepage));

        basepage = MenuConfig.isLabelsEnabled() && MenuConfig.isLabelsUserEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createGroupRow(context, R.string.main_labels_user, MenuConfig.userLabelsId(), basepage));

        //Параметры на основном
        arrayList.add(createGroupRow(context, R.string.params, MenuConfig.mainParamsGroupId()));
        arrayList.add(createValueRow(context, R.string.show_menu_main_params, MenuConfig.mainParamsId()));
        arrayList.add(createRow(context, R.string.show_menu_main_params_labelsettings, MenuConfig.mainLabelSettingsId()));

        //Настройка
        arrayList.add(createRow(context.getString(R.string.build_param_screen_settings), 7));
        arrayList.add(createGroupRow(context, R.string.setting_title_row1, MenuConfig.settingsRow1Id()));
        arrayList.add(createRow(context, R.string.setting_base_title, 4));
        arrayList.add(createListRow(context, R.string.setting_base_startscreen_title, MenuConfig.startScreenId()));//Стартовый раздел
        arrayList.add(createValueRow(context, R.string.setting_base_startscreen_main_title, MenuConfig.startScreenMainId()));
        basemovie = MenuConfig.isChannelsEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createValueRow(context, R.string.setting_base_startscreen_channels_title, MenuConfig.startScreenChannelsId(), basemovie));

        arrayList.add(createRow(context, R.string.setting_player_playlastchannel_title, true, basemovie));
        arrayList.add(createRow(context, R.string.setting_player_playlastarchive_title, MenuConfig.playLastArchiveId(), basemovie));

        basemovie = MenuConfig.isMoviesEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createValueRow(context, R.string.setting_base_startscreen_movies_title, MenuConfig.startScreenMoviesId(), basemovie));
        basemovie = MenuConfig.isCollectionsEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createValueRow(context, R.string.setting_base_startscreen_collections_title, MenuConfig.startScreenCollectionsId(), basemovie));
        basemovie = MenuConfig.isAppsEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createValueRow(context, R.string.setting_base_startscreen_apps_title, MenuConfig.startScreenAppsId(), basemovie));
        basemovie = MenuConfig.isPagesEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createValueRow(context, R.string.setting_base_startscreen_pages_title, MenuConfig.startScreenPagesId(), basemovie));
        arrayList.add(createValueRow(context, R.string.setting_base_startscreen_settings_title, MenuConfig.startScreenSettingsId()));

        arrayList.add(createRow(context, R.string.setting_region_title, 4));
        arrayList.add(createRow(context, R.string.setting_interface_title, 4));

        arrayList.add(createListRow(context, R.string.setting_interface_theme_title, MenuConfig.themeId()));
        arrayList.add(createValueRow(context, R.string.theme_base, MenuConfig.baseThemeId()));
        arrayList.add(createValueRow(context, R.string.theme_custom, MenuConfig.customThemeId()));
        arrayList.add(createRow(context.getString(R.string.setting_interface_color_interfacecolors_title), 1));
        arrayList.add(createRow(context, R.string.setting_interface_color_interfacemain1_title, MenuConfig.interfaceMain1ColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_interfacemain2_title, MenuConfig.interfaceMain2ColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_interfacemain3_title, MenuConfig.interfaceMain3ColorId()));
        arrayList.add(createRow(context.getString(R.string.setting_interface_color_selectcolors_title), 1));
        arrayList.add(createRow(context, R.string.setting_interface_color_selectitem_title, MenuConfig.selectItemColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_selectcard_title, MenuConfig.selectCardColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_selecttext_title, MenuConfig.selectTextColorId()));
        arrayList.add(createRow(context.getString(R.string.setting_interface_color_cardcolors_title), 1));
        arrayList.add(createRow(context, R.string.setting_interface_color_cardmain1_title, MenuConfig.cardMain1ColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_cardmain2_title, MenuConfig.cardMain2ColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_cardmain3_title, MenuConfig.cardMain3ColorId()));
        arrayList.add(createRow(context.getString(R.string.setting_interface_color_pbcolors_title), 1));
        arrayList.add(createRow(context, R.string.setting_interface_color_pbmain_title, MenuConfig.progressMainColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_pbactive_title, MenuConfig.progressActiveColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_pbbuffer_title, MenuConfig.progressBufferColorId()));
        arrayList.add(createRow(context.getString(R.string.setting_interface_color_buttoncolors_title), 1));
        arrayList.add(createRow(context, R.string.setting_interface_color_buttonsearch_title, MenuConfig.searchButtonColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_buttonsearcha_title, MenuConfig.searchButtonActiveColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_buttonmenu_title, MenuConfig.menuButtonColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_buttonmenua_title, MenuConfig.menuButtonActiveColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_buttonnav_title, MenuConfig.settingsPartitionId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_buttonnava_title, MenuConfig.navButtonActiveColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_buttonact_title, MenuConfig.actionButtonColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_buttonacta_title, MenuConfig.actionButtonActiveColorId()));
        arrayList.add(createRow(context.getString(R.string.setting_interface_color_toast_colors_title), 1));
        arrayList.add(createRow(context, R.string.setting_interface_color_toast_warning_title, MenuConfig.toastWarningColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_toast_notif_title, MenuConfig.toastNotifColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_toast_error_title, MenuConfig.toastErrorColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_toast_debug_title, MenuConfig.toastDebugColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_toast_wait_title, MenuConfig.toastWaitColorId()));
        arrayList.add(createRow(context.getString(R.string.setting_interface_color_nicon_colors_title), 1));
        arrayList.add(createRow(context, R.string.setting_interface_color_nicon_warning_title, MenuConfig.iconWarningColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_nicon_notif_title, MenuConfig.iconNotifColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_nicon_error_title, MenuConfig.iconErrorColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_nicon_debug_title, MenuConfig.iconDebugColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_nicon_wait_title, MenuConfig.iconWaitColorId()));
        arrayList.add(createRow(context.getString(R.string.setting_interface_color_dialog_colors_title), 1));
        arrayList.add(createRow(context, R.string.setting_interface_color_dialog_warning_title, MenuConfig.dialogWarningColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_dialog_notif_title, MenuConfig.dialogNotifColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_dialog_error_title, MenuConfig.dialogErrorColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_dialog_debug_title, MenuConfig.dialogDebugColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_dialog_wait_title, MenuConfig.dialogWaitColorId()));
        arrayList.add(createRow(context.getString(R.string.setting_interface_color_status_colors_title), 1));
        arrayList.add(createRow(context, R.string.setting_interface_color_status_warning_title, MenuConfig.statusWarningColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_status_notif_title, MenuConfig.statusNotifColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_status_error_title, MenuConfig.statusErrorColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_status_debug_title, MenuConfig.statusDebugColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_status_wait_title, MenuConfig.statusWaitColorId()));
        arrayList.add(createRow(context, R.string.setting_interface_color_status_enterchannel_title, MenuConfig.collectionParamsId()));

        arrayList.add(createRow(context, R.string.setting_player_title, 4));
        arrayList.add(createRow(context, R.string.setting_navigation_title, 4));

        arrayList.add(createGroupRow(context, R.string.setting_title_row2, MenuConfig.settingsRow2Id()));
        arrayList.add(createRow(context, R.string.setting_sources_title, 4));
        arrayList.add(createListRow(context, R.string.setting_sources_tvchannel_title, MenuConfig.tvChannelSourcesId()));//Источники списков телевизионных каналов

        basemovie = MenuConfig.isChannelsEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createValueRow(context, R.string.module_channels, MenuConfig.channelsModuleId(), basemovie));//Источник списка тв каналов

        basemovie = MenuConfig.isChannelsEnabled() && MenuConfig.isChannelsBuildEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createRow(context, R.string.module_channels_build, 2, basemovie));//Источники списка тв каналов BUILD
        arrayList.add(createRow(context, R.string.build_param_showvisibleinfo, MenuConfig.channelsBuildInfoId(), basemovie));

        basemovie = MenuConfig.isChannelsEnabled() && MenuConfig.isChannelsCloudEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createRow(context, R.string.module_channels_cloud, 2, basemovie));//Источники списка тв каналов CLOUD
        arrayList.add(createRow(context, R.string.build_param_showvisibleinfo, MenuConfig.channelsCloudInfoId(), basemovie));

        basemovie = MenuConfig.isChannelsEnabled() && MenuConfig.isChannelsUserEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createRow(context, R.string.module_channels_user, 2, basemovie));//Источники списка тв каналов USER
        arrayList.add(createRow(context, R.string.build_param_showvisibleinfo, MenuConfig.channelsUserInfoId(), basemovie));

        basemovie = MenuConfig.isBaseChannelsEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createValueRow(context, R.string.module_basechannels, MenuConfig.baseChannelsModuleId(), basemovie));//Источник списка базовых тв каналов

        basemovie = MenuConfig.isBaseChannelsEnabled() && MenuConfig.isBaseChannelsBuildEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createRow(context, R.string.module_basechannels_build, 2, basemovie));//Источники списка тв каналов BUILD
        arrayList.add(createRow(context, R.string.build_param_showvisibleinfo, MenuConfig.baseChannelsBuildInfoId(), basemovie));

        basemovie = MenuConfig.isBaseChannelsEnabled() && MenuConfig.isBaseChannelsCloudEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createRow(context, R.string.module_basechannels_cloud, 2, basemovie));//Источники списка тв каналов CLOUD
        arrayList.add(createRow(context, R.string.build_param_showvisibleinfo, MenuConfig.baseChannelsCloudInfoId(), basemovie));

        basemovie = MenuConfig.isBaseChannelsEnabled() && MenuConfig.isBaseChannelsUserEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createRow(context, R.string.module_basechannels_user, 2, basemovie));//Источники списка тв каналов USER
        arrayList.add(createRow(context, R.string.build_param_showvisibleinfo, MenuConfig.baseChannelsUserInfoId(), basemovie));

        basemovie = MenuConfig.isEpgEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createValueRow(context, R.string.module_epg, MenuConfig.epgModuleId(), basemovie));//Тайм шедулы

        basemovie = MenuConfig.isEpgEnabled() && MenuConfig.isEpgBuildEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createRow(context, R.string.module_epg_build, 2, basemovie));//BUILD
        arrayList.add(createRow(context, R.string.build_param_showvisibleinfo, MenuConfig.epgBuildInfoId(), basemovie));

        basemovie = MenuConfig.isEpgEnabled() && MenuConfig.isEpgCloudEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createRow(context, R.string.module_epg_cloud, 2, basemovie));//CLOUD
        arrayList.add(createRow(context, R.string.build_param_showvisibleinfo, MenuConfig.epgCloudInfoId(), basemovie));

        basemovie = MenuConfig.isEpgEnabled() && MenuConfig.isEpgUserEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createRow(context, R.string.module_epg_user, 2, basemovie));//USER
        arrayList.add(createRow(context, R.string.build_param_showvisibleinfo, MenuConfig.epgUserInfoId(), basemovie));

        basemovie = MenuConfig.isPiconsEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createValueRow(context, R.string.module_picons, MenuConfig.piconsModuleId(), basemovie));//Иконки

        basemovie = MenuConfig.isPiconsEnabled() && MenuConfig.isPiconsBuildEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createRow(context, R.string.module_picons_build, 2, basemovie));//BUILD
        arrayList.add(createRow(context, R.string.build_param_showvisibleinfo, MenuConfig.piconsBuildInfoId(), basemovie));

        basemovie = MenuConfig.isPiconsEnabled() && MenuConfig.isPiconsCloudEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createRow(context, R.string.module_picons_cloud, 2, basemovie));//CLOUD
        arrayList.add(createRow(context, R.string.build_param_showvisibleinfo, MenuConfig.piconsCloudInfoId(), basemovie));

        basemovie = MenuConfig.isPiconsEnabled() && MenuConfig.isPiconsUserEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createRow(context, R.string.module_picons_user, 2, basemovie));//USER
        arrayList.add(createRow(context, R.string.build_param_showvisibleinfo, MenuConfig.piconsUserInfoId(), basemovie));

        basemovie = MenuConfig.isCatchupEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createValueRow(context, R.string.module_catchup, MenuConfig.catchupModuleId(), basemovie));//Архив

        basemovie = MenuConfig.isCatchupEnabled() && MenuConfig.isCatchupBuildEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createRow(context, R.string.module_catchup_build, 2, basemovie));//BUILD
        arrayList.add(createRow(context, R.string.build_param_showvisibleinfo, MenuConfig.catchupBuildInfoId(), basemovie));

        basemovie = MenuConfig.isCatchupEnabled() && MenuConfig.isCatchupCloudEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createRow(context, R.string.module_catchup_cloud, 2, basemovie));//CLOUD
        arrayList.add(createRow(context, R.string.build_param_showvisibleinfo, MenuConfig.catchupCloudInfoId(), basemovie));

        basemovie = MenuConfig.isCatchupEnabled() && MenuConfig.isCatchupUserEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createRow(context, R.string.module_catchup_user, 2, basemovie));//USER
        arrayList.add(createRow(context, R.string.build_param_showvisibleinfo, MenuConfig.catchupUserInfoId(), basemovie));

        basemovie = MenuConfig.isMoviesEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createListRow(context, R.string.module_movies, MenuConfig.moviesModuleId(), basemovie));//Источники списка кино и сериалов

        basemovie = MenuConfig.isMoviesEnabled() && MenuConfig.isMoviesCloudEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createRow(context, R.string.module_movies_cloud, 2, basemovie));//CLOUD
        arrayList.add(createRow(context, R.string.build_param_showvisibleinfo, MenuConfig.moviesCloudInfoId(), basemovie));

        basemovie = MenuConfig.isMoviesEnabled() && MenuConfig.isMoviesUserEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createRow(context, R.string.module_movies_user, 2, basemovie));//USER
        arrayList.add(createRow(context, R.string.build_param_showvisibleinfo, MenuConfig.moviesUserInfoId(), basemovie));

        basemovie = MenuConfig.isAppsEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createListRow(context, R.string.module_app, MenuConfig.appModuleId(), basemovie));//Источники списка приложений

        basemovie = MenuConfig.isAppsEnabled() && MenuConfig.isAppCloudEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createRow(context, R.string.module_app_cloud, 2, basemovie));//CLOUD
        arrayList.add(createRow(context, R.string.build_param_showvisibleinfo, MenuConfig.appCloudInfoId(), basemovie));

        basemovie = MenuConfig.isAppsEnabled() && MenuConfig.isAppUserEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createRow(context, R.string.module_app_user, 2, basemovie));//USER
        arrayList.add(createRow(context, R.string.build_param_showvisibleinfo, MenuConfig.appUserInfoId(), basemovie));

        arrayList.add(createListRow(context, R.string.setting_sources_ad_title, MenuConfig.adSourcesId()));//Объявления

        basemovie = MenuConfig.isPagesEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createValueRow(context, R.string.module_pages, MenuConfig.pagesModuleId(), basemovie));//Разделы

        basemovie = MenuConfig.isPagesEnabled() && MenuConfig.isPagesCloudEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createRow(context, R.string.module_pages_cloud, 2, basemovie));//CLOUD
        arrayList.add(createRow(context, R.string.build_param_showvisibleinfo, MenuConfig.pagesCloudInfoId(), basemovie));

        basemovie = MenuConfig.isPagesEnabled() && MenuConfig.isPagesUserEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createRow(context, R.string.module_pages_user, 2, basemovie));//USER
        arrayList.add(createRow(context, R.string.build_param_showvisibleinfo, MenuConfig.pagesUserInfoId(), basemovie));

        basemovie = MenuConfig.isBannersEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createValueRow(context, R.string.module_banners, MenuConfig.bannersModuleId(), basemovie));//Анонсы

        basemovie = MenuConfig.isLabelsEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createValueRow(context, R.string.module_labels, MenuConfig.labelsModuleId(), basemovie));//Лейблы

        arrayList.add(createListRow(context, R.string.setting_sources_operator_title, MenuConfig.operatorSourcesId()));//Провайдер

        basemovie = MenuConfig.isBrandingEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createValueRow(context, R.string.module_branding, MenuConfig.brandingModuleId(), basemovie));//Брендинг

        basemovie = MenuConfig.isProviderA() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createValueRow(context, R.string.module_contacts, MenuConfig.contactsModuleId(), basemovie));//Контакты

        basemovie = MenuConfig.isAccountEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createValueRow(context, R.string.module_account, MenuConfig.accountModuleId(), basemovie));//Аккаунт

        basemovie = MenuConfig.isEventsEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createValueRow(context, R.string.module_events, MenuConfig.eventsModuleId(), basemovie));//События

        arrayList.add(createListRow(context, R.string.setting_sources_service_title, MenuConfig.serviceSourcesId()));//Служебные

        basemovie = MenuConfig.isLimitsEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createValueRow(context, R.string.module_limits, MenuConfig.limitsModuleId(), basemovie));//Лимиты

        arrayList.add(createRow(context.getString(R.string.build_param_screen_system), 7));
        arrayList.add(createGroupRow(context, R.string.service, MenuConfig.serviceGroupId()));

        arrayList.add(createToggleRow(context, R.string.setting_profile_title, MenuConfig.profileId()));

        arrayList.add(createRow(context, R.string.setting_profile_master_title, 2));
        arrayList.add(createRow(context, R.string.setting_profile_master_enablepin_title, MenuConfig.masterEnablePinId()));
        arrayList.add(createRow(context, R.string.setting_profile_root_title, 2));

        basemovie = MenuConfig.isProviderA() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createToggleRow(context, R.string.contact, MenuConfig.contactId(), basemovie));
        basemovie = MenuConfig.isAccountEnabled() ? "" : MenuMarkers.disabledMarker;
        arrayList.add(createToggleRow(context, R.string.account, MenuConfig.accountId(), basemovie));
        arrayList.add(createRow(context, R.string.setting_debug_emaillogcat_email_title, MenuConfig.emailLogcatId(), basemovie));
        arrayList.add(createRow(context, R.string.setting_debug_emaillogcat_telega_title, MenuConfig.telegramLogcatId(), basemovie));

        arrayList.add(createGroupRow(context, R.string.android, MenuConfig.androidGroupId()));
        arrayList.add(createToggleRow(context, R.string.setting_system_settings_tv, MenuConfig.systemSettingsTvId()));
        arrayList.add(createToggleRow(context, R.string.setting_system_settings, MenuConfig.systemSettingsId()));
        arrayList.add(createToggleRow(context, R.string.setting_system_home, MenuConfig.systemHomeId()));
        arrayList.add(createToggleRow(context, R.string.setting_system_reloading, MenuConfig.systemReloadingId()));

        arrayList.add(createToggleRow(context, R.string.setting_system_power, MenuConfig.systemPowerId()));
        arrayList.add(createRow(context, R.string.setting_system_power_stop_stream_title, MenuConfig.stopStreamId(), basemovie));
        arrayList.add(createRow(context, R.string.setting_system_power_reload_app_title, MenuConfig.reloadAppId(), basemovie));
        arrayList.add(createRow(context, R.string.setting_system_power_exit_app_title, MenuConfig.exitAppId(), basemovie));
        arrayList.add(createRow(context, R.string.setting_system_power_reload_tv_title, MenuConfig.reloadTvId(), basemovie));
        arrayList.add(createRow(context, R.string.setting_system_power_exit_tv_title, MenuConfig.exitTvId(), basemovie));

        arrayList.add(createToggleRow(context, R.string.setting_system_exit, MenuConfig.systemExitId()));

        arrayList.add(createGroupRow(context, R.string.information, MenuConfig.informationGroupId()));
        arrayList.add(createToggleRow(context, R.string.setting_device_title, MenuConfig.deviceId()));
        arrayList.add(createRow(context, R.string.setting_info_devicememory_title, MenuConfig.deviceMemoryId()));
        arrayList.add(createRow(context, R.string.setting_info_enabledac3_title, MenuConfig.ac3Id()));
        arrayList.add(createRow(context, R.string.setting_info_enabled_hdmi_title, MenuConfig.hdmiId()));
        arrayList.add(createRow(context, R.string.setting_info_enabled_display_title, MenuConfig.displayId()));
        arrayList.add(createRow(context, R.string.setting_info_deviceinfo_title, MenuConfig.deviceInfoId()));
        arrayList.add(createRow(context, R.string.setting_info_buildfull_title, MenuConfig.buildFullId()));
        arrayList.add(createRow(context, R.string.setting_info_systemfeatures_title, MenuConfig.systemFeaturesId()));

        arrayList.add(createToggleRow(context, R.string.reference, MenuConfig.referenceId()));
        arrayList.add(createRow(context, R.string.setting_info_authid_title, MenuConfig.authIdId()));
        arrayList.add(createRow(context, R.string.setting_info_androidid_title, MenuConfig.androidIdId()));
        arrayList.add(createRow(context, R.string.setting_info_serial_title, MenuConfig.serialId()));
        arrayList.add(createRow(context, R.string.setting_info_ip_title, MenuConfig.ipId()));
        arrayList.add(createRow(context, R.string.setting_info_ipexternal_title, MenuConfig.externalIpId()));
        arrayList.add(createRow(context, R.string.setting_info_networkadapter_title, MenuConfig.networkAdapterId()));
        arrayList.add(createRow(context, R.string.setting_info_networkstatus_title, MenuConfig.networkStatusId()));
        arrayList.add(createRow(context, R.string.checkconnection_con_title, MenuConfig.connectionId()));
        arrayList.add(createRow(context, R.string.setting_info_ntptime_title, MenuConfig.ntpTimeId()));
        arrayList.add(createRow(context, R.string.setting_info_systemtime_title, MenuConfig.systemTimeId()));

        arrayList.add(createToggleRow(context, R.string.setting_apk_title, MenuConfig.apkId()));
        arrayList.add(createRow(context, R.string.checkconnection_title, MenuConfig.checkConnectionId()));
        arrayList.add(createRow(context, R.string.system_apk_license_title, MenuConfig.licenseId()));
        arrayList.add(createRow(context, R.string.setting_info_headers_title, MenuConfig.headersId()));
        arrayList.add(createRow(context, R.string.setting_info_buildinfo_title, MenuConfig.buildInfoId()));
        arrayList.add(createRow(context, R.string.refreshing_app_title, MenuConfig.refreshingAppId()));
        arrayList.add(createRow(context, R.string.system_apk_installer_title, MenuConfig.installerId()));
        arrayList.add(createRow(context, R.string.setting_info_version_title, MenuConfig.versionId()));
        arrayList.add(createRow(context, R.string.system_apk_developer_title, MenuConfig.developerId()));
        arrayList.add(createRow(context, R.string.setting_branding_title, MenuConfig.brandingId()));

        arrayList.add(createToggleRow(context, R.string.setting_debug_title, MenuConfig.debugId()));

        arrayList.add(createRow(context.getString(R.string.build_param_screen_player), 7));
        arrayList.add(createRow(context, R.string.build_param_playercontrol_streaminfo, 4));
        arrayList.add(createRow(context, R.string.virtualmetadata_url_title, MenuConfig.virtualMetadataUrlId()));

        arrayList.add(createRow(context.getString(R.string.build_param_new_unsorted), 7));
        return arrayList;
    }
}
