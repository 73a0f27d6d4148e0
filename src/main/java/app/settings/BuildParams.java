package app.settings;

import android.text.TextUtils;

// The build parameters SettingsMenuFragment lists (sources, basis modules and their options),
// read from the build configuration. A source is valid when the build sets its path.
public class BuildParams {

    public static String getBasePath() {
        return AppConfig2.baseUrl();
    }

    public static boolean isBannersEnabled() {
        return AppConfig2.isBannersEnabled();
    }

    public static boolean isBannersValid() {
        return !TextUtils.isEmpty(getBannerSourcesPath());
    }

    public static String getBannerSourcesPath() {
        return AppConfig2.bannerListUrl();
    }

    public static boolean isLabelsEnabled() {
        return AppConfig2.isLabelsEnabled();
    }

    public static boolean isLabelsValid() {
        return !TextUtils.isEmpty(getLabelSourcesPath());
    }

    public static String getLabelSourcesPath() {
        return AppConfig2.labelListUrl();
    }

    public static boolean isBrandingEnabled() {
        return AppConfig2.isBrandingEnabled();
    }

    public static boolean isBrandingValid() {
        return !TextUtils.isEmpty(getBrandingSourcesPath());
    }

    public static String getBrandingSourcesPath() {
        return AppConfig2.brandingListUrl();
    }

    public static boolean isPlaylistEnabled() {
        return AppConfig2.isChannelsEnabled();
    }

    public static boolean isPlaylistValid() {
        return !TextUtils.isEmpty(getChannelListUrl());
    }

    public static String getChannelListUrl() {
        return AppConfig2.channelListUrl();
    }

    public static boolean isEpgEnabled() {
        return AppConfig2.isEpgEnabled();
    }

    public static boolean isEpgValid() {
        return !TextUtils.isEmpty(getEpgListUrl());
    }

    public static String getEpgListUrl() {
        return AppConfig2.epgListUrl();
    }

    public static boolean isPiconsEnabled() {
        return AppConfig2.isPiconsEnabled();
    }

    public static boolean isPiconsValid() {
        return !TextUtils.isEmpty(getPiconsSourcePath());
    }

    public static String getPiconsSourcePath() {
        return AppConfig.getPiconsServerListUrl();
    }

    public static boolean isBaseChannelsEnabled() {
        return AppConfig2.isBaseChannelsEnabled();
    }

    public static boolean isBaseChannelsValid() {
        return !TextUtils.isEmpty(getBaseChannelsSourcePath());
    }

    public static String getBaseChannelsSourcePath() {
        return AppConfig.getBaseChannelsUrl();
    }

    public static boolean isMovieEnabled() {
        return AppConfig2.isMoviesEnabled();
    }

    public static boolean isMovieValid() {
        return !TextUtils.isEmpty(getMovieListUrl());
    }

    public static String getMovieListUrl() {
        return AppConfig2.movieListUrl();
    }

    public static boolean isAppEnabled() {
        return AppConfig2.isAppsEnabled();
    }

    public static boolean isAppValid() {
        return !TextUtils.isEmpty(getAppListUrl());
    }

    public static String getAppListUrl() {
        return AppConfig2.appListUrl();
    }

    public static boolean isDealsEnabled() {
        return AppConfig2.isPagesEnabled();
    }

    public static boolean isDealsValid() {
        return !TextUtils.isEmpty(getPageListUrl());
    }

    public static String getPageListUrl() {
        return AppConfig2.pageListUrl();
    }

    public static boolean isContactEnabled() {
        return AppConfig2.isContactsEnabled();
    }

    public static boolean isContactValid() {
        return !TextUtils.isEmpty(getContactSourcesPath());
    }

    public static String getContactSourcesPath() {
        return AppConfig2.contactListUrl();
    }

    public static boolean isAccountEnabled() {
        return AppConfig2.isAccountEnabled();
    }

    public static boolean isAccountValid() {
        return !TextUtils.isEmpty(getAccountListUrl());
    }

    public static String getAccountListUrl() {
        return AppConfig2.accountListUrl();
    }

    public static boolean isEventEnabled() {
        return AppConfig2.isEventsEnabled();
    }

    public static boolean isEventValid() {
        return !TextUtils.isEmpty(getEventListUrl());
    }

    public static String getEventListUrl() {
        return AppConfig2.eventListUrl();
    }

    public static boolean isLimitEnabled() {
        return AppConfig2.isLimitsEnabled();
    }

    public static boolean isLimitValid() {
        return !TextUtils.isEmpty(getLimitListUrl());
    }

    public static String getLimitListUrl() {
        return AppConfig2.limitListUrl();
    }

    public static boolean isUpdateEnabled() {
        return AppConfig.isUpdateEnabled();
    }

    public static boolean isUpdateValid() {
        return getUpdateUrls() != null && getUpdateUrls().length > 0;
    }

    public static String[] getUpdateUrls() {
        return AppConfig.getUpdateSources();
    }

    public static boolean isReady() {
        return AppConfig2.isReady();
    }

    // Mime types the internal web browser doesn't download (see ActivityWebview.isListed)
    public static String[] getInternalWebBrowserMimeTypes() {
        return AppConfig.getServerListQuinary();
    }

    public static boolean isAdsEnabled() {
        return AppConfig2.isAds();
    }

    public static int getRefreshSeconds() {
        return AppConfig2.shortPeriodSeconds();
    }

    public static boolean isStandardDecodersEnabled() {
        return AppConfig2.isDecodersStandard();
    }

    public static boolean isEngineDecodersEnabled() {
        return AppConfig2.isDecodersEngine();
    }

    public static String getMediaPlayerValue() {
        return DefaultValues.getOnOffLabels()[AppConfig.isPlayerAvailable(PlayerEngine.MEDIAPLAYER) ? 0 : 1];
    }

    public static String getExoPlayerValue() {
        return DefaultValues.getOnOffLabels()[AppConfig.isPlayerAvailable(PlayerEngine.EXOPLAYER) ? 0 : 1];
    }

    public static String getOpenMaxValue() {
        return DefaultValues.getOnOffLabels()[AppConfig.isPlayerAvailable(PlayerEngine.ENGINE_OPENMAX) ? 0 : 1];
    }

    public static String getFfmpegValue() {
        return DefaultValues.getOnOffLabels()[AppConfig.isPlayerAvailable(PlayerEngine.ENGINE_FFMPEG) ? 0 : 1];
    }

    public static String getAmcodecValue() {
        return DefaultValues.getOnOffLabels()[AppConfig.isPlayerAvailable(PlayerEngine.ENGINE_AMCODEC) ? 0 : 1];
    }

    public static String getMediaCodecValue() {
        return DefaultValues.getOnOffLabels()[AppConfig.isPlayerAvailable(PlayerEngine.ENGINE_MEDIACODEC) ? 0 : 1];
    }

    public static String getMediaPlayerPlusValue() {
        return DefaultValues.getOnOffLabels()[AppConfig.isPlayerAvailable(PlayerEngine.ENGINE_MEDIAPLAYERPLUS) ? 0 : 1];
    }

    public static String getBugTrackerAppName() {
        return AppConfig2.productCode();
    }

    public static boolean isCrashByEmailEnabled() {
        return AppConfig2.isCrashByEmail();
    }

    public static String getSmtpHost() {
        return AppConfig2.smtpHost();
    }

    public static String getSmtpPort() {
        return AppConfig2.smtpPort();
    }

    public static String getLogsEmail() {
        return AppConfig2.getLogRecipientEmail();
    }

    public static String getMailPassword() {
        return AppConfig2.smtpPassword();
    }

    public static String getTargetEmail() {
        return AppConfig2.logEmailVendor();
    }

    public static String getLogsEmailAlt() {
        return AppConfig2.logEmailSecondary();
    }

    public static boolean isCrashBySentryEnabled() {
        return AppConfig2.isCrashBySentry();
    }

    public static String getSentryHost() {
        return AppConfig2.sentryHost();
    }

    public static String getSentryProjectId() {
        return AppConfig2.sentryProjectId();
    }

    public static boolean isTrueAlt() {
        return AppConfig2.isTrueAlt();
    }

    // The addresses the build's connection checker probes (see ConnectionLinkCheckerWork)
    public static String[] getConnectionCheckerValue() {
        return AppConfig.getServerListSecondary();
    }
}
