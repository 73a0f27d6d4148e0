package app.settings;

import android.content.Context;

// Defaults of the settings that PrefHelper stores; a stored value always wins over these.
public class ConfigPalette {

    public static String getAgeLimitSystemDefault() {
        return "";
    }

    public static String getAngleExtendedClockOnPlayerDefault() {
        return AppConfig2.defaultCorner();
    }

    public static float getBlackScreenDefault() {
        return 0f;
    }

    public static boolean getCheckConnectionGenDefault() {
        return false;
    }

    public static String getCheckConnectionUrlDefault() {
        return AppConfig2.connectivityCheckUrl();
    }

    public static boolean getDefPlayerReconnectDefault() {
        return true;
    }

    public static String getDefaultAspectModeKey() {
        return AspectMode.getDefault().getAspecKey();
    }

    public static String getDefaultPlayerKey() {
        return AppConfig2.ampLabel();
    }

    public static long getDepthEpgFutureDefault() {
        return AppConfig2.daySeconds();
    }

    public static String getDepthEpgFuturePriorityDefault() {
        return AppConfig2.sortByBigger();
    }

    public static long getDepthEpgPastDefault() {
        return AppConfig2.daySeconds();
    }

    public static String getDepthEpgPastPriorityDefault() {
        return AppConfig2.sortByCatchup();
    }

    public static boolean getDescUpperCaseDefault() {
        return false;
    }

    public static boolean getDescWideTextDefault() {
        return false;
    }

    public static boolean getEnableAc3Default() {
        return false;
    }

    public static boolean getEpgDetailsDefault() {
        return true;
    }

    public static long getEpgEmptyDefault() {
        return AppConfig2.hourSeconds();
    }

    public static boolean getEpgListDefault() {
        return true;
    }

    public static int getEpgsRefreshDefault() {
        return 86400;
    }

    public static boolean getExternalBrowserDefault() {
        return false;
    }

    public static boolean getExternalBrowserDialogDefault() {
        return true;
    }

    public static boolean getExternalBrowserStopPlayerDefault() {
        return true;
    }

    public static boolean getFocusFullListDefault() {
        return false;
    }

    public static boolean getHideNavigationBarDefault() {
        return true;
    }

    public static int getHttpTimeoutDefault() {
        return 15;
    }

    public static boolean getIgnoreEpgErrorDefault() {
        return false;
    }

    public static String getLanguageCode() {
        return "";
    }

    public static boolean getLoadingScreenShowAppNameDefault() {
        return true;
    }

    public static boolean getLoadingScreenShowAppVerDefault() {
        return true;
    }

    public static boolean getLoadingScreenShowWizardDefault() {
        return true;
    }

    public static boolean getLocalEpgDefault() {
        return false;
    }

    public static String getMenuTransparentDefault() {
        return MenuTransparency.getDefault().getKey();
    }

    public static String getNavigationBackDefault() {
        return AppConfig2.channelNextAction();
    }

    public static String getNavigationDownDefault() {
        return AppConfig2.channelPrevAction();
    }

    public static String getNavigationLeftDefault() {
        return AppConfig2.volumeDownAction();
    }

    public static String getNavigationMenuDefault() {
        return AppConfig2.programsListAction();
    }

    public static String getNavigationOkDefault() {
        return AppConfig2.channelsListAction();
    }

    public static boolean getNavigationRemoteDefault() {
        return true;
    }

    public static String getNavigationRightDefault() {
        return AppConfig2.volumeUpAction();
    }

    public static String getNavigationUpDefault() {
        return AppConfig2.playerControlsAction();
    }

    public static String getNtpServerDefault() {
        return AppConfig2.ntpServer();
    }

    public static boolean getParserFieldAwardDefault() {
        return true;
    }

    public static boolean getParserFieldButgetDefault() {
        return true;
    }

    public static boolean getParserFieldCategoryDefault() {
        return true;
    }

    public static boolean getParserFieldCountryDefault() {
        return true;
    }

    public static boolean getParserFieldDateDefault() {
        return true;
    }

    public static boolean getParserFieldDescDefault() {
        return true;
    }

    public static boolean getParserFieldDescSubtitleDefault() {
        return true;
    }

    public static boolean getParserFieldEpisodeNumDefault() {
        return true;
    }

    public static boolean getParserFieldFeesDefault() {
        return true;
    }

    public static boolean getParserFieldFeesRosDefault() {
        return true;
    }

    public static boolean getParserFieldFrameDefault() {
        return true;
    }

    public static boolean getParserFieldGenreDefault() {
        return true;
    }

    public static boolean getParserFieldImdbDefault() {
        return true;
    }

    public static boolean getParserFieldKpDefault() {
        return true;
    }

    public static boolean getParserFieldLiveDefault() {
        return true;
    }

    public static boolean getParserFieldParentalDefault() {
        return true;
    }

    public static boolean getParserFieldPosterDefault() {
        return true;
    }

    public static boolean getParserFieldPremierDefault() {
        return true;
    }

    public static boolean getParserFieldProductionDefault() {
        return true;
    }

    public static boolean getParserFieldRatingDefault() {
        return true;
    }

    public static boolean getParserFieldRegularDefault() {
        return true;
    }

    public static boolean getParserFieldSeasonDefault() {
        return true;
    }

    public static boolean getParserFieldSerialDefault() {
        return true;
    }

    public static boolean getParserFieldSubtitleDefault() {
        return true;
    }

    public static boolean getParserFieldTimingDefault() {
        return true;
    }

    public static boolean getParserFieldTitleDefault() {
        return true;
    }

    public static boolean getParserFieldTitleOrigDefault() {
        return true;
    }

    public static boolean getParserFieldTopicDefault() {
        return true;
    }

    public static boolean getParserFieldUrlDefault() {
        return true;
    }

    public static boolean getParserFieldYearDefault() {
        return true;
    }

    public static String getPlayAlastArchiveDefault() {
        return AppConfig2.defaultOffMode();
    }

    public static boolean getPlayLastChannelDefault() {
        return true;
    }

    public static String getPlayerUserAgentDefault() {
        return "";
    }

    public static int getPlaylistsRefreshDefault() {
        return 86400;
    }

    public static String getProfileMasterColorDefault() {
        return AppConfig2.getAccentColor();
    }

    public static String getProfileMasterPassDefault() {
        return "";
    }

    public static boolean getProfileMasterPassEnableDefault() {
        return false;
    }

    public static String getProfileRootColorDefault() {
        return AppConfig2.getAccentColor();
    }

    public static String getProfileRootPassDefault() {
        return "";
    }

    public static boolean getProfileRootPassEnableDefault() {
        return false;
    }

    public static boolean getShowActionIconDefault() {
        return true;
    }

    public static boolean getShowAdsIconDefault() {
        return true;
    }

    public static boolean getShowAppDefault() {
        return true;
    }

    public static boolean getShowAudioTrackIconDefault() {
        return true;
    }

    public static boolean getShowBannersDefault() {
        return true;
    }

    public static boolean getShowCatchupIconDefault() {
        return true;
    }

    public static boolean getShowChannelActionDefault() {
        return true;
    }

    public static boolean getShowChannelNextEpgDefault() {
        return true;
    }

    public static boolean getShowChannelNextEpgInfoDefault() {
        return true;
    }

    public static boolean getShowExtendedClockOnPlayerDefault() {
        return false;
    }

    public static boolean getShowExtendedTimeDefault() {
        return false;
    }

    public static boolean getShowGroupByChannelsDefault() {
        return true;
    }

    public static boolean getShowGroupChannelsByGroupDefault() {
        return true;
    }

    public static boolean getShowLabelsDefault() {
        return true;
    }

    public static boolean getShowParentControlIconDefault() {
        return true;
    }

    public static boolean getShowPartitionAppsDefault() {
        return true;
    }

    public static boolean getShowPartitionBrowserDefault() {
        return true;
    }

    public static boolean getShowPartitionChannelsDefault() {
        return true;
    }

    public static boolean getShowPartitionCollectionsDefault() {
        return true;
    }

    public static boolean getShowPartitionHelperDefault() {
        return true;
    }

    public static boolean getShowPartitionMoviesDefault() {
        return true;
    }

    public static boolean getShowPartitionPagesDefault() {
        return true;
    }

    public static boolean getShowPartitionSettingsDefault() {
        return true;
    }

    public static boolean getShowPartitionWizardDefault() {
        return true;
    }

    public static boolean getShowPlayerDefault() {
        return false;
    }

    public static boolean getShowSubtitleIconDefault() {
        return true;
    }

    public static boolean getShowTeletextIconDefault() {
        return true;
    }

    public static boolean getSplitPlaylistDefault() {
        return false;
    }

    public static boolean getStartBootDefault() {
        return false;
    }

    public static String getTimeTimezoneDefault() {
        return "";
    }

    public static boolean getUpperCaseDefault() {
        return false;
    }

    public static boolean getUpperCaseDescriptionTitleDefault() {
        return false;
    }

    public static boolean getUpperCaseSubtitleDefault() {
        return false;
    }

    public static boolean getUpperCaseTitleDefault() {
        return false;
    }

    public static String getWebBrowserHelperPageDefault() {
        return "";
    }

    public static String getWebBrowserHomePageDefault() {
        return "";
    }

    public static String getWebBrowserUserAgentDefault() {
        return "";
    }

    public static boolean getWideTextDefault() {
        return false;
    }

    public static boolean getWideTextDescriptionTitleDefault() {
        return false;
    }

    public static boolean getWideTextSubtitleDefault() {
        return false;
    }

    public static boolean getWideTextTitleDefault() {
        return false;
    }

    public static boolean getVoicePrefferDefault(Context c) {
        return DeviceInfo.hasSpeechRecognizer(c);
    }

    // First engine that the build allows, for a stored engine that it does not.
    public static PlayerEngine getFallbackPlayer() {
        for (PlayerEngine engine : PlayerEngine.getListMediaPlayerId()) {
            if (AppConfig.isPlayerAvailable(engine)) {
                return engine;
            }
        }
        return PlayerEngine.byKey(getDefaultPlayerKey());
    }
}
