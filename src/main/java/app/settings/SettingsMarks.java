package app.settings;

// The build configuration (AppConfig) under the name the settings screens use for the marks
// the build puts on setting titles (InterfaceSettingsFragment: setMarked, StringUtils.buildTitle).
// A setting is marked when the build enables it (its own AppConfig flag where it has one): then its
// title has no "(DEV) " prefix. The title extra is the paid mark: none, as AppConfig2's *Paid flags.
public class SettingsMarks extends AppConfig {

    public static boolean isScreensMarked() {
        return isScreensEnabled();
    }

    public static boolean isThemeMarked() {
        return true;
    }

    public static boolean getThemeTitleExtra() {
        return false;
    }

    public static boolean isTransparencyMarked() {
        return isTransparentMenuEnabled();
    }

    public static boolean isDepthEpgMarked() {
        return isDepthEpgAvailable();
    }

    public static boolean isDateTimeMarked() {
        return true;
    }

    public static boolean isFontsMarked() {
        return true;
    }

    public static boolean isInfoIconMarked() {
        return true;
    }

    public static boolean isRestartChannelMarked() {
        return true;
    }

    public static boolean isDecoderMarked() {
        return isDecoderEnabled();
    }

    public static boolean isSoftAudioMarked() {
        return true;
    }

    public static boolean isAspectRatioMarked() {
        return isAspectEnabled();
    }

    public static boolean isScreenshotMarked() {
        return true;
    }

    public static boolean isScreenshotAvailable() {
        return isScreenshotSupported();
    }

    public static boolean isBlackScreenMarked() {
        return true;
    }

    public static boolean isUserAgentMarked() {
        return isUserAgentEnabled();
    }

    public static boolean isFocusGenreListMarked() {
        return true;
    }

    public static boolean isRemoteMarked() {
        return true;
    }

    public static boolean isCountryMarked() {
        return true;
    }

    public static boolean isAppLanguageMarked() {
        return true;
    }

    public static boolean isTimeZoneMarked() {
        return true;
    }

    public static boolean isAgeLimitMarked() {
        return true;
    }

    public static boolean isEpgLanguageMarked() {
        return true;
    }

    public static boolean isNtpTimeMarked() {
        return isNtpTimeEnabled();
    }

    public static boolean isCheckConnectionMarked() {
        return isCheckConnectionEnabled();
    }

    public static boolean isCheckConnectionUrlMarked() {
        return isCheckConnectionUrlEnabled();
    }

    public static boolean isDataRefreshMarked() {
        return true;
    }

    public static boolean isParserMarked() {
        return true;
    }

    public static boolean isDataClearMarked() {
        return true;
    }

    public static boolean isDataDeleteMarked() {
        return true;
    }

    public static boolean isStartScreenMarked() {
        return true;
    }

    public static boolean getStartScreenTitleExtra() {
        return false;
    }

    public static boolean isStartOnBootMarked() {
        return true;
    }

    public static boolean isNavigationBarMarked() {
        return true;
    }

    public static boolean isVoiceSearchMarked() {
        return true;
    }

    public static boolean isWebBrowserMarked() {
        return true;
    }

    public static boolean isMergeChannelsMarked() {
        return true;
    }
}
