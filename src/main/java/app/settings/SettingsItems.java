package app.settings;

// The build's menu and settings tree as SettingsMenuFragment lists it: whether the build shows each
// entry. Each value is the build configuration's own flag for the entry (the one its screen checks);
// an entry without a flag of its own is shown with its section.
public class SettingsItems {

    public static boolean systemPartition() {
        return AppConfig.isMainMenuEnabled();
    }

    public static boolean bannerModule() {
        return AppConfig2.isBannersEnabled();
    }

    public static boolean isBannersEnabled() {
        return AppConfig2.isBannersEnabled();
    }

    public static boolean mainPartitions() {
        return AppConfig.isPartitionsEnabled();
    }

    public static boolean channelsPartitionSetting() {
        return AppConfig.isChannelsEnabled() && AppConfig.isChannelsAllowed();
    }

    public static boolean isPlaylistEnabled() {
        return AppConfig2.isChannelsEnabled();
    }

    public static boolean channelsMenuParams() {
        return AppConfig.showChannelsParams();
    }

    public static boolean channelParams() {
        return channelsPartitionSetting();
    }

    public static boolean channelLabelSettings() {
        return channelsPartitionSetting();
    }

    public static boolean tvChannelSource() {
        return channelsPartitionSetting();
    }

    public static boolean moviesPartition() {
        return AppConfig.isMoviesEnabled() && AppConfig.isMoviesAllowed();
    }

    public static boolean isMoviesEnabled() {
        return AppConfig2.isMoviesEnabled();
    }

    public static boolean moviesMenuParams() {
        return AppConfig.showMoviesParams();
    }

    public static boolean movieParams() {
        return moviesPartition();
    }

    public static boolean movieLabelSettings() {
        return moviesPartition();
    }

    public static boolean collectionsPartition() {
        return AppConfig.isCollectionsEnabled() && AppConfig.isCollectionsAllowed();
    }

    public static boolean isCollectionsEnabled() {
        return AppConfig2.isCollectionsEnabled();
    }

    public static boolean collectionMenuParams() {
        return AppConfig.showCollectionsParams();
    }

    public static boolean collectionParams() {
        return collectionsPartition();
    }

    public static boolean collectionLabelSettings() {
        return collectionsPartition();
    }

    public static boolean appsPartition() {
        return AppConfig.isAppsEnabled() && AppConfig.isAppsAllowed();
    }

    public static boolean isAppsEnabled() {
        return AppConfig2.isAppsEnabled();
    }

    public static boolean appsTv() {
        return appsPartition();
    }

    public static boolean appsNonTv() {
        return appsPartition();
    }

    public static boolean appsGames() {
        return appsPartition();
    }

    public static boolean appMenuParams() {
        return AppConfig.showAppsParams();
    }

    public static boolean appParams() {
        return appsPartition();
    }

    public static boolean appLabelSettings() {
        return appsPartition();
    }

    public static boolean pagesPartition() {
        return AppConfig.isPagesEnabled() && AppConfig.isPagesAllowed();
    }

    public static boolean isPagesEnabled() {
        return AppConfig2.isPagesEnabled();
    }

    public static boolean pageMenuParams() {
        return AppConfig.showPagesParams();
    }

    public static boolean pageParams() {
        return pagesPartition();
    }

    public static boolean pageLabelSettings() {
        return pagesPartition();
    }

    public static boolean mainExtra() {
        return AppConfig.isExtrasEnabled();
    }

    public static boolean wizardPartition() {
        return AppConfig.isPartitionsWizardEnabled();
    }

    public static boolean browserPartition() {
        return AppConfig.isBrowserPartitionEnabled() && AppConfig.isBrowserEnabled();
    }

    public static boolean isReady() {
        return AppConfig2.isReady();
    }

    public static boolean helperPartition() {
        return AppConfig.isBrowserPartitionEnabled() && AppConfig.isHelperEnabled();
    }

    public static boolean settingsPartition() {
        return AppConfig.isSettingsEnabled();
    }

    public static boolean buildLabel() {
        return AppConfig2.showBuildLabelsHeader();
    }

    public static boolean isLabelsEnabled() {
        return AppConfig2.isLabelsEnabled();
    }

    public static boolean isBuildLabelEnabled() {
        return AppConfig.isLabelsBuild();
    }

    public static boolean cloudLabel() {
        return AppConfig2.showCloudLabelsHeader();
    }

    public static boolean isCloudLabelEnabled() {
        return AppConfig2.isLabelsCloudEnabled();
    }

    public static boolean userLabel() {
        return AppConfig2.showUserLabelsHeader();
    }

    public static boolean isUserLabelEnabled() {
        return AppConfig2.isLabelsUserEnabled();
    }

    public static boolean mainParams() {
        return AppConfig.showMainParams();
    }

    public static boolean mainMenuParams() {
        return AppConfig.showMainParams();
    }

    public static boolean mainLabelSettings() {
        return mainMenuParams();
    }

    public static boolean settingsRow1() {
        return AppConfig.isBaseSectionEnabled();
    }

    public static boolean baseTitle() {
        return AppConfig.isBaseEnabled();
    }

    public static boolean startScreen() {
        return AppConfig.showStartScreenSetting();
    }

    public static boolean startScreenMain() {
        return startScreen();
    }

    public static boolean startScreenChannels() {
        return startScreen();
    }

    public static boolean playLastChannel() {
        return AppConfig.isPlayLastChannelEnabled();
    }

    public static boolean playLastArchive() {
        return AppConfig.isPlayLastArchiveEnabled();
    }

    public static boolean startScreenMovies() {
        return startScreen();
    }

    public static boolean startScreenCollections() {
        return startScreen();
    }

    public static boolean startScreenApps() {
        return startScreen();
    }

    public static boolean startScreenPages() {
        return startScreen();
    }

    public static boolean startScreenSettings() {
        return startScreen();
    }

    public static boolean startOnBoot() {
        return AppConfig.showStartOnBootSetting();
    }

    public static boolean hideNavigationBar() {
        return AppConfig.showNavigationBarSetting();
    }

    public static boolean voicePreferred() {
        return AppConfig.showVoiceSearchSetting();
    }

    public static boolean webBrowser() {
        return AppConfig.showWebBrowserSetting();
    }

    public static boolean externalWebBrowser() {
        return AppConfig.isExternalBrowserSupported();
    }

    public static boolean webBrowserStopPlayer() {
        return AppConfig.isStopPlayerSupported();
    }

    public static boolean webBrowserUserAgent() {
        return AppConfig.isUserAgentSupported();
    }

    public static boolean webBrowserHomePage() {
        return AppConfig.isHomePageSupported();
    }

    public static boolean webBrowserHelperPage() {
        return AppConfig.isHelperPageSupported();
    }

    public static boolean webBrowserDialog() {
        return AppConfig.isDialogSupported();
    }

    public static boolean mergeChannels() {
        return AppConfig.showMergeChannelsSetting();
    }

    public static boolean regionSetting() {
        return AppConfig.isLocaleEnabled();
    }

    public static boolean appLanguage() {
        return AppConfig.showAppLanguageSetting();
    }

    public static boolean timeZone() {
        return AppConfig.showTimeZoneSetting();
    }

    public static boolean ageLimit() {
        return AppConfig.showAgeLimitSetting();
    }

    public static boolean epgLanguage() {
        return AppConfig.showEpgLanguageSetting();
    }

    public static boolean ntpTime() {
        return AppConfig.showNtpTimeSetting();
    }

    public static boolean isVolatileEnabled() {
        return AppConfig.showCheckConnectionSetting();
    }

    public static boolean checkUrl() {
        return AppConfig.showCheckConnectionUrlSetting();
    }

    public static boolean interfaceSetting() {
        return AppConfig.isInterfaceEnabled();
    }

    public static boolean screensSetting() {
        return AppConfig.isScreensEnabled();
    }

    public static boolean epgList() {
        return AppConfig.isEpgListAvailable();
    }

    public static boolean epgDetails() {
        return AppConfig.isEpgDetailsAvailable();
    }

    public static boolean themeSetting() {
        return AppConfig.showThemeSetting();
    }

    public static boolean baseTheme() {
        return themeSetting();
    }

    public static boolean customTheme() {
        return themeSetting();
    }

    public static boolean interfaceMain1() {
        return themeSetting();
    }

    public static boolean interfaceMain2() {
        return themeSetting();
    }

    public static boolean interfaceMain3() {
        return themeSetting();
    }

    public static boolean selectItemColor() {
        return themeSetting();
    }

    public static boolean selectCardColor() {
        return themeSetting();
    }

    public static boolean selectTextColor() {
        return themeSetting();
    }

    public static boolean cardMain1() {
        return themeSetting();
    }

    public static boolean cardMain2() {
        return themeSetting();
    }

    public static boolean cardMain3() {
        return themeSetting();
    }

    public static boolean pbMain() {
        return themeSetting();
    }

    public static boolean pbActive() {
        return themeSetting();
    }

    public static boolean pbBuffer() {
        return themeSetting();
    }

    public static boolean buttonSearch() {
        return themeSetting();
    }

    public static boolean buttonSearchA() {
        return themeSetting();
    }

    public static boolean buttonMenu() {
        return themeSetting();
    }

    public static boolean buttonMenuA() {
        return themeSetting();
    }

    public static boolean buttonNav() {
        return themeSetting();
    }

    public static boolean buttonNavA() {
        return themeSetting();
    }

    public static boolean buttonAct() {
        return themeSetting();
    }

    public static boolean buttonActA() {
        return themeSetting();
    }

    public static boolean toastWarning() {
        return themeSetting();
    }

    public static boolean toastNotif() {
        return themeSetting();
    }

    public static boolean toastError() {
        return themeSetting();
    }

    public static boolean toastDebug() {
        return themeSetting();
    }

    public static boolean toastWait() {
        return themeSetting();
    }

    public static boolean nIconWarning() {
        return themeSetting();
    }

    public static boolean nIconNotif() {
        return themeSetting();
    }

    public static boolean nIconError() {
        return themeSetting();
    }

    public static boolean nIconDebug() {
        return themeSetting();
    }

    public static boolean nIconWait() {
        return themeSetting();
    }

    public static boolean dialogWarning() {
        return themeSetting();
    }

    public static boolean dialogNotif() {
        return themeSetting();
    }

    public static boolean dialogError() {
        return themeSetting();
    }

    public static boolean dialogDebug() {
        return themeSetting();
    }

    public static boolean dialogWait() {
        return themeSetting();
    }

    public static boolean statusWarning() {
        return themeSetting();
    }

    public static boolean statusNotif() {
        return themeSetting();
    }

    public static boolean statusError() {
        return themeSetting();
    }

    public static boolean statusDebug() {
        return themeSetting();
    }

    public static boolean statusEnterChannel() {
        return themeSetting();
    }

    public static boolean transparentSetting() {
        return AppConfig.showTransparencySetting();
    }

    public static boolean transparentMenu() {
        return AppConfig.isTransparentMenuEnabled();
    }

    public static boolean depthEpg() {
        return AppConfig.showDepthEpgSetting();
    }

    public static boolean depthEpgPast() {
        return AppConfig.isDepthEpgAvailable();
    }

    public static boolean depthEpgPriorityPast() {
        return depthEpg();
    }

    public static boolean depthEpgPeriodPast() {
        return depthEpg();
    }

    public static boolean depthEpgFuture() {
        return AppConfig.isDepthEpgFutureAvailable();
    }

    public static boolean depthEpgPriorityFuture() {
        return depthEpg();
    }

    public static boolean depthEpgPeriodFuture() {
        return depthEpg();
    }

    public static boolean epgSlicing() {
        return AppConfig.isEpgSlicingAvailable();
    }

    public static boolean nextEpgChannel() {
        return AppConfig.isNextChannelVisible();
    }

    public static boolean nextEpgInfo() {
        return AppConfig.isNextInfoVisible();
    }

    public static boolean dateTimeSetting() {
        return AppConfig.showDateTimeSetting();
    }

    public static boolean extendedTime() {
        return AppConfig.isShowDateEnabled();
    }

    public static boolean playerClock() {
        return AppConfig.isPlayerClockEnabled();
    }

    public static boolean playerClockAngle() {
        return AppConfig.isClockAngleEnabled();
    }

    public static boolean fontsSetting() {
        return AppConfig.showFontsSetting();
    }

    public static boolean interfaceUppercase() {
        return AppConfig.isInterfaceUppercaseAvailable();
    }

    public static boolean interfaceStyleWide() {
        return AppConfig.isInterfaceStylewideAvailable();
    }

    public static boolean titleUppercase() {
        return AppConfig.isTitleUppercaseAvailable();
    }

    public static boolean titleStyleWide() {
        return AppConfig.isStylewideAvailable();
    }

    public static boolean subtitleUppercase() {
        return AppConfig.isSubtitleUppercaseAvailable();
    }

    public static boolean subtitleStyleWide() {
        return AppConfig.isStylewideAvailable();
    }

    public static boolean descTitleUppercase() {
        return AppConfig.isDescTitleUppercaseAvailable();
    }

    public static boolean descTitleStyleWide() {
        return AppConfig.isDescTitleStylewideAvailable();
    }

    public static boolean descriptionUppercase() {
        return AppConfig.isDescriptionUppercaseAvailable();
    }

    public static boolean descriptionStyleWide() {
        return AppConfig.isDescriptionWideAvailable();
    }

    public static boolean infoIcon() {
        return AppConfig.showInfoIconSetting();
    }

    public static boolean showDecoderName() {
        return AppConfig.isShowDecoder();
    }

    public static boolean showAudioIcon() {
        return infoIcon();
    }

    public static boolean showSubtitleIcon() {
        return infoIcon();
    }

    public static boolean showTeletextIcon() {
        return infoIcon();
    }

    public static boolean showCatchupIcon() {
        return infoIcon();
    }

    public static boolean showParentControl() {
        return infoIcon();
    }

    public static boolean showActionIcon() {
        return AppConfig.isShowExtraIcons();
    }

    public static boolean showAdsIcon() {
        return infoIcon();
    }

    public static boolean playerSetting() {
        return AppConfig.isPlayerEnabled();
    }

    public static boolean restartChannel() {
        return AppConfig.showRestartChannelSetting();
    }

    public static boolean playerDefault() {
        return AppConfig.showDecoderSetting();
    }

    public static boolean softAudio() {
        return AppConfig.showSoftAudioSetting();
    }

    public static boolean aspectDefault() {
        return AppConfig.showAspectRatioSetting();
    }

    public static boolean playerScreenshot() {
        return AppConfig.isScreenshotSupported();
    }

    public static boolean blackScreen() {
        return AppConfig.showBlackScreenSetting();
    }

    public static boolean playerUserAgent() {
        return AppConfig.showUserAgentSetting();
    }

    public static boolean navigationSetting() {
        return AppConfig.isNavigationEnabled();
    }

    public static boolean focusGenreList() {
        return AppConfig.showFocusGenreListSetting();
    }

    public static boolean navigationRemote() {
        return AppConfig.showRemoteSetting();
    }

    public static boolean navOk() {
        return navigationRemote();
    }

    public static boolean navBack() {
        return navigationRemote();
    }

    public static boolean navMenu() {
        return navigationRemote();
    }

    public static boolean dpadRight() {
        return AppConfig.isDpadRightEnabled();
    }

    public static boolean dpadLeft() {
        return AppConfig.isDpadLeftEnabled();
    }

    public static boolean dpadUp() {
        return AppConfig.isDpadUpEnabled();
    }

    public static boolean dpadDown() {
        return AppConfig.isDpadDownEnabled();
    }

    public static boolean settingTitleRow2() {
        return AppConfig.isContentSectionEnabled();
    }

    public static boolean sourcesSetting() {
        return AppConfig.isSourcesEnabled();
    }

    public static boolean tvChannelSourceSetting() {
        return sourcesSetting();
    }

    public static boolean channelsModule() {
        return AppConfig2.isChannelsEnabled();
    }

    public static boolean channelsBuildModule() {
        return AppConfig2.isChannelsBuildEnabled();
    }

    public static boolean isChannelsBuildEnabled() {
        return AppConfig2.isChannelsBuildEnabled();
    }

    public static boolean playlistEnable() {
        return channelsBuildModule();
    }

    public static boolean visibleInfo() {
        return channelsBuildModule();
    }

    public static boolean playlistUserAgent() {
        return AppConfig.isUserAgentEnabled();
    }

    public static boolean authGroupBuild() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean channelsCloud() {
        return AppConfig2.isChannelsCloudEnabled();
    }

    public static boolean isChannelsCloudEnabled() {
        return AppConfig2.isChannelsCloudEnabled();
    }

    public static boolean playlistEnableCloud() {
        return channelsCloud();
    }

    public static boolean visibleInfoCloud() {
        return channelsCloud();
    }

    public static boolean playlistUserAgentCloud() {
        return AppConfig.isUserAgentEnabled();
    }

    public static boolean authGroupCloud() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean channelsUser() {
        return AppConfig2.isChannelsUserEnabled();
    }

    public static boolean isChannelsUserEnabled() {
        return AppConfig2.isChannelsUserEnabled();
    }

    public static boolean playlistEnableUser() {
        return channelsUser();
    }

    public static boolean visibleInfoUser() {
        return channelsUser();
    }

    public static boolean playlistUserAgentUser() {
        return AppConfig.isUserAgentEnabled();
    }

    public static boolean authGroupUser() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean epgModule() {
        return AppConfig2.isEpgEnabled();
    }

    public static boolean isEpgEnabled() {
        return AppConfig2.isEpgEnabled();
    }

    public static boolean epgBuild() {
        return AppConfig2.isEpgBuildEnabled();
    }

    public static boolean isEpgBuildEnabled() {
        return AppConfig2.isEpgBuildEnabled();
    }

    public static boolean epgEnable() {
        return epgBuild();
    }

    public static boolean epgVisibleInfo() {
        return epgBuild();
    }

    public static boolean epgAuthGroup() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean epgCloud() {
        return AppConfig2.isEpgCloudEnabled();
    }

    public static boolean isEpgCloudEnabled() {
        return AppConfig2.isEpgCloudEnabled();
    }

    public static boolean epgCloudEnable() {
        return epgCloud();
    }

    public static boolean epgCloudVisible() {
        return epgCloud();
    }

    public static boolean epgCloudAuth() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean epgUser() {
        return AppConfig2.isEpgUserEnabled();
    }

    public static boolean isEpgUserEnabled() {
        return AppConfig2.isEpgUserEnabled();
    }

    public static boolean epgUserEnable() {
        return epgUser();
    }

    public static boolean epgUserVisible() {
        return epgUser();
    }

    public static boolean epgUserAuth() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean epgDvb() {
        return AppConfig2.isEpgDvbEnabled();
    }

    public static boolean isEpgDvbEnabled() {
        return AppConfig2.isEpgDvbEnabled();
    }

    public static boolean epgDvbEnable() {
        return epgDvb();
    }

    public static boolean piconsModule() {
        return AppConfig2.isPiconsEnabled();
    }

    public static boolean isPiconsEnabled() {
        return AppConfig2.isPiconsEnabled();
    }

    public static boolean piconsBuild() {
        return AppConfig2.isPiconsBuildEnabled();
    }

    public static boolean isPiconsBuildEnabled() {
        return AppConfig2.isPiconsBuildEnabled();
    }

    public static boolean piconsEnable() {
        return piconsBuild();
    }

    public static boolean piconsVisibleInfo() {
        return piconsBuild();
    }

    public static boolean piconsAuthGroup() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean piconsCloud() {
        return AppConfig2.isPiconsCloudEnabled();
    }

    public static boolean isPiconsCloudEnabled() {
        return AppConfig2.isPiconsCloudEnabled();
    }

    public static boolean piconsCloudEnable() {
        return piconsCloud();
    }

    public static boolean piconsCloudVisible() {
        return piconsCloud();
    }

    public static boolean piconsCloudAuth() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean piconsUser() {
        return AppConfig2.isPiconsUserEnabled();
    }

    public static boolean isPiconsUserEnabled() {
        return AppConfig2.isPiconsUserEnabled();
    }

    public static boolean piconsUserEnable() {
        return piconsUser();
    }

    public static boolean piconsUserVisible() {
        return piconsUser();
    }

    public static boolean piconsUserAuth() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean baseChannels() {
        return AppConfig2.isBaseChannelsEnabled();
    }

    public static boolean isBaseChannelsEnabled() {
        return AppConfig2.isBaseChannelsEnabled();
    }

    public static boolean baseChannelsBuild() {
        return AppConfig2.isBaseChannelsBuildEnabled();
    }

    public static boolean isBaseChannelsBuildEnabled() {
        return AppConfig2.isBaseChannelsBuildEnabled();
    }

    public static boolean baseChannelsEnable() {
        return baseChannelsBuild();
    }

    public static boolean baseChannelsVisible() {
        return baseChannelsBuild();
    }

    public static boolean baseChannelsAuth() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean baseChannelsCloud() {
        return AppConfig2.isBaseChannelsCloudEnabled();
    }

    public static boolean isBaseChannelsCloudEnabled() {
        return AppConfig2.isBaseChannelsCloudEnabled();
    }

    public static boolean baseChannelsCloudEnable() {
        return baseChannelsCloud();
    }

    public static boolean baseChannelsCloudVisible() {
        return baseChannelsCloud();
    }

    public static boolean baseChannelsCloudAuth() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean baseChannelsUser() {
        return AppConfig2.isBaseChannelsUserEnabled();
    }

    public static boolean isBaseChannelsUserEnabled() {
        return AppConfig2.isBaseChannelsUserEnabled();
    }

    public static boolean baseChannelsUserEnable() {
        return baseChannelsUser();
    }

    public static boolean baseChannelsUserVisible() {
        return baseChannelsUser();
    }

    public static boolean baseChannelsUserAuth() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean catchup() {
        return AppConfig2.isCatchupEnabled();
    }

    public static boolean isCatchupEnabled() {
        return AppConfig2.isCatchupEnabled();
    }

    public static boolean catchupBuild() {
        return AppConfig2.isCatchupBuildEnabled();
    }

    public static boolean isCatchupBuildEnabled() {
        return AppConfig2.isCatchupBuildEnabled();
    }

    public static boolean catchupVisible() {
        return catchupBuild();
    }

    public static boolean catchupEnable() {
        return catchupBuild();
    }

    public static boolean catchupTemplate() {
        return catchupBuild();
    }

    public static boolean catchupCloud() {
        return AppConfig2.isCatchupCloudEnabled();
    }

    public static boolean isCatchupCloudEnabled() {
        return AppConfig2.isCatchupCloudEnabled();
    }

    public static boolean catchupCloudVisible() {
        return catchupCloud();
    }

    public static boolean catchupCloudEnable() {
        return catchupCloud();
    }

    public static boolean catchupCloudTemplate() {
        return catchupCloud();
    }

    public static boolean catchupUser() {
        return AppConfig2.isCatchupUserEnabled();
    }

    public static boolean isCatchupUserEnabled() {
        return AppConfig2.isCatchupUserEnabled();
    }

    public static boolean catchupUserVisible() {
        return catchupUser();
    }

    public static boolean catchupUserEnable() {
        return catchupUser();
    }

    public static boolean catchupUserTemplate() {
        return catchupUser();
    }

    public static boolean moviesModule() {
        return AppConfig2.isMoviesEnabled();
    }

    public static boolean moviesCloudModule() {
        return AppConfig2.isMoviesCloudEnabled();
    }

    public static boolean isMoviesCloudEnabled() {
        return AppConfig2.isMoviesCloudEnabled();
    }

    public static boolean moviesCloudEnable() {
        return moviesCloudModule();
    }

    public static boolean moviesCloudVisible() {
        return moviesCloudModule();
    }

    public static boolean moviesCloudAuth() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean moviesUserModule() {
        return AppConfig2.isMoviesUserEnabled();
    }

    public static boolean isMoviesUserEnabled() {
        return AppConfig2.isMoviesUserEnabled();
    }

    public static boolean moviesUserEnable() {
        return moviesUserModule();
    }

    public static boolean moviesUserVisible() {
        return moviesUserModule();
    }

    public static boolean moviesUserAuth() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean appsModule() {
        return AppConfig2.isAppsEnabled();
    }

    public static boolean appCloudModule() {
        return AppConfig2.isAppCloudEnabled();
    }

    public static boolean isAppsCloudEnabled() {
        return AppConfig2.isAppCloudEnabled();
    }

    public static boolean appCloudEnable() {
        return appCloudModule();
    }

    public static boolean appCloudVisible() {
        return appCloudModule();
    }

    public static boolean appCloudAuth() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean appUserModule() {
        return AppConfig2.isAppUserEnabled();
    }

    public static boolean isAppsUserEnabled() {
        return AppConfig2.isAppUserEnabled();
    }

    public static boolean appUserEnable() {
        return appUserModule();
    }

    public static boolean appUserVisible() {
        return appUserModule();
    }

    public static boolean appUserAuth() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean appInternalModule() {
        return AppConfig2.isAppInternalEnabled();
    }

    public static boolean isAppsInternalEnabled() {
        return AppConfig2.isAppInternalEnabled();
    }

    public static boolean appInternalEnable() {
        return appInternalModule();
    }

    public static boolean adSetting() {
        return sourcesSetting();
    }

    public static boolean pagesModule() {
        return AppConfig2.isPagesEnabled();
    }

    public static boolean pagesCloudModule() {
        return AppConfig2.isPagesCloudEnabled();
    }

    public static boolean isPagesCloudEnabled() {
        return AppConfig2.isPagesCloudEnabled();
    }

    public static boolean pagesCloudEnable() {
        return pagesCloudModule();
    }

    public static boolean pagesCloudVisible() {
        return pagesCloudModule();
    }

    public static boolean pagesCloudAuth() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean pagesUserModule() {
        return AppConfig2.isPagesUserEnabled();
    }

    public static boolean isPagesUserEnabled() {
        return AppConfig2.isPagesUserEnabled();
    }

    public static boolean pagesUserEnable() {
        return pagesUserModule();
    }

    public static boolean pagesUserVisible() {
        return pagesUserModule();
    }

    public static boolean pagesUserAuth() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean bannersSourceModule() {
        return AppConfig2.isBannersEnabled();
    }

    public static boolean bannersEnable() {
        return bannersSourceModule();
    }

    public static boolean bannersAuth() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean labelsModule() {
        return AppConfig2.isLabelsEnabled();
    }

    public static boolean labelsEnable() {
        return labelsModule();
    }

    public static boolean labelsAuth() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean labelsCloudModule() {
        return AppConfig2.isLabelsCloudEnabled();
    }

    public static boolean labelsCloudEnable() {
        return labelsCloudModule();
    }

    public static boolean labelsCloudVisible() {
        return labelsCloudModule();
    }

    public static boolean labelsUserModule() {
        return AppConfig2.isLabelsUserEnabled();
    }

    public static boolean labelsUserVisible() {
        return labelsUserModule();
    }

    public static boolean operatorSetting() {
        return sourcesSetting();
    }

    public static boolean brandingModule() {
        return AppConfig2.isBrandingEnabled();
    }

    public static boolean isBrandingEnabled() {
        return AppConfig2.isBrandingEnabled();
    }

    public static boolean brandingEnable() {
        return brandingModule();
    }

    public static boolean brandingAuth() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean contactsModule() {
        return AppConfig2.isContactsEnabled();
    }

    public static boolean isContactsEnabled() {
        return AppConfig2.isContactsEnabled();
    }

    public static boolean contactsEnable() {
        return contactsModule();
    }

    public static boolean contactsAuth() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean accountModule() {
        return AppConfig2.isAccountEnabled();
    }

    public static boolean isAccountEnabled() {
        return AppConfig2.isAccountEnabled();
    }

    public static boolean accountEnable() {
        return accountModule();
    }

    public static boolean accountAuth() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean eventsModule() {
        return AppConfig2.isEventsEnabled();
    }

    public static boolean isEventsEnabled() {
        return AppConfig2.isEventsEnabled();
    }

    public static boolean eventsEnable() {
        return eventsModule();
    }

    public static boolean eventsAuth() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean serviceSetting() {
        return sourcesSetting();
    }

    public static boolean limitsModule() {
        return AppConfig2.isLimitsEnabled();
    }

    public static boolean isLimitsEnabled() {
        return AppConfig2.isLimitsEnabled();
    }

    public static boolean limitsEnable() {
        return limitsModule();
    }

    public static boolean limitsAuth() {
        return AppConfig.isAuthEnabled();
    }

    public static boolean dataSetting() {
        return AppConfig.isDataEnabled();
    }

    public static boolean refreshingData() {
        return AppConfig.showDataRefreshSetting();
    }

    public static boolean refreshingPlaylist() {
        return refreshingData();
    }

    public static boolean refreshingEpg() {
        return refreshingData();
    }

    public static boolean refreshingMovies() {
        return refreshingData();
    }

    public static boolean refreshingPages() {
        return refreshingData();
    }

    public static boolean refreshAllSources() {
        return refreshingData();
    }

    public static boolean refreshBasePlaylist() {
        return dataSetting();
    }

    public static boolean refreshBaseEpg() {
        return dataSetting();
    }

    public static boolean parserSetting() {
        return AppConfig.showParserSetting();
    }

    public static boolean parserIgnoreEpgError() {
        return parserSetting();
    }

    public static boolean parserFields() {
        return AppConfig.showParserSetting();
    }

    public static boolean titleField() {
        return parserFields();
    }

    public static boolean descField() {
        return parserFields();
    }

    public static boolean categoryField() {
        return parserFields();
    }

    public static boolean titleOrigField() {
        return parserFields();
    }

    public static boolean subtitleField() {
        return parserFields();
    }

    public static boolean topicField() {
        return parserFields();
    }

    public static boolean genreField() {
        return parserFields();
    }

    public static boolean countryField() {
        return parserFields();
    }

    public static boolean productionField() {
        return parserFields();
    }

    public static boolean awardField() {
        return parserFields();
    }

    public static boolean posterField() {
        return parserFields();
    }

    public static boolean dateField() {
        return parserFields();
    }

    public static boolean yearField() {
        return parserFields();
    }

    public static boolean serialField() {
        return parserFields();
    }

    public static boolean seasonField() {
        return parserFields();
    }

    public static boolean episodeField() {
        return parserFields();
    }

    public static boolean premierField() {
        return parserFields();
    }

    public static boolean liveField() {
        return parserFields();
    }

    public static boolean budgetField() {
        return parserFields();
    }

    public static boolean timingField() {
        return parserFields();
    }

    public static boolean feesField() {
        return parserFields();
    }

    public static boolean feesRosField() {
        return parserFields();
    }

    public static boolean urlField() {
        return parserFields();
    }

    public static boolean kinopoiskField() {
        return parserFields();
    }

    public static boolean imdbField() {
        return parserFields();
    }

    public static boolean parentalField() {
        return parserFields();
    }

    public static boolean ratingField() {
        return parserFields();
    }

    public static boolean dataClear() {
        return AppConfig.showDataClearSetting();
    }

    public static boolean clearDecoder() {
        return AppConfig.hasDecoderClear();
    }

    public static boolean clearAspect() {
        return AppConfig.hasAspectClear();
    }

    public static boolean clearTracks() {
        return AppConfig.hasTracksClear();
    }

    public static boolean clearUserAgent() {
        return AppConfig.hasUserAgentClear();
    }

    public static boolean clearAll() {
        return AppConfig.hasAllClear();
    }

    public static boolean dataDelete() {
        return AppConfig.showDataDeleteSetting();
    }

    public static boolean clearCache() {
        return AppConfig.hasCacheClear();
    }

    public static boolean clearEpg() {
        return AppConfig.hasEpgClear();
    }

    public static boolean clearDownloaded() {
        return AppConfig.hasDownloadClear();
    }

    public static boolean deleteEvents() {
        return AppConfig.hasEventsClear();
    }

    public static boolean clearAppData() {
        return AppConfig.hasAppDataClear();
    }

    public static boolean serviceItem() {
        return EntryFlags.isServiceEntryVisible();
    }

    public static boolean profileSetting() {
        return EntryFlags.isProfileEntryVisible();
    }

    public static boolean profileMaster() {
        return profileSetting();
    }

    public static boolean masterEnablePin() {
        return AppConfig.isMasterEnablePinVisible();
    }

    public static boolean masterChangePin() {
        return AppConfig.isMasterChangePinVisible();
    }

    public static boolean masterRemovePin() {
        return AppConfig.isMasterRemovePinVisible();
    }

    public static boolean masterIconSystem() {
        return AppConfig.isMasterIconVisible();
    }

    public static boolean masterColorSystem() {
        return AppConfig.isMasterColorVisible();
    }

    public static boolean masterColorSystemCustom() {
        return AppConfig.isMasterColorPickerEnabled();
    }

    public static boolean profileRoot() {
        return profileSetting();
    }

    public static boolean rootEnablePin() {
        return AppConfig.isRootEnablePinVisible();
    }

    public static boolean rootChangePin() {
        return AppConfig.isRootChangePinVisible();
    }

    public static boolean rootRemovePin() {
        return AppConfig.isRootRemovePinVisible();
    }

    public static boolean rootIconSystem() {
        return AppConfig.isRootIconVisible();
    }

    public static boolean rootColorSystem() {
        return AppConfig.isRootColorVisible();
    }

    public static boolean rootColorSystemCustom() {
        return AppConfig.isRootColorPickerEnabled();
    }

    public static boolean contact() {
        return EntryFlags.isContactEntryVisible();
    }

    public static boolean accountItem() {
        return EntryFlags.isAccountEntryVisible();
    }

    public static boolean emailLogcat() {
        return accountItem();
    }

    public static boolean telegaLogcat() {
        return accountItem();
    }

    public static boolean androidItem() {
        return EntryFlags.isAndroidEntryVisible();
    }

    public static boolean settingsTv() {
        return EntryFlags.isTvEntryVisible();
    }

    public static boolean systemSettings() {
        return EntryFlags.isSettingsEntryVisible();
    }

    public static boolean systemHome() {
        return EntryFlags.isHomeEntryVisible();
    }

    public static boolean systemReloading() {
        return EntryFlags.isReloadEntryVisible();
    }

    public static boolean systemPower() {
        return EntryFlags.isPowerEntryVisible();
    }

    public static boolean powerStopStream() {
        return AppConfig.isStopStreamEnabled();
    }

    public static boolean powerReloadApp() {
        return AppConfig.isReloadAppEnabled();
    }

    public static boolean powerExitApp() {
        return AppConfig.isExitAppEnabled();
    }

    public static boolean powerReloadTv() {
        return AppConfig.isReloadTvEnabled();
    }

    public static boolean powerExitTv() {
        return AppConfig.isExitTvEnabled();
    }

    public static boolean systemExit() {
        return EntryFlags.isExitEntryVisible();
    }

    public static boolean information() {
        return EntryFlags.isInfoEntryVisible();
    }

    public static boolean deviceSetting() {
        return EntryFlags.isDeviceEntryVisible();
    }

    public static boolean deviceMemory() {
        return AppConfig.isDeviceMemoryEnabled();
    }

    public static boolean enabledAc3() {
        return AppConfig.isAc3Enabled();
    }

    public static boolean enabledHdmi() {
        return AppConfig.isHdmiEnabled();
    }

    public static boolean enabledDisplay() {
        return AppConfig.isDisplayEnabled();
    }

    public static boolean deviceInfo() {
        return AppConfig.isDeviceInfoEnabled();
    }

    public static boolean buildFull() {
        return AppConfig.isBuildInfoEnabled();
    }

    public static boolean systemFeatures() {
        return AppConfig.isSystemFeaturesEnabled();
    }

    public static boolean reference() {
        return EntryFlags.isReferenceEntryVisible();
    }

    public static boolean authId() {
        return AppConfig.hasAuthId();
    }

    public static boolean androidId() {
        return AppConfig.hasAndroidId();
    }

    public static boolean serialInfo() {
        return AppConfig.hasSerial();
    }

    public static boolean ipExternal() {
        return AppConfig.hasExternalIp();
    }

    public static boolean networkAdapter() {
        return AppConfig.hasAdapter();
    }

    public static boolean networkStatus() {
        return AppConfig.hasNetworkStatus();
    }

    public static boolean connectionCon() {
        return AppConfig.hasCheckConnection();
    }

    public static boolean ntpTimeInfo() {
        return AppConfig.hasNtp();
    }

    public static boolean systemTime() {
        return AppConfig.hasSystemTime();
    }

    public static boolean apkSetting() {
        return EntryFlags.isApkEntryVisible();
    }

    public static boolean connectionCheck() {
        return apkSetting();
    }

    public static boolean apkLicense() {
        return AppConfig.isLicenseEnabled();
    }

    public static boolean infoHeaders() {
        return AppConfig.isHeadersEnabled();
    }

    public static boolean buildInfo() {
        return AppConfig.isBuildInfoEnabled();
    }

    public static boolean refreshingApp() {
        return AppConfig.isRefreshEnabled();
    }

    public static boolean apkInstaller() {
        return AppConfig.isInstallerEnabled();
    }

    public static boolean infoVersion() {
        return AppConfig.isVersionEnabled();
    }

    public static boolean branding() {
        return AppConfig2.isBrandingEnabled();
    }

    public static boolean debugSetting() {
        return EntryFlags.isDebugEntryVisible();
    }

    public static boolean debugDev() {
        return AppConfig.isDevInfoEnabled();
    }

    public static boolean debugTestCrash() {
        return AppConfig.isTestCrashEnabled();
    }

    public static boolean streamInfo() {
        return AppConfig.isStreamInfoEnabled();
    }

    public static boolean virtualMetadataUrl() {
        return streamInfo();
    }

    public static boolean mute() {
        return AppConfig.isMuteEnabled();
    }

    public static boolean aspectScream() {
        return AppConfig.isAspectEnabled();
    }

    public static boolean playerCrop() {
        return AppConfig.isCropEnabled();
    }

    public static boolean audioTrackStream() {
        return AppConfig.isAudioTrackEnabled();
    }

    public static boolean playerUserAgentItem() {
        return AppConfig.isUserAgentShown();
    }

    public static boolean channelsButton() {
        return AppConfig.isChannelsButtonEnabled();
    }

    public static boolean groupSource() {
        return AppConfig.isGroupSourceEnabled();
    }

    public static boolean groupGroups() {
        return AppConfig.isGroupGroupsEnabled();
    }

    public static boolean appName() {
        return AppConfig.isShowAppNameAllowed();
    }

    public static boolean appVersion() {
        return AppConfig.isVersionEnabled();
    }
}
