package app.settings;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import team.anterra.player.ApplicationBase;

/**
 * This class holds the static build configuration, and nearly every member returns a constant
 * fixed for this build. The few members that read state (the server-URL setting, ConfigSource,
 * UpdateLiveData) read it again on each call and cache nothing, so a change shows on the next
 * call.
 */
public class AppConfig2 {
    public static String listUrl1() {
        // An empty path comes back from resolveUrl unchanged, so this method and the other listUrl
        // methods return "".
        return resolveUrl("");
    }

    public static String listUrl2() {
        return resolveUrl("");
    }

    public static String accountListUrl() {
        // This is an absolute URL, which resolveUrl returns unchanged, so the server-URL setting
        // has no effect on this list.
        return resolveUrl("http://lists.example/serv_list_account.txt?dl=1");
    }

    public static String[] stringArray1() {
        // This returns the ConfigArrays field itself, not a copy. Writing into the array changes
        // it for every caller, unlike getUpdateSources(), which clones.
        return ConfigArrays.stringArray1;
    }

    public static String appListUrl() {
        return resolveUrl("http://lists.example/serv_list_app.txt?dl=1");
    }

    public static String bannerListUrl() {
        return resolveUrl("/source/serv_list_banner_sources.txt");
    }

    public static String listUrl3() {
        return resolveUrl("");
    }

    public static String brandingListUrl() {
        return resolveUrl("/source/serv_list_branding_sources.txt");
    }

    public static String channelListUrl() {
        return resolveUrl("http://lists.example/serv_list_channel.txt?dl=1");
    }

    public static String contactListUrl() {
        return resolveUrl("/source/serv_list_contact_sources.txt");
    }

    public static String epgListUrl() {
        return resolveUrl("http://lists.example/serv_list_epg.txt?dl=1");
    }

    public static String eventListUrl() {
        return resolveUrl("http://lists.example/serv_list_event.txt?dl=1");
    }

    public static String labelListUrl() {
        return resolveUrl("/source/serv_list_label_sources.txt");
    }

    public static String limitListUrl() {
        return resolveUrl("http://lists.example/serv_list_limit.txt?dl=1");
    }

    public static String movieListUrl() {
        return resolveUrl("http://lists.example/serv_list_movie.txt?dl=1");
    }

    public static String pageListUrl() {
        return resolveUrl("http://lists.example/serv_list_page.txt?dl=1");
    }

    public static String listUrl4() {
        return resolveUrl("");
    }

    public static String[] stringArray2() {
        // Callers must accept null as well as an array, because any Exception while reading the
        // field yields null.
        try {
            return ConfigArrays.stringArray2;
        } catch (Exception e) {
            return null;
        }
    }

    public static String[] stringArray3() {
        return ConfigArrays.stringArray3;
    }

    public static boolean mainFlagAlias() {
        return mainFlag();
    }

    public static boolean inmobi() {
        // In this build inmobiFlagOne() is false and advert() is true. The result is therefore
        // true, and evaluation stops at advert(); inmobiFlagTwo() and inmobiFlagThree() are not
        // called.
        return inmobiFlagOne() || advert() || inmobiFlagTwo() || inmobiFlagThree();
    }

    public static boolean anyGroupFlag() {
        // groupFlagOne() returns true, so the result is always true and evaluation stops at the
        // first call.
        return groupFlagOne() || groupFlagTwo() || groupFlagThree();
    }

    public static boolean isStatusEnabled() {
        // This chain is null-safe: no current ConfigState, or no status feature in it, counts as
        // disabled. Only status is null-checked, so a ConfigState is expected to carry non-null
        // features.
        ConfigState value = ConfigSource.current().getValue();
        if (value != null) {
            StatusFlag status = value.features.status;
            if (status != null) {
                return status.enabled;
            }
        }
        return false;
    }

    public static String[] adArray() {
        return ConfigArrays.ad;
    }

    public static String listUrl5() {
        return resolveUrl("");
    }

    public static String[] stringArray4() {
        return ConfigArrays.stringArray4;
    }

    public static String listUrl6() {
        return resolveUrl("");
    }

    public static String[] stringArray5() {
        return ConfigArrays.stringArray5;
    }

    public static String listUrl7() {
        return resolveUrl("");
    }

    public static String listUrl8() {
        return resolveUrl("");
    }

    public static String listUrl9() {
        return resolveUrl("");
    }

    public static boolean defaultFlagAliasOne() {
        return defaultFlag();
    }

    // Relative paths are prefixed with the base URL.
    public static String resolveUrl(String s) {
        return !TextUtils.isEmpty(s) && s.startsWith("/") ? baseUrl().concat(s) : s;
    }

    public static boolean initializedFlagOne() {
        // This is called for the side effect of Startup.ensureStarted(). Once that call returns,
        // the result is always true.
        Startup.ensureStarted();
        return true;
    }

    public static boolean initializedFlagTwo() {
        Startup.ensureStarted();
        return true;
    }

    public static boolean anyExtendedFlag() {
        // coreFlagOne() returns true, so the result is true after the first call and the rest of
        // the chain is not evaluated.
        return coreFlagOne() || coreFlagTwo() || coreFlagThree() || coreFlagFour() || coreFlagFive() || advert() || inmobiFlagTwo() || inmobiFlagThree() || extendedFlagOne()
                || extendedFlagTwo();
    }

    public static boolean anyCoreFlag() {
        // coreFlagOne() returns true, so the remaining four flags are never evaluated.
        return coreFlagOne() || coreFlagTwo() || coreFlagThree() || coreFlagFour() || coreFlagFive();
    }

    public static boolean initializedFlagThree() {
        Startup.ensureStarted();
        return true;
    }

    public static boolean defaultFlagAliasTwo() {
        return defaultFlag();
    }

    public static boolean baseCheckedFlagOne() {
        // This returns false regardless of baseFlag(), which returns true; baseCheckedFlagTwo,
        // Three and Four behave the same way.
        baseFlag();
        return false;
    }

    public static String listUrl10() {
        return resolveUrl("");
    }

    public static boolean baseCheckedFlagTwo() {
        baseFlag();
        return false;
    }

    public static String listUrl11() {
        return resolveUrl("");
    }

    public static boolean baseCheckedFlagThree() {
        baseFlag();
        return false;
    }

    public static String listUrl12() {
        return resolveUrl("");
    }

    public static boolean anyBaseFlag() {
        // baseAliasTwo() returns baseFlag(), which is true, so the result is true.
        // baseCheckedFlagFour(), which always returns false, never decides it.
        return baseAliasTwo() || baseCheckedFlagFour() || baseAliasOne();
    }

    public static String listUrl13() {
        return resolveUrl("");
    }

    public static boolean anyDefaultFlag() {
        // defaultFlag() returns true, so secondaryDefaultFlag() is not evaluated.
        return defaultFlag() || secondaryDefaultFlag();
    }

    public static boolean baseAliasOne() {
        return baseFlag();
    }

    public static String listUrl14() {
        return resolveUrl("");
    }

    public static boolean baseCheckedFlagFour() {
        baseFlag();
        return false;
    }

    public static String listUrl15() {
        return resolveUrl("");
    }

    public static boolean baseAliasTwo() {
        return baseFlag();
    }

    public static String listUrl16() {
        return resolveUrl("");
    }

    public static String[] stringArray6() {
        return ConfigArrays.stringArray6;
    }

    public static String listUrl17() {
        return resolveUrl("");
    }

    public static boolean isStatusDisabled(Context context) {
        // The context is not read. The result is the negation of isStatusEnabled(), so a missing
        // config state gives true here.
        return !isStatusEnabled();
    }

    public static boolean defaultFlagAliasThree() {
        return defaultFlag();
    }

    public static boolean featureFlag1() {
        return true;
    }

    public static String apiKey1() {
        return "YOUR_API_KEY_1";
    }

    public static boolean featureFlag2() {
        return true;
    }

    public static long offsetSeconds() {
        return 0L;
    }

    public static String defaultPin() {
        return "0000";
    }

    public static boolean featureFlag3() {
        return true;
    }

    public static boolean featureFlag4() {
        return true;
    }

    public static boolean featureFlag5() {
        return true;
    }

    public static boolean featureFlag6() {
        return true;
    }

    public static String textValue1() {
        return "";
    }

    public static boolean featureFlag7() {
        return false;
    }

    public static boolean featureFlag8() {
        return true;
    }

    public static boolean featureFlag9() {
        return true;
    }

    public static boolean featureFlag10() {
        return true;
    }

    public static boolean featureFlag11() {
        return true;
    }

    public static boolean featureFlag12() {
        return true;
    }

    public static boolean featureFlag13() {
        return true;
    }

    public static String apiKey2() {
        return "YOUR_API_KEY_2";
    }

    public static boolean featureFlag14() {
        return false;
    }

    public static boolean featureFlag15() {
        return true;
    }

    public static String getAccentColor() {
        // This is a "#RRGGBB" colour string. The search buttons and getDefaultAccentColor() return
        // it.
        return "#E31E24";
    }

    public static boolean featureFlag16() {
        return true;
    }

    public static boolean featureFlag17() {
        return true;
    }

    public static boolean featureFlag18() {
        return true;
    }

    public static boolean featureFlag19() {
        return true;
    }

    public static String apiKey3() {
        return "YOUR_API_KEY_3";
    }

    public static boolean featureFlag20() {
        return true;
    }

    public static boolean featureFlag21() {
        return true;
    }

    public static boolean featureFlag22() {
        return true;
    }

    public static boolean featureFlag23() {
        return true;
    }

    public static boolean featureFlag24() {
        return true;
    }

    public static boolean featureFlag25() {
        return true;
    }

    public static String apiKey4() {
        return "YOUR_API_KEY_4";
    }

    public static boolean featureFlag26() {
        return false;
    }

    public static boolean featureFlag27() {
        return true;
    }

    public static String textValue2() {
        return "";
    }

    public static boolean featureFlag28() {
        return true;
    }

    public static boolean featureFlag29() {
        return true;
    }

    public static boolean featureFlag30() {
        return true;
    }

    public static boolean featureFlag31() {
        return true;
    }

    public static String variantName() {
        return "base";
    }

    public static boolean featureFlag32() {
        return false;
    }

    public static boolean featureFlag33() {
        return true;
    }

    public static boolean featureFlag34() {
        return false;
    }

    public static boolean featureFlag35() {
        return true;
    }

    public static boolean featureFlag36() {
        return true;
    }

    public static boolean featureFlag37() {
        return true;
    }

    public static boolean featureFlag38() {
        return true;
    }

    public static String textValue3() {
        return "";
    }

    public static boolean featureFlag39() {
        return false;
    }

    public static boolean featureFlag40() {
        return true;
    }

    public static int getThreeHourSeconds() {
        // 10800 seconds is 3 × 3600, which is three hours.
        return 10800;
    }

    public static boolean featureFlag41() {
        return false;
    }

    public static boolean featureFlag42() {
        return true;
    }

    public static boolean featureFlag43() {
        return true;
    }

    public static boolean featureFlag44() {
        return true;
    }

    public static String textValue4() {
        return "";
    }

    public static boolean featureFlag45() {
        return false;
    }

    public static boolean featureFlag46() {
        return true;
    }

    public static int getThreeHourSecondsAlt() {
        // This holds the same value as getThreeHourSeconds(), but the two are separate: changing
        // one does not change the other.
        return 10800;
    }

    public static boolean featureFlag47() {
        return true;
    }

    public static boolean featureFlag48() {
        return true;
    }

    public static boolean featureFlag49() {
        return true;
    }

    public static boolean featureFlag50() {
        return true;
    }

    public static String textValue5() {
        return "";
    }

    public static boolean featureFlag51() {
        return false;
    }

    public static boolean featureFlag52() {
        return true;
    }

    public static String textValue6() {
        return "";
    }

    public static boolean featureFlag53() {
        return true;
    }

    public static boolean featureFlag54() {
        return true;
    }

    public static boolean featureFlag55() {
        return false;
    }

    public static boolean featureFlag56() {
        return true;
    }

    public static String textValue7() {
        return "";
    }

    public static boolean featureFlag57() {
        return false;
    }

    public static boolean featureFlag58() {
        return true;
    }

    public static boolean featureFlag59() {
        return true;
    }

    public static boolean featureFlag60() {
        return true;
    }

    public static boolean featureFlag61() {
        return true;
    }

    public static boolean featureFlag62() {
        return false;
    }

    public static boolean featureFlag63() {
        return true;
    }

    public static String textValue8() {
        return "";
    }

    public static boolean featureFlag64() {
        return false;
    }

    public static boolean featureFlag65() {
        return true;
    }

    public static boolean featureFlag66() {
        return false;
    }

    public static boolean featureFlag67() {
        return true;
    }

    public static boolean featureFlag68() {
        return true;
    }

    public static boolean featureFlag69() {
        return true;
    }

    public static boolean featureFlag70() {
        return true;
    }

    public static String textValue9() {
        return "";
    }

    public static boolean featureFlag71() {
        return false;
    }

    public static boolean featureFlag72() {
        return false;
    }

    public static boolean featureFlag73() {
        return true;
    }

    public static boolean featureFlag74() {
        return true;
    }

    public static boolean featureFlag75() {
        return true;
    }

    public static boolean featureFlag76() {
        return true;
    }

    public static boolean featureFlag77() {
        return true;
    }

    public static String textValue10() {
        return "";
    }

    public static boolean featureFlag78() {
        return false;
    }

    public static boolean featureFlag79() {
        return true;
    }

    public static boolean featureFlag80() {
        return true;
    }

    public static boolean featureFlag81() {
        return true;
    }

    public static boolean featureFlag82() {
        return true;
    }

    public static boolean featureFlag83() {
        return true;
    }

    public static boolean featureFlag84() {
        return true;
    }

    public static String textValue11() {
        return "";
    }

    public static boolean featureFlag85() {
        return true;
    }

    public static boolean featureFlag86() {
        return true;
    }

    public static boolean featureFlag87() {
        return true;
    }

    public static boolean featureFlag88() {
        return true;
    }

    public static boolean featureFlag89() {
        return true;
    }

    public static boolean featureFlag90() {
        return true;
    }

    public static boolean featureFlag91() {
        return true;
    }

    public static String textValue12() {
        return "";
    }

    public static boolean featureFlag92() {
        return false;
    }

    public static boolean featureFlag93() {
        return true;
    }

    public static boolean featureFlag94() {
        return true;
    }

    public static boolean featureFlag95() {
        return true;
    }

    public static boolean featureFlag96() {
        return true;
    }

    public static boolean featureFlag97() {
        return true;
    }

    public static boolean featureFlag98() {
        return true;
    }

    public static String textValue13() {
        return "";
    }

    public static boolean featureFlag99() {
        return false;
    }

    public static boolean featureFlag100() {
        return true;
    }

    public static boolean featureFlag101() {
        return true;
    }

    public static boolean featureFlag102() {
        return true;
    }

    public static boolean featureFlag103() {
        return true;
    }

    public static boolean featureFlag104() {
        return true;
    }

    public static boolean featureFlag105() {
        return true;
    }

    public static String textValue14() {
        return "";
    }

    public static boolean featureFlag106() {
        return false;
    }

    public static boolean featureFlag107() {
        return true;
    }

    public static boolean featureFlag108() {
        return true;
    }

    public static boolean featureFlag109() {
        return true;
    }

    // Server base of the relative list paths: the server-URL setting.
    public static String baseUrl() {
        // The setting is read on every call and not cached. resolveUrl and getUpdateSources use
        // the value as it is, with no trimming.
        return PrefHelper.getServerUrl(ApplicationBase.getAppContext());
    }

    public static boolean featureFlag110() {
        return true;
    }

    public static boolean featureFlag111() {
        return true;
    }

    public static boolean featureFlag112() {
        return true;
    }

    public static String textValue15() {
        return "";
    }

    public static boolean featureFlag113() {
        return true;
    }

    public static boolean featureFlag114() {
        return true;
    }

    public static boolean featureFlag115() {
        return true;
    }

    public static boolean featureFlag116() {
        return true;
    }

    public static boolean featureFlag117() {
        return true;
    }

    public static boolean featureFlag118() {
        return true;
    }

    public static boolean featureFlag119() {
        return true;
    }

    public static String textValue16() {
        return "";
    }

    public static boolean featureFlag120() {
        return false;
    }

    public static boolean featureFlag121() {
        return true;
    }

    public static boolean featureFlag122() {
        return true;
    }

    public static boolean featureFlag123() {
        return true;
    }

    public static boolean featureFlag124() {
        return true;
    }

    public static boolean featureFlag125() {
        return true;
    }

    public static boolean featureFlag126() {
        return true;
    }

    public static boolean Signature() {
        return true;
    }

    public static boolean featureFlag127() {
        return true;
    }

    public static String textValue17() {
        return "";
    }

    public static boolean featureFlag128() {
        return false;
    }

    public static boolean featureFlag129() {
        return true;
    }

    public static boolean featureFlag130() {
        return true;
    }

    public static boolean featureFlag131() {
        return true;
    }

    public static boolean featureFlag132() {
        return true;
    }

    public static boolean featureFlag133() {
        return true;
    }

    public static boolean featureFlag134() {
        return true;
    }

    public static boolean featureFlag135() {
        return true;
    }

    public static String textValue18() {
        return "";
    }

    public static boolean featureFlag136() {
        return false;
    }

    public static String getOffLabel() {
        return "off";
    }

    public static boolean featureFlag137() {
        return true;
    }

    public static boolean featureFlag138() {
        return false;
    }

    public static boolean featureFlag139() {
        return true;
    }

    public static boolean featureFlag140() {
        return true;
    }

    public static boolean featureFlag141() {
        return true;
    }

    public static boolean featureFlag142() {
        return true;
    }

    public static String textValue19() {
        return "";
    }

    public static boolean featureFlag143() {
        return false;
    }

    public static String playerControlsAction() {
        return "playercontrols";
    }

    public static boolean featureFlag144() {
        return true;
    }

    public static boolean featureFlag145() {
        return true;
    }

    public static boolean featureFlag146() {
        return true;
    }

    public static boolean featureFlag147() {
        return true;
    }

    public static boolean featureFlag148() {
        return true;
    }

    public static boolean featureFlag149() {
        return true;
    }

    public static String textValue20() {
        return "";
    }

    public static boolean featureFlag150() {
        return false;
    }

    public static String channelPrevAction() {
        return "channelprev";
    }

    public static boolean featureFlag151() {
        return false;
    }

    public static boolean featureFlag152() {
        return true;
    }

    public static boolean featureFlag153() {
        return true;
    }

    public static boolean featureFlag154() {
        return true;
    }

    public static boolean featureFlag155() {
        return true;
    }

    public static boolean featureFlag156() {
        return true;
    }

    public static String textValue21() {
        return "";
    }

    public static boolean featureFlag157() {
        return true;
    }

    public static String volumeDownAction() {
        return "volumedown";
    }

    public static boolean featureFlag158() {
        return true;
    }

    public static boolean featureFlag159() {
        return true;
    }

    public static boolean featureFlag160() {
        return true;
    }

    public static boolean featureFlag161() {
        return true;
    }

    public static boolean featureFlag162() {
        return true;
    }

    public static boolean featureFlag163() {
        return true;
    }

    public static String textValue22() {
        return "";
    }

    public static boolean featureFlag164() {
        return false;
    }

    public static String programsListAction() {
        return "programslist";
    }

    public static boolean featureFlag165() {
        return true;
    }

    public static boolean featureFlag166() {
        return true;
    }

    public static boolean featureFlag167() {
        return true;
    }

    public static boolean featureFlag168() {
        return true;
    }

    public static boolean featureFlag169() {
        return true;
    }

    public static boolean featureFlag170() {
        return true;
    }

    public static String textValue23() {
        return "";
    }

    public static boolean featureFlag171() {
        return false;
    }

    public static String channelsListAction() {
        return "channelslist";
    }

    public static boolean featureFlag172() {
        return false;
    }

    public static boolean featureFlag173() {
        return true;
    }

    public static boolean featureFlag174() {
        return true;
    }

    public static boolean featureFlag175() {
        return true;
    }

    public static boolean featureFlag176() {
        return true;
    }

    public static boolean featureFlag177() {
        return true;
    }

    public static boolean featureFlag178() {
        return true;
    }

    public static String textValue24() {
        return "";
    }

    public static boolean featureFlag179() {
        return false;
    }

    public static String volumeUpAction() {
        return "volumeup";
    }

    /**
     * baseAliasOne() and baseAliasTwo() return this value. The baseCheckedFlag methods return
     * false whatever it is.
     */
    public static boolean baseFlag() {
        return true;
    }

    public static boolean featureFlag180() {
        return true;
    }

    public static boolean featureFlag181() {
        return true;
    }

    public static boolean featureFlag182() {
        return true;
    }

    public static boolean featureFlag183() {
        return true;
    }

    public static boolean featureFlag184() {
        return true;
    }

    public static boolean ad() {
        return true;
    }

    public static boolean adcel() {
        return true;
    }

    public static boolean admob() {
        return false;
    }

    public static boolean ads() {
        return false;
    }

    public static boolean advert() {
        return true;
    }

    public static boolean amazon() {
        return true;
    }

    public static boolean applovin() {
        return false;
    }

    public static boolean appmetrica() {
        return true;
    }

    public static boolean featureFlag185() {
        return true;
    }

    public static boolean featureFlag186() {
        return false;
    }

    public static String textValue25() {
        return "";
    }

    public static boolean featureFlag187() {
        return false;
    }

    public static String channelNextAction() {
        return "channelnext";
    }

    public static boolean featureFlag188() {
        return true;
    }

    public static boolean featureFlag189() {
        return true;
    }

    public static boolean featureFlag190() {
        return true;
    }

    public static boolean featureFlag191() {
        return true;
    }

    public static boolean featureFlag192() {
        return true;
    }

    public static boolean billing() {
        return true;
    }

    public static boolean featureFlag193() {
        return true;
    }

    public static boolean featureFlag194() {
        return true;
    }

    public static boolean featureFlag195() {
        return true;
    }

    public static boolean featureFlag196() {
        return true;
    }

    public static boolean secondaryDefaultFlag() {
        return true;
    }

    public static String textValue26() {
        return "";
    }

    public static int periodSeconds1() {
        // 86400 seconds is 24 × 3600, which is one day. periodSeconds2 to periodSeconds6 each hold
        // the same value separately.
        return 86400;
    }

    public static boolean featureFlag197() {
        return false;
    }

    public static boolean featureFlag198() {
        return true;
    }

    public static boolean featureFlag199() {
        return true;
    }

    public static boolean featureFlag200() {
        return true;
    }

    public static boolean featureFlag201() {
        return true;
    }

    public static boolean featureFlag202() {
        return true;
    }

    public static boolean featureFlag203() {
        return true;
    }

    public static boolean featureFlag204() {
        return true;
    }

    public static boolean featureFlag205() {
        return true;
    }

    public static boolean featureFlag206() {
        return true;
    }

    public static boolean featureFlag207() {
        return true;
    }

    public static boolean crashlytics() {
        return true;
    }

    public static boolean featureFlag208() {
        return true;
    }

    /**
     * defaultFlagAliasOne, Two and Three and anyDefaultFlag() all return this value.
     */
    public static boolean defaultFlag() {
        return true;
    }

    public static String textValue27() {
        return "";
    }

    public static int periodSeconds2() {
        return 86400;
    }

    public static String fullMode() {
        return "full";
    }

    public static boolean featureFlag209() {
        return true;
    }

    public static boolean featureFlag210() {
        return true;
    }

    public static boolean featureFlag211() {
        return true;
    }

    public static boolean featureFlag212() {
        return true;
    }

    public static boolean featureFlag213() {
        return true;
    }

    public static boolean featureFlag214() {
        return true;
    }

    public static boolean featureFlag215() {
        return true;
    }

    public static boolean featureFlag216() {
        return true;
    }

    public static boolean featureFlag217() {
        return false;
    }

    public static String textValue28() {
        return "";
    }

    public static boolean featureFlag218() {
        return false;
    }

    public static String defaultOffMode() {
        return "off";
    }

    public static boolean featureFlag219() {
        return true;
    }

    public static boolean featureFlag220() {
        return true;
    }

    public static int shortPeriodSeconds() {
        // 1200 seconds is 20 × 60, which is twenty minutes. getCacheTimeoutSeconds() widens it to
        // long.
        return 1200;
    }

    public static boolean featureFlag221() {
        return true;
    }

    public static boolean featureFlag222() {
        return true;
    }

    public static boolean featureFlag223() {
        return true;
    }

    public static boolean featureFlag224() {
        return true;
    }

    public static boolean featureFlag225() {
        return true;
    }

    public static String textValue29() {
        return "";
    }

    public static boolean featureFlag226() {
        return true;
    }

    public static boolean featureFlag227() {
        return true;
    }

    public static boolean featureFlag228() {
        return true;
    }

    public static boolean featureFlag229() {
        return true;
    }

    public static boolean featureFlag230() {
        return true;
    }

    public static boolean featureFlag231() {
        return true;
    }

    public static boolean featureFlag232() {
        return true;
    }

    public static boolean firebase() {
        return true;
    }

    public static boolean featureFlag233() {
        return true;
    }

    public static boolean featureFlag234() {
        return true;
    }

    public static boolean featureFlag235() {
        return true;
    }

    public static String textValue30() {
        return "";
    }

    public static String textValue31() {
        return "";
    }

    public static int smallLimit() {
        return 2;
    }

    public static boolean featureFlag236() {
        return false;
    }

    public static boolean featureFlag237() {
        return true;
    }

    public static String getLogRecipientEmail() {
        return "logs@media.example";
    }

    public static boolean featureFlag238() {
        return true;
    }

    public static boolean featureFlag239() {
        return true;
    }

    public static boolean featureFlag240() {
        return true;
    }

    public static boolean featureFlag241() {
        return false;
    }

    public static String textValue32() {
        return "";
    }

    public static boolean featureFlag242() {
        return false;
    }

    public static String ampLabel() {
        return "AMP";
    }

    public static boolean featureFlag243() {
        return true;
    }

    public static boolean featureFlag244() {
        return true;
    }

    public static String smtpPassword() {
        return "pass";
    }

    public static boolean featureFlag245() {
        return true;
    }

    public static boolean featureFlag246() {
        return true;
    }

    public static boolean featureFlag247() {
        return false;
    }

    public static String textValue33() {
        return "";
    }

    public static boolean featureFlag248() {
        return true;
    }

    public static boolean featureFlag249() {
        return true;
    }

    public static boolean featureFlag250() {
        return true;
    }

    public static boolean featureFlag251() {
        return true;
    }

    public static String smtpPort() {
        // The port is kept as a String, so a caller that needs a number must parse it.
        return "465";
    }

    public static boolean featureFlag252() {
        return true;
    }

    public static boolean featureFlag253() {
        return true;
    }

    public static boolean featureFlag254() {
        return true;
    }

    public static boolean featureFlag255() {
        return true;
    }

    public static boolean featureFlag256() {
        return true;
    }

    public static boolean featureFlag257() {
        return true;
    }

    public static boolean featureFlag258() {
        return true;
    }

    public static boolean isPro() {
        return true;
    }

    public static boolean isVip() {
        return true;
    }

    public static boolean featureFlag259() {
        return true;
    }

    public static boolean featureFlag260() {
        return false;
    }

    public static String textValue34() {
        return "";
    }

    public static boolean featureFlag261() {
        return false;
    }

    public static boolean featureFlag262() {
        return true;
    }

    public static boolean featureFlag263() {
        return false;
    }

    public static String logEmailSecondary() {
        return "media.logs@mail.example";
    }

    public static boolean featureFlag264() {
        return true;
    }

    public static boolean featureFlag265() {
        return true;
    }

    public static boolean featureFlag266() {
        return true;
    }

    public static String textValue35() {
        return "";
    }

    public static String ntpServer() {
        // This host name is returned by getNtpTime().
        return "pool.ntp.org";
    }

    public static String textValue36() {
        return "";
    }

    public static boolean groupFlagOne() {
        return true;
    }

    public static String productCode() {
        return "StreamApp.SAPC";
    }

    public static String smtpHost() {
        return "smtp.vendor.example";
    }

    public static boolean featureFlag267() {
        return true;
    }

    public static boolean featureFlag268() {
        return true;
    }

    public static boolean featureFlag269() {
        return false;
    }

    public static String textValue37() {
        return "";
    }

    public static int mediumLimit() {
        return 15;
    }

    public static String defaultLanguage() {
        return "ru";
    }

    public static boolean groupFlagTwo() {
        return true;
    }

    public static String logEmailVendor() {
        return "media.logs@vendor.example";
    }

    public static boolean featureFlag270() {
        return true;
    }

    public static boolean loadAd() {
        return true;
    }

    public static boolean featureFlag271() {
        return true;
    }

    public static boolean featureFlag272() {
        return true;
    }

    /**
     * mainFlagAlias() returns this value.
     */
    public static boolean mainFlag() {
        return true;
    }

    public static String textValue38() {
        return "";
    }

    public static boolean featureFlag273() {
        return true;
    }

    public static String textValue39() {
        return "";
    }

    public static boolean groupFlagThree() {
        return true;
    }

    public static String teamName() {
        return "StreamApp TEAM";
    }

    public static String sentryHost() {
        return "ingest.sentry.io";
    }

    public static boolean metrica() {
        return true;
    }

    public static boolean mopub() {
        return true;
    }

    public static boolean featureFlag274() {
        return true;
    }

    public static boolean featureFlag275() {
        return false;
    }

    public static String textValue40() {
        return "";
    }

    public static String textValue41() {
        return "";
    }

    public static boolean featureFlag276() {
        return false;
    }

    public static boolean featureFlag277() {
        return true;
    }

    public static String sentryProjectId() {
        return "YOUR_SENTRY_PROJECT_ID";
    }

    public static boolean featureFlag278() {
        return true;
    }

    public static boolean featureFlag279() {
        return true;
    }

    public static boolean featureFlag280() {
        return true;
    }

    public static boolean featureFlag281() {
        return true;
    }

    public static String textValue42() {
        return "";
    }

    public static String connectivityCheckUrl() {
        // getCheckConnectionUrl() returns this value.
        return "http://www.google.com";
    }

    public static String textValue43() {
        return "";
    }

    public static boolean featureFlag282() {
        return true;
    }

    public static boolean featureFlag283() {
        return true;
    }

    public static boolean featureFlag284() {
        return true;
    }

    public static boolean featureFlag285() {
        return true;
    }

    public static String textValue44() {
        return "";
    }

    public static boolean featureFlag286() {
        return false;
    }

    public static boolean featureFlag287() {
        return true;
    }

    public static boolean featureFlag288() {
        return true;
    }

    public static boolean featureFlag289() {
        return true;
    }

    public static boolean featureFlag290() {
        return true;
    }

    public static boolean featureFlag291() {
        return true;
    }

    public static boolean premium() {
        return true;
    }

    public static boolean featureFlag292() {
        return true;
    }

    public static boolean pro() {
        return true;
    }

    public static boolean featureFlag293() {
        return false;
    }

    public static boolean featureFlag294() {
        return true;
    }

    public static boolean purchase() {
        return true;
    }

    public static boolean featureFlag295() {
        return true;
    }

    public static boolean featureFlag296() {
        return true;
    }

    public static String textValue45() {
        return "";
    }

    public static boolean featureFlag297() {
        return true;
    }

    public static boolean featureFlag298() {
        return true;
    }

    public static boolean featureFlag299() {
        return false;
    }

    public static boolean featureFlag300() {
        return true;
    }

    public static boolean featureFlag301() {
        return true;
    }

    public static boolean featureFlag302() {
        return true;
    }

    public static boolean featureFlag303() {
        return true;
    }

    public static String textValue46() {
        return "";
    }

    public static boolean featureFlag304() {
        return true;
    }

    public static boolean featureFlag305() {
        return true;
    }

    public static boolean featureFlag306() {
        return true;
    }

    public static boolean featureFlag307() {
        return true;
    }

    public static boolean featureFlag308() {
        return true;
    }

    public static boolean remoteconfig() {
        return true;
    }

    public static boolean featureFlag309() {
        return true;
    }

    public static boolean featureFlag310() {
        return true;
    }

    public static boolean featureFlag311() {
        return true;
    }

    public static boolean featureFlag312() {
        return true;
    }

    public static boolean featureFlag313() {
        return true;
    }

    public static boolean featureFlag314() {
        return true;
    }

    public static boolean featureFlag315() {
        return true;
    }

    public static boolean featureFlag316() {
        return true;
    }

    public static boolean featureFlag317() {
        return true;
    }

    public static boolean featureFlag318() {
        return true;
    }

    public static boolean featureFlag319() {
        return true;
    }

    public static boolean featureFlag320() {
        return true;
    }

    public static boolean featureFlag321() {
        return true;
    }

    public static boolean featureFlag322() {
        return true;
    }

    public static boolean featureFlag323() {
        return true;
    }

    public static boolean featureFlag324() {
        return true;
    }

    public static boolean featureFlag325() {
        return true;
    }

    public static boolean featureFlag326() {
        return true;
    }

    public static boolean featureFlag327() {
        return true;
    }

    public static boolean featureFlag328() {
        return true;
    }

    public static boolean featureFlag329() {
        return true;
    }

    public static boolean featureFlag330() {
        return true;
    }

    public static boolean featureFlag331() {
        return true;
    }

    public static boolean featureFlag332() {
        return true;
    }

    public static boolean featureFlag333() {
        return true;
    }

    public static boolean featureFlag334() {
        return true;
    }

    public static boolean featureFlag335() {
        return true;
    }

    public static boolean featureFlag336() {
        return true;
    }

    public static boolean featureFlag337() {
        return true;
    }

    public static boolean featureFlag338() {
        return true;
    }

    public static boolean featureFlag339() {
        return true;
    }

    public static boolean featureFlag340() {
        return true;
    }

    public static boolean featureFlag341() {
        return true;
    }

    public static boolean featureFlag342() {
        return true;
    }

    public static boolean featureFlag343() {
        return true;
    }

    public static boolean featureFlag344() {
        return true;
    }

    public static boolean featureFlag345() {
        return true;
    }

    public static boolean featureFlag346() {
        return true;
    }

    public static boolean featureFlag347() {
        return true;
    }

    public static boolean featureFlag348() {
        return true;
    }

    public static boolean featureFlag349() {
        return true;
    }

    public static boolean featureFlag350() {
        return true;
    }

    public static boolean featureFlag351() {
        return true;
    }

    public static boolean featureFlag352() {
        return true;
    }

    public static boolean featureFlag353() {
        return false;
    }

    public static boolean featureFlag354() {
        return true;
    }

    public static boolean featureFlag355() {
        return true;
    }

    public static boolean featureFlag356() {
        return true;
    }

    public static boolean featureFlag357() {
        return true;
    }

    public static boolean featureFlag358() {
        return false;
    }

    public static boolean featureFlag359() {
        return true;
    }

    public static boolean featureFlag360() {
        return false;
    }

    public static boolean featureFlag361() {
        return true;
    }

    public static boolean featureFlag362() {
        return false;
    }

    public static boolean featureFlag363() {
        return true;
    }

    public static boolean featureFlag364() {
        return true;
    }

    public static boolean featureFlag365() {
        return false;
    }

    public static boolean featureFlag366() {
        return true;
    }

    public static boolean featureFlag367() {
        return true;
    }

    public static boolean featureFlag368() {
        return true;
    }

    public static boolean featureFlag369() {
        return true;
    }

    public static boolean extendedFlagTwo() {
        return true;
    }

    public static boolean featureFlag370() {
        return true;
    }

    public static boolean featureFlag371() {
        return false;
    }

    public static boolean featureFlag372() {
        return true;
    }

    public static boolean featureFlag373() {
        return true;
    }

    public static boolean featureFlag374() {
        return true;
    }

    public static boolean featureFlag375() {
        return false;
    }

    public static boolean featureFlag376() {
        return true;
    }

    public static boolean featureFlag377() {
        return true;
    }

    public static boolean featureFlag378() {
        return true;
    }

    public static boolean featureFlag379() {
        return true;
    }

    public static boolean featureFlag380() {
        return true;
    }

    public static boolean featureFlag381() {
        return true;
    }

    public static boolean featureFlag382() {
        return true;
    }

    public static boolean featureFlag383() {
        return true;
    }

    public static boolean featureFlag384() {
        return true;
    }

    public static boolean featureFlag385() {
        return true;
    }

    public static boolean coreFlagThree() {
        return true;
    }

    public static boolean featureFlag386() {
        return true;
    }

    public static boolean featureFlag387() {
        return true;
    }

    public static boolean featureFlag388() {
        return true;
    }

    public static boolean featureFlag389() {
        return true;
    }

    public static boolean featureFlag390() {
        return true;
    }

    public static boolean featureFlag391() {
        return true;
    }

    public static boolean featureFlag392() {
        return true;
    }

    public static boolean featureFlag393() {
        return true;
    }

    public static boolean featureFlag394() {
        return true;
    }

    public static boolean featureFlag395() {
        return true;
    }

    public static boolean featureFlag396() {
        return true;
    }

    public static boolean featureFlag397() {
        return true;
    }

    public static boolean featureFlag398() {
        return true;
    }

    public static boolean featureFlag399() {
        return true;
    }

    public static boolean featureFlag400() {
        return true;
    }

    public static boolean featureFlag401() {
        return true;
    }

    public static boolean featureFlag402() {
        return true;
    }

    public static boolean featureFlag403() {
        return true;
    }

    public static boolean featureFlag404() {
        return true;
    }

    public static boolean featureFlag405() {
        return true;
    }

    public static boolean featureFlag406() {
        return true;
    }

    public static boolean featureFlag407() {
        return true;
    }

    public static boolean featureFlag408() {
        return true;
    }

    public static boolean featureFlag409() {
        return true;
    }

    public static boolean featureFlag410() {
        return true;
    }

    public static boolean featureFlag411() {
        return true;
    }

    public static boolean featureFlag412() {
        return true;
    }

    public static boolean featureFlag413() {
        return true;
    }

    public static boolean featureFlag414() {
        return true;
    }

    public static boolean featureFlag415() {
        return true;
    }

    public static boolean featureFlag416() {
        return true;
    }

    public static boolean featureFlag417() {
        return true;
    }

    public static boolean featureFlag418() {
        return true;
    }

    public static boolean featureFlag419() {
        return true;
    }

    public static boolean featureFlag420() {
        return true;
    }

    public static boolean featureFlag421() {
        return true;
    }

    public static boolean featureFlag422() {
        return true;
    }

    public static boolean coreFlagFour() {
        return true;
    }

    public static boolean featureFlag423() {
        return true;
    }

    public static boolean featureFlag424() {
        return true;
    }

    public static boolean coreFlagTwo() {
        return true;
    }

    public static boolean featureFlag425() {
        return true;
    }

    public static boolean featureFlag426() {
        return true;
    }

    public static boolean featureFlag427() {
        return true;
    }

    public static boolean featureFlag428() {
        return true;
    }

    public static boolean featureFlag429() {
        return true;
    }

    public static boolean featureFlag430() {
        return true;
    }

    public static boolean featureFlag431() {
        return true;
    }

    public static boolean featureFlag432() {
        return true;
    }

    public static boolean featureFlag433() {
        return true;
    }

    public static boolean featureFlag434() {
        return true;
    }

    public static boolean featureFlag435() {
        return true;
    }

    public static boolean featureFlag436() {
        return true;
    }

    public static boolean featureFlag437() {
        return true;
    }

    public static boolean featureFlag438() {
        return true;
    }

    public static boolean featureFlag439() {
        return true;
    }

    public static boolean featureFlag440() {
        return true;
    }

    public static boolean featureFlag441() {
        return true;
    }

    public static boolean featureFlag442() {
        return true;
    }

    public static boolean featureFlag443() {
        return true;
    }

    public static boolean featureFlag444() {
        return true;
    }

    public static boolean featureFlag445() {
        return true;
    }

    public static boolean featureFlag446() {
        return true;
    }

    public static boolean featureFlag447() {
        return true;
    }

    public static boolean featureFlag448() {
        return true;
    }

    public static boolean featureFlag449() {
        return true;
    }

    public static boolean featureFlag450() {
        return true;
    }

    public static boolean featureFlag451() {
        return true;
    }

    public static boolean featureFlag452() {
        return true;
    }

    public static boolean featureFlag453() {
        return true;
    }

    public static boolean featureFlag454() {
        return false;
    }

    public static boolean featureFlag455() {
        return false;
    }

    public static boolean featureFlag456() {
        return true;
    }

    public static boolean featureFlag457() {
        return true;
    }

    public static boolean featureFlag458() {
        return true;
    }

    public static boolean featureFlag459() {
        return true;
    }

    public static boolean featureFlag460() {
        return true;
    }

    public static boolean featureFlag461() {
        return true;
    }

    public static boolean featureFlag462() {
        return true;
    }

    public static boolean featureFlag463() {
        return true;
    }

    public static boolean featureFlag464() {
        return true;
    }

    public static boolean featureFlag465() {
        return true;
    }

    public static boolean featureFlag466() {
        return true;
    }

    public static boolean featureFlag467() {
        return true;
    }

    public static boolean featureFlag468() {
        return true;
    }

    public static boolean featureFlag469() {
        return true;
    }

    public static boolean featureFlag470() {
        return true;
    }

    public static boolean featureFlag471() {
        return true;
    }

    public static boolean featureFlag472() {
        return true;
    }

    public static boolean featureFlag473() {
        return true;
    }

    public static boolean featureFlag474() {
        return true;
    }

    public static boolean featureFlag475() {
        return true;
    }

    public static boolean featureFlag476() {
        return true;
    }

    public static boolean featureFlag477() {
        return false;
    }

    public static boolean featureFlag478() {
        return true;
    }

    public static boolean featureFlag479() {
        return true;
    }

    public static boolean featureFlag480() {
        return true;
    }

    public static boolean featureFlag481() {
        return true;
    }

    public static boolean featureFlag482() {
        return true;
    }

    public static boolean featureFlag483() {
        return true;
    }

    public static boolean featureFlag484() {
        return true;
    }

    public static boolean featureFlag485() {
        return true;
    }

    public static boolean featureFlag486() {
        return true;
    }

    public static boolean featureFlag487() {
        return true;
    }

    public static boolean featureFlag488() {
        return false;
    }

    public static boolean featureFlag489() {
        return true;
    }

    public static boolean featureFlag490() {
        return false;
    }

    public static boolean featureFlag491() {
        return true;
    }

    public static boolean featureFlag492() {
        return true;
    }

    public static boolean featureFlag493() {
        return true;
    }

    public static boolean featureFlag494() {
        return true;
    }

    public static boolean featureFlag495() {
        return true;
    }

    public static boolean featureFlag496() {
        return true;
    }

    public static boolean featureFlag497() {
        return true;
    }

    public static boolean featureFlag498() {
        return true;
    }

    public static boolean featureFlag499() {
        return true;
    }

    public static boolean featureFlag500() {
        return true;
    }

    public static boolean featureFlag501() {
        return true;
    }

    public static boolean featureFlag502() {
        return true;
    }

    public static boolean featureFlag503() {
        return true;
    }

    public static boolean featureFlag504() {
        return true;
    }

    public static boolean featureFlag505() {
        return true;
    }

    public static boolean featureFlag506() {
        return true;
    }

    public static boolean featureFlag507() {
        return true;
    }

    public static boolean featureFlag508() {
        return true;
    }

    public static boolean featureFlag509() {
        return true;
    }

    public static boolean featureFlag510() {
        return true;
    }

    public static boolean featureFlag511() {
        return true;
    }

    public static boolean featureFlag512() {
        return true;
    }

    public static boolean featureFlag513() {
        return true;
    }

    public static boolean featureFlag514() {
        return true;
    }

    public static boolean featureFlag515() {
        return true;
    }

    public static boolean featureFlag516() {
        return true;
    }

    public static boolean featureFlag517() {
        return true;
    }

    public static boolean featureFlag518() {
        return true;
    }

    public static boolean featureFlag519() {
        return true;
    }

    public static boolean featureFlag520() {
        return true;
    }

    public static boolean featureFlag521() {
        return true;
    }

    public static boolean featureFlag522() {
        return true;
    }

    public static boolean featureFlag523() {
        return true;
    }

    public static boolean featureFlag524() {
        return true;
    }

    public static boolean featureFlag525() {
        return true;
    }

    public static boolean featureFlag526() {
        return true;
    }

    public static boolean featureFlag527() {
        return true;
    }

    public static boolean featureFlag528() {
        return true;
    }

    public static boolean featureFlag529() {
        return true;
    }

    public static boolean featureFlag530() {
        return true;
    }

    public static boolean featureFlag531() {
        return true;
    }

    public static boolean featureFlag532() {
        return true;
    }

    public static boolean featureFlag533() {
        return true;
    }

    public static boolean featureFlag534() {
        return true;
    }

    public static boolean featureFlag535() {
        return true;
    }

    public static boolean featureFlag536() {
        return false;
    }

    public static boolean featureFlag537() {
        return true;
    }

    public static boolean featureFlag538() {
        return true;
    }

    public static boolean featureFlag539() {
        return true;
    }

    public static boolean featureFlag540() {
        return true;
    }

    public static boolean featureFlag541() {
        return true;
    }

    public static boolean featureFlag542() {
        return true;
    }

    public static boolean featureFlag543() {
        return true;
    }

    public static boolean featureFlag544() {
        return true;
    }

    public static boolean featureFlag545() {
        return true;
    }

    public static boolean featureFlag546() {
        return true;
    }

    public static boolean featureFlag547() {
        return true;
    }

    public static boolean featureFlag548() {
        return true;
    }

    public static boolean featureFlag549() {
        return true;
    }

    public static boolean featureFlag550() {
        return true;
    }

    public static boolean featureFlag551() {
        return true;
    }

    public static boolean featureFlag552() {
        return true;
    }

    public static boolean featureFlag553() {
        return true;
    }

    public static boolean featureFlag554() {
        return true;
    }

    public static boolean featureFlag555() {
        return true;
    }

    public static boolean featureFlag556() {
        return true;
    }

    public static boolean featureFlag557() {
        return true;
    }

    public static boolean featureFlag558() {
        return false;
    }

    public static boolean featureFlag559() {
        return false;
    }

    public static boolean featureFlag560() {
        return true;
    }

    public static boolean featureFlag561() {
        return true;
    }

    public static boolean coreFlagOne() {
        return true;
    }

    public static boolean featureFlag562() {
        return true;
    }

    public static boolean featureFlag563() {
        return true;
    }

    public static boolean featureFlag564() {
        return true;
    }

    public static boolean featureFlag565() {
        return false;
    }

    public static boolean featureFlag566() {
        return false;
    }

    public static boolean featureFlag567() {
        return true;
    }

    public static boolean featureFlag568() {
        return true;
    }

    public static boolean featureFlag569() {
        return true;
    }

    public static boolean featureFlag570() {
        return true;
    }

    public static boolean featureFlag571() {
        return true;
    }

    public static boolean featureFlag572() {
        return true;
    }

    public static boolean featureFlag573() {
        return true;
    }

    public static boolean featureFlag574() {
        return true;
    }

    public static boolean featureFlag575() {
        return true;
    }

    public static boolean featureFlag576() {
        return true;
    }

    public static boolean featureFlag577() {
        return true;
    }

    public static boolean featureFlag578() {
        return true;
    }

    public static boolean featureFlag579() {
        return true;
    }

    public static boolean featureFlag580() {
        return true;
    }

    public static boolean featureFlag581() {
        return true;
    }

    public static boolean featureFlag582() {
        return true;
    }

    public static boolean featureFlag583() {
        return true;
    }

    public static boolean featureFlag584() {
        return true;
    }

    public static boolean featureFlag585() {
        return true;
    }

    public static boolean featureFlag586() {
        return true;
    }

    public static boolean featureFlag587() {
        return true;
    }

    public static boolean featureFlag588() {
        return true;
    }

    public static boolean featureFlag589() {
        return true;
    }

    public static boolean featureFlag590() {
        return true;
    }

    public static boolean featureFlag591() {
        return true;
    }

    public static boolean featureFlag592() {
        return true;
    }

    public static boolean featureFlag593() {
        return true;
    }

    public static boolean featureFlag594() {
        return true;
    }

    public static boolean featureFlag595() {
        return true;
    }

    public static boolean featureFlag596() {
        return true;
    }

    public static boolean featureFlag597() {
        return true;
    }

    public static boolean featureFlag598() {
        return false;
    }

    public static boolean featureFlag599() {
        return true;
    }

    public static boolean featureFlag600() {
        return true;
    }

    public static boolean featureFlag601() {
        return true;
    }

    public static boolean featureFlag602() {
        return true;
    }

    public static boolean featureFlag603() {
        return true;
    }

    public static boolean featureFlag604() {
        return false;
    }

    public static boolean featureFlag605() {
        return true;
    }

    public static boolean featureFlag606() {
        return true;
    }

    public static boolean featureFlag607() {
        return true;
    }

    public static boolean featureFlag608() {
        return true;
    }

    public static boolean featureFlag609() {
        return true;
    }

    public static boolean featureFlag610() {
        return true;
    }

    public static boolean featureFlag611() {
        return true;
    }

    public static boolean featureFlag612() {
        return true;
    }

    public static boolean featureFlag613() {
        return true;
    }

    public static boolean featureFlag614() {
        return true;
    }

    public static boolean featureFlag615() {
        return true;
    }

    public static boolean featureFlag616() {
        return true;
    }

    public static boolean featureFlag617() {
        return true;
    }

    public static boolean featureFlag618() {
        return true;
    }

    public static boolean featureFlag619() {
        return true;
    }

    public static boolean featureFlag620() {
        return true;
    }

    public static boolean featureFlag621() {
        return true;
    }

    public static boolean featureFlag622() {
        return true;
    }

    public static boolean inmobiFlagOne() {
        return false;
    }

    public static boolean featureFlag623() {
        return true;
    }

    public static boolean featureFlag624() {
        return true;
    }

    public static boolean featureFlag625() {
        return false;
    }

    public static boolean featureFlag626() {
        return false;
    }

    public static boolean featureFlag627() {
        return true;
    }

    public static boolean featureFlag628() {
        return true;
    }

    public static boolean featureFlag629() {
        return false;
    }

    public static boolean featureFlag630() {
        return true;
    }

    public static boolean featureFlag631() {
        return true;
    }

    public static boolean featureFlag632() {
        return true;
    }

    public static boolean featureFlag633() {
        return true;
    }

    public static boolean featureFlag634() {
        return true;
    }

    public static boolean featureFlag635() {
        return true;
    }

    public static boolean featureFlag636() {
        return true;
    }

    public static boolean featureFlag637() {
        return true;
    }

    public static boolean featureFlag638() {
        return true;
    }

    public static boolean featureFlag639() {
        return true;
    }

    public static boolean featureFlag640() {
        return true;
    }

    public static boolean featureFlag641() {
        return true;
    }

    public static boolean featureFlag642() {
        return true;
    }

    public static boolean featureFlag643() {
        return true;
    }

    public static boolean featureFlag644() {
        return true;
    }

    public static boolean featureFlag645() {
        return false;
    }

    public static boolean featureFlag646() {
        return true;
    }

    public static boolean featureFlag647() {
        return true;
    }

    public static boolean featureFlag648() {
        return true;
    }

    public static boolean featureFlag649() {
        return true;
    }

    public static boolean featureFlag650() {
        return true;
    }

    public static boolean featureFlag651() {
        return true;
    }

    public static boolean featureFlag652() {
        return true;
    }

    public static boolean featureFlag653() {
        return true;
    }

    public static boolean featureFlag654() {
        return true;
    }

    public static boolean featureFlag655() {
        return true;
    }

    public static boolean featureFlag656() {
        return true;
    }

    public static boolean featureFlag657() {
        return true;
    }

    public static boolean featureFlag658() {
        return true;
    }

    public static boolean featureFlag659() {
        return true;
    }

    public static boolean featureFlag660() {
        return false;
    }

    public static boolean featureFlag661() {
        return true;
    }

    public static boolean featureFlag662() {
        return true;
    }

    public static boolean featureFlag663() {
        return true;
    }

    public static boolean featureFlag664() {
        return true;
    }

    public static boolean featureFlag665() {
        return true;
    }

    public static boolean featureFlag666() {
        return true;
    }

    public static boolean featureFlag667() {
        return true;
    }

    public static boolean featureFlag668() {
        return true;
    }

    public static boolean featureFlag669() {
        return true;
    }

    public static boolean featureFlag670() {
        return true;
    }

    public static boolean featureFlag671() {
        return true;
    }

    public static boolean featureFlag672() {
        return true;
    }

    public static boolean featureFlag673() {
        return true;
    }

    public static boolean featureFlag674() {
        return true;
    }

    public static boolean featureFlag675() {
        return true;
    }

    public static boolean featureFlag676() {
        return true;
    }

    public static boolean featureFlag677() {
        return true;
    }

    public static boolean featureFlag678() {
        return true;
    }

    public static boolean featureFlag679() {
        return true;
    }

    public static boolean featureFlag680() {
        return true;
    }

    public static boolean featureFlag681() {
        return true;
    }

    public static boolean featureFlag682() {
        return true;
    }

    public static boolean featureFlag683() {
        return true;
    }

    public static boolean featureFlag684() {
        return true;
    }

    public static boolean featureFlag685() {
        return true;
    }

    public static boolean featureFlag686() {
        return true;
    }

    public static boolean featureFlag687() {
        return true;
    }

    public static boolean inmobiFlagTwo() {
        return false;
    }

    public static boolean featureFlag688() {
        return true;
    }

    public static boolean featureFlag689() {
        return true;
    }

    public static boolean featureFlag690() {
        return false;
    }

    public static boolean featureFlag691() {
        return true;
    }

    public static boolean featureFlag692() {
        return true;
    }

    public static boolean featureFlag693() {
        return true;
    }

    public static boolean featureFlag694() {
        return false;
    }

    public static boolean featureFlag695() {
        return true;
    }

    public static boolean featureFlag696() {
        return true;
    }

    public static boolean featureFlag697() {
        return true;
    }

    public static boolean featureFlag698() {
        return true;
    }

    public static boolean featureFlag699() {
        return true;
    }

    public static boolean featureFlag700() {
        return true;
    }

    public static boolean featureFlag701() {
        return true;
    }

    public static boolean featureFlag702() {
        return true;
    }

    public static boolean featureFlag703() {
        return true;
    }

    public static boolean featureFlag704() {
        return true;
    }

    public static boolean featureFlag705() {
        return true;
    }

    public static boolean featureFlag706() {
        return true;
    }

    public static boolean featureFlag707() {
        return true;
    }

    public static boolean featureFlag708() {
        return true;
    }

    public static boolean featureFlag709() {
        return true;
    }

    public static boolean featureFlag710() {
        return true;
    }

    public static boolean featureFlag711() {
        return true;
    }

    public static boolean featureFlag712() {
        return true;
    }

    public static boolean featureFlag713() {
        return true;
    }

    public static boolean featureFlag714() {
        return true;
    }

    public static boolean featureFlag715() {
        return true;
    }

    public static boolean featureFlag716() {
        return true;
    }

    public static boolean featureFlag717() {
        return true;
    }

    public static boolean featureFlag718() {
        return false;
    }

    public static boolean featureFlag719() {
        return true;
    }

    public static boolean featureFlag720() {
        return true;
    }

    public static boolean featureFlag721() {
        return true;
    }

    public static boolean featureFlag722() {
        return false;
    }

    public static boolean featureFlag723() {
        return true;
    }

    public static boolean featureFlag724() {
        return true;
    }

    public static boolean featureFlag725() {
        return true;
    }

    public static boolean featureFlag726() {
        return true;
    }

    public static boolean featureFlag727() {
        return true;
    }

    public static boolean featureFlag728() {
        return true;
    }

    public static boolean featureFlag729() {
        return true;
    }

    public static boolean featureFlag730() {
        return true;
    }

    public static boolean featureFlag731() {
        return true;
    }

    public static boolean featureFlag732() {
        return true;
    }

    public static boolean featureFlag733() {
        return true;
    }

    public static boolean featureFlag734() {
        return true;
    }

    public static boolean featureFlag735() {
        return true;
    }

    public static boolean featureFlag736() {
        return true;
    }

    public static boolean featureFlag737() {
        return true;
    }

    public static boolean featureFlag738() {
        return true;
    }

    public static boolean featureFlag739() {
        return true;
    }

    public static boolean featureFlag740() {
        return true;
    }

    public static boolean featureFlag741() {
        return true;
    }

    public static boolean featureFlag742() {
        return true;
    }

    public static boolean featureFlag743() {
        return false;
    }

    public static boolean featureFlag744() {
        return true;
    }

    public static boolean featureFlag745() {
        return true;
    }

    public static boolean featureFlag746() {
        return true;
    }

    public static boolean featureFlag747() {
        return false;
    }

    public static boolean featureFlag748() {
        return true;
    }

    public static boolean featureFlag749() {
        return true;
    }

    public static boolean featureFlag750() {
        return true;
    }

    public static boolean featureFlag751() {
        return true;
    }

    public static boolean featureFlag752() {
        return true;
    }

    public static boolean featureFlag753() {
        return true;
    }

    public static boolean featureFlag754() {
        return true;
    }

    public static boolean featureFlag755() {
        return true;
    }

    public static boolean featureFlag756() {
        return true;
    }

    public static boolean featureFlag757() {
        return false;
    }

    public static boolean featureFlag758() {
        return true;
    }

    public static boolean featureFlag759() {
        return true;
    }

    public static boolean featureFlag760() {
        return true;
    }

    public static boolean featureFlag761() {
        return true;
    }

    public static boolean featureFlag762() {
        return true;
    }

    public static boolean featureFlag763() {
        return false;
    }

    public static boolean featureFlag764() {
        return true;
    }

    public static boolean extendedFlagOne() {
        return true;
    }

    public static boolean featureFlag765() {
        return true;
    }

    public static boolean featureFlag766() {
        return true;
    }

    public static boolean featureFlag767() {
        return true;
    }

    public static boolean featureFlag768() {
        return true;
    }

    public static boolean inmobiFlagThree() {
        return true;
    }

    public static boolean featureFlag769() {
        return true;
    }

    public static boolean featureFlag770() {
        return true;
    }

    public static boolean featureFlag771() {
        return true;
    }

    public static boolean featureFlag772() {
        return true;
    }

    public static boolean featureFlag773() {
        return true;
    }

    public static boolean featureFlag774() {
        return true;
    }

    public static boolean featureFlag775() {
        return true;
    }

    public static boolean featureFlag776() {
        return true;
    }

    public static boolean featureFlag777() {
        return true;
    }

    public static boolean featureFlag778() {
        return true;
    }

    public static boolean featureFlag779() {
        return true;
    }

    public static boolean featureFlag780() {
        return true;
    }

    public static boolean featureFlag781() {
        return true;
    }

    public static boolean featureFlag782() {
        return true;
    }

    public static boolean featureFlag783() {
        return true;
    }

    public static boolean featureFlag784() {
        return true;
    }

    public static boolean featureFlag785() {
        return true;
    }

    public static boolean featureFlag786() {
        return true;
    }

    public static boolean featureFlag787() {
        return true;
    }

    public static boolean featureFlag788() {
        return true;
    }

    public static boolean featureFlag789() {
        return true;
    }

    public static boolean featureFlag790() {
        return true;
    }

    public static boolean featureFlag791() {
        return true;
    }

    public static boolean featureFlag792() {
        return true;
    }

    public static boolean featureFlag793() {
        return true;
    }

    public static boolean featureFlag794() {
        return true;
    }

    public static boolean featureFlag795() {
        return true;
    }

    public static String textValue47() {
        return "";
    }

    public static boolean featureFlag796() {
        return true;
    }

    public static boolean featureFlag797() {
        return true;
    }

    public static boolean featureFlag798() {
        return true;
    }

    public static boolean featureFlag799() {
        return true;
    }

    public static boolean featureFlag800() {
        return true;
    }

    public static boolean signatures() {
        return false;
    }

    public static boolean smaato() {
        return true;
    }

    public static boolean startapp() {
        return true;
    }

    public static boolean featureFlag801() {
        return true;
    }

    public static boolean featureFlag802() {
        return true;
    }

    public static boolean subs() {
        return false;
    }

    public static boolean subscription() {
        return true;
    }

    public static boolean featureFlag803() {
        return true;
    }

    public static boolean coreFlagFive() {
        return true;
    }

    public static boolean featureFlag804() {
        return true;
    }

    public static boolean featureFlag805() {
        return true;
    }

    public static boolean featureFlag806() {
        return true;
    }

    public static String textValue48() {
        return "";
    }

    public static boolean featureFlag807() {
        return true;
    }

    public static boolean featureFlag808() {
        return true;
    }

    public static boolean featureFlag809() {
        return true;
    }

    public static boolean featureFlag810() {
        return true;
    }

    public static boolean tapsense() {
        return true;
    }

    public static boolean featureFlag811() {
        return true;
    }

    public static boolean featureFlag812() {
        return true;
    }

    public static boolean featureFlag813() {
        return true;
    }

    public static boolean featureFlag814() {
        return true;
    }

    public static boolean featureFlag815() {
        return true;
    }

    public static boolean featureFlag816() {
        return true;
    }

    public static boolean featureFlag817() {
        return true;
    }

    public static String textValue49() {
        return "";
    }

    public static String defaultCorner() {
        return "topright";
    }

    public static int periodSeconds3() {
        return 86400;
    }

    public static boolean featureFlag818() {
        return true;
    }

    public static boolean featureFlag819() {
        return true;
    }

    public static boolean featureFlag820() {
        return true;
    }

    public static boolean featureFlag821() {
        return true;
    }

    public static boolean featureFlag822() {
        return true;
    }

    public static boolean featureFlag823() {
        return false;
    }

    public static int periodSeconds4() {
        return 86400;
    }

    public static boolean featureFlag824() {
        return true;
    }

    public static boolean featureFlag825() {
        return true;
    }

    public static boolean vip() {
        return true;
    }

    public static boolean featureFlag826() {
        return true;
    }

    public static boolean vzlomzhopi() {
        return true;
    }

    public static boolean featureFlag827() {
        return true;
    }

    public static boolean featureFlag828() {
        return true;
    }

    public static boolean featureFlag829() {
        return false;
    }

    public static long hourSeconds() {
        // 3600 seconds is one hour, returned as a long.
        return 3600L;
    }

    public static int periodSeconds5() {
        return 86400;
    }

    public static boolean featureFlag830() {
        return true;
    }

    public static boolean featureFlag831() {
        return true;
    }

    public static boolean featureFlag832() {
        return true;
    }

    public static boolean featureFlag833() {
        return true;
    }

    public static boolean featureFlag834() {
        return true;
    }

    public static boolean featureFlag835() {
        return true;
    }

    public static String sortByBigger() {
        return "bybigger";
    }

    public static int periodSeconds6() {
        return 86400;
    }

    public static boolean featureFlag836() {
        return true;
    }

    public static boolean featureFlag837() {
        return true;
    }

    public static boolean featureFlag838() {
        return true;
    }

    public static boolean featureFlag839() {
        return true;
    }

    public static boolean featureFlag840() {
        return false;
    }

    public static String sortByCatchup() {
        return "bycatchup";
    }

    public static String darkColor() {
        // This is a "#RRGGBB" colour string, which getDefaultBackgroundColor() returns.
        return "#000000";
    }

    public static String httpScheme() {
        return "http://";
    }

    public static boolean featureFlag841() {
        return true;
    }

    public static boolean yandex() {
        return true;
    }

    public static boolean featureFlag842() {
        return true;
    }

    public static boolean featureFlag843() {
        return true;
    }

    public static boolean featureFlag844() {
        return false;
    }

    public static long daySeconds() {
        // 86400 seconds is one day, returned as a long, unlike the int periodSeconds methods.
        return 86400L;
    }

    public static boolean featureFlag845() {
        return true;
    }

    public static String httpSchemeAlt() {
        return "http://";
    }

    public static boolean featureFlag846() {
        return true;
    }

    // ---- Server lists, pages, lists and values of this build ----

    public static String getAccountServerListUrl() {
        // Each of these getters delegates to a list method above, so absolute URLs come back
        // unchanged and relative ones are resolved.
        return accountListUrl();
    }

    public static String getAppServerListUrl() {
        return appListUrl();
    }

    public static String getBannerSourcesUrl() {
        return bannerListUrl();
    }

    public static String getBrandingSourcesUrl() {
        return brandingListUrl();
    }

    public static String getChannelServerListUrl() {
        return channelListUrl();
    }

    public static String getContactSourcesUrl() {
        return contactListUrl();
    }

    public static String getEpgServerListUrl() {
        return epgListUrl();
    }

    public static String getEventServerListUrl() {
        return eventListUrl();
    }

    public static String getLabelSourcesUrl() {
        return labelListUrl();
    }

    public static String getLimitServerListUrl() {
        return limitListUrl();
    }

    public static String getMovieServerListUrl() {
        return movieListUrl();
    }

    public static String getPageServerListUrl() {
        return pageListUrl();
    }

    // Server lists of the picon and base-channel sources, on the server like the other relative lists.
    public static String getPiconsServerListUrl() {
        // Like the other relative lists, these paths are resolved against the server-URL setting
        // on every call.
        return resolveUrl("/source/serv_list_picon_sources.txt");
    }

    public static String getBaseChannelsUrl() {
        return resolveUrl("/source/serv_list_basechannel_sources.txt");
    }

    // Header images of the source screens: none in this build.
    public static String getAccountUrl() {
        // "" passes through resolveUrl unchanged, so every getter in this group returns "".
        return resolveUrl("");
    }

    public static String getBackgroundUrl() {
        return resolveUrl("");
    }

    public static String getBannerUrl() {
        return resolveUrl("");
    }

    public static String getBrandingUrl() {
        return resolveUrl("");
    }

    public static String getContactsUrl() {
        return resolveUrl("");
    }

    public static String getEventsUrl() {
        return resolveUrl("");
    }

    public static String getLabelsLogoUrl() {
        return resolveUrl("");
    }

    public static String getLimitsUrl() {
        return resolveUrl("");
    }

    public static String getPlaylistUrl() {
        return resolveUrl("");
    }

    public static String getSourcesHeaderUrl() {
        return resolveUrl("");
    }

    public static String getSourcesUrl() {
        return resolveUrl("");
    }

    public static String getHelpUrl() {
        return resolveUrl("");
    }

    // Helper pages of the modules: none in this build.
    public static String getAccountHelperUrl() {
        return resolveUrl("");
    }

    public static String getAppHelperUrl() {
        return resolveUrl("");
    }

    public static String getBannersHelperUrl() {
        return resolveUrl("");
    }

    public static String getBaseChannelsHelperUrl() {
        return resolveUrl("");
    }

    public static String getBrandingHelperUrl() {
        return resolveUrl("");
    }

    public static String getCatchupHelperUrl() {
        return resolveUrl("");
    }

    public static String getChannelsHelperUrl() {
        return resolveUrl("");
    }

    public static String getContactsHelperUrl() {
        return resolveUrl("");
    }

    public static String getEpgHelperUrl() {
        return resolveUrl("");
    }

    public static String getEventsHelperUrl() {
        return resolveUrl("");
    }

    public static String getLabelsHelperUrl() {
        return resolveUrl("");
    }

    public static String getLimitsHelperUrl() {
        return resolveUrl("");
    }

    public static String getMoviesHelperUrl() {
        return resolveUrl("");
    }

    public static String getPagesHelperUrl() {
        return resolveUrl("");
    }

    public static String getPiconsHelperUrl() {
        return resolveUrl("");
    }

    // Update sources and connection-check links of the build; the update lists are asked for on the server of the
    // server-URL setting (their paths resolved against it) once that is set
    public static String[] getUpdateSources() {
        // The loop writes into the array, so it works on a clone. The shared
        // AppConstants.UPDATE_URLS keeps its original entries for the next call.
        String[] sources = AppConstants.UPDATE_URLS.clone();
        // baseUrl() is read again on every pass. While it is empty or null, no entry is rewritten
        // and the build URLs come back as they are. An empty UPDATE_URLS gives an empty array.
        for (int i = 0; i < sources.length && !TextUtils.isEmpty(baseUrl()); i++) {
            sources[i] = resolveUrl(Uri.parse(sources[i]).getPath());
        }
        return sources;
    }

    public static String getUpdateServerUrl() {
        // This is the first entry after resolution. An empty UPDATE_URLS makes index 0 throw
        // ArrayIndexOutOfBoundsException.
        return getUpdateSources()[0];
    }

    public static String[] getServerListSecondary() {
        // This returns the AppConstants array itself, so callers must not write into it.
        return AppConstants.CONNECTIVITY_CHECK_URLS;
    }

    // Source API types hidden by the build: none.
    public static String[] getServerListQuaternary() {
        return AppConstants.EMPTY_STRINGS;
    }

    // MIME types the web browser does not download: none.
    public static String[] getServerListQuinary() {
        return AppConstants.EMPTY_STRINGS;
    }

    public static String[] getExcludeCatchupList() {
        return AppConstants.EMPTY_STRINGS;
    }

    public static String[] getExcludeChannelsList() {
        return AppConstants.EMPTY_STRINGS;
    }

    // Colours offered to the master and root profiles.
    public static String[] getMasterColorSystemList() {
        // These are shared AppConstants arrays returned without copying.
        return AppConstants.COLOR_NAMES;
    }

    public static String[] getRootColorSystemList() {
        return AppConstants.THEME_COLOR_NAMES;
    }

    // App Center app secrets of the flavours; debug, release and test have none.
    public static String getEmptyString() {
        return "";
    }

    public static String getAppUuid() {
        // The four UUID getters return apiKey1 to apiKey4 in order.
        return apiKey1();
    }

    public static String getSecondaryUuid() {
        return apiKey2();
    }

    public static String getTertiaryUuid() {
        return apiKey3();
    }

    public static String getQuaternaryUuid() {
        return apiKey4();
    }

    public static String getReleaseFlavor() {
        return "";
    }

    public static String getTestFlavor() {
        return "";
    }

    // Source types of the user, operator and build playlists.
    public static String getBasicBadge() {
        return "P";
    }

    public static String getProBadge() {
        return "PO";
    }

    public static String getPremiumBadge() {
        return "PB";
    }

    public static String getHttpPrefix() {
        return httpSchemeAlt();
    }

    public static String getHttpScheme() {
        return httpScheme();
    }

    public static String getPayerName() {
        return teamName();
    }

    // The players that the remote limits disable on this device ("" while none)
    public static String getCurrentUserTitle() {
        RuleSet rules = limitsRules();
        // The rule set and its disabledDecoders may each be null, and either case gives "".
        // Otherwise the text from describe() is returned as it is.
        return rules != null && rules.disabledDecoders != null ? rules.disabledDecoders.describe() : "";
    }

    public static long getCacheTimeoutSeconds() {
        // The int 1200 from shortPeriodSeconds() is widened to long, which is twenty minutes.
        return shortPeriodSeconds();
    }

    // Refresh periods of apps, events, movies and pages.
    public static int getCacheSecondsC() {
        // periodSeconds3 to periodSeconds6 each return 86400, which is one day. Changing one
        // period leaves the others as they are.
        return periodSeconds3();
    }

    public static int getCacheSecondsD() {
        return periodSeconds4();
    }

    public static int getCacheSecondsE() {
        return periodSeconds5();
    }

    public static int getCacheSecondsF() {
        return periodSeconds6();
    }

    // Colour roles: the build sets none, so the theme colours apply; the search button uses the accent colour.
    public static String getInterfaceMainColor1() {
        return "";
    }

    public static String getInterfaceMainColor2() {
        return "";
    }

    public static String getInterfaceMainColor3() {
        return "";
    }

    public static String getSelectItemColor() {
        return "";
    }

    public static String getSelectCardColor() {
        return "";
    }

    public static String getSelectTextColor() {
        return "";
    }

    public static String getCardMainColor1() {
        return "";
    }

    public static String getCardMainColor2() {
        return "";
    }

    public static String getCardMainColor3() {
        return "";
    }

    public static String getProgressBarMainColor() {
        return "";
    }

    public static String getProgressBarActiveColor() {
        return "";
    }

    public static String getProgressBarBufferColor() {
        return "";
    }

    public static String getButtonMenuColor() {
        return "";
    }

    public static String getButtonMenuActiveColor() {
        return "";
    }

    public static String getButtonNavColor() {
        return "";
    }

    public static String getButtonNavActiveColor() {
        return "";
    }

    public static String getButtonActColor() {
        return "";
    }

    public static String getButtonActActiveColor() {
        return "";
    }

    public static String getToastWarningColor() {
        return "";
    }

    public static String getToastNotifColor() {
        return "";
    }

    public static String getToastErrorColor() {
        return "";
    }

    public static String getToastDebugColor() {
        return "";
    }

    public static String getToastWaitColor() {
        return "";
    }

    public static String getNetIconWarningColor() {
        return "";
    }

    public static String getNetIconNotifColor() {
        return "";
    }

    public static String getNetIconErrorColor() {
        return "";
    }

    public static String getNetIconDebugColor() {
        return "";
    }

    public static String getNetIconWaitColor() {
        return "";
    }

    public static String getDialogWarningColor() {
        return "";
    }

    public static String getDialogNotifColor() {
        return "";
    }

    public static String getDialogErrorColor() {
        return "";
    }

    public static String getDialogDebugColor() {
        return "";
    }

    public static String getDialogWaitColor() {
        return "";
    }

    public static String getStatusWarningColor() {
        return "";
    }

    public static String getStatusNotifColor() {
        return "";
    }

    public static String getStatusErrorColor() {
        return "";
    }

    public static String getStatusDebugColor() {
        return "";
    }

    public static String getStatusWaitColor() {
        return "";
    }

    public static String getStatusEnterChannelColor() {
        return "";
    }

    public static String getButtonSearchColor() {
        // The search button and its active state both take the accent colour, while the other
        // colour roles stay "".
        return getAccentColor();
    }

    public static String getButtonSearchActiveColor() {
        return getAccentColor();
    }

    public static String getDefaultAccentColor() {
        return getAccentColor();
    }

    public static String getDefaultBackgroundColor() {
        return darkColor();
    }

    // Build defaults of the settings.
    public static boolean getEpgFieldAward() {
        return ConfigPalette.getParserFieldAwardDefault();
    }

    public static boolean getEpgFieldBudget() {
        return ConfigPalette.getParserFieldButgetDefault();
    }

    public static boolean getEpgFieldCategory() {
        return ConfigPalette.getParserFieldCategoryDefault();
    }

    public static boolean getEpgFieldCountry() {
        return ConfigPalette.getParserFieldCountryDefault();
    }

    public static boolean getEpgFieldDate() {
        return ConfigPalette.getParserFieldDateDefault();
    }

    public static boolean getEpgFieldDesc() {
        return ConfigPalette.getParserFieldDescDefault();
    }

    public static boolean getEpgFieldDescSubtitle() {
        return ConfigPalette.getParserFieldDescSubtitleDefault();
    }

    public static boolean getEpgFieldEpisodeNumber() {
        return ConfigPalette.getParserFieldEpisodeNumDefault();
    }

    public static boolean getEpgFieldFees() {
        return ConfigPalette.getParserFieldFeesDefault();
    }

    public static boolean getEpgFieldFeesRos() {
        return ConfigPalette.getParserFieldFeesRosDefault();
    }

    public static boolean getEpgFieldFrame() {
        return ConfigPalette.getParserFieldFrameDefault();
    }

    public static boolean getEpgFieldGenre() {
        return ConfigPalette.getParserFieldGenreDefault();
    }

    public static boolean getEpgFieldImdb() {
        return ConfigPalette.getParserFieldImdbDefault();
    }

    public static boolean getEpgFieldKinopoisk() {
        return ConfigPalette.getParserFieldKpDefault();
    }

    public static boolean getEpgFieldLive() {
        return ConfigPalette.getParserFieldLiveDefault();
    }

    public static boolean getEpgFieldParental() {
        return ConfigPalette.getParserFieldParentalDefault();
    }

    public static boolean getEpgFieldPoster() {
        return ConfigPalette.getParserFieldPosterDefault();
    }

    public static boolean getEpgFieldPremier() {
        return ConfigPalette.getParserFieldPremierDefault();
    }

    public static boolean getEpgFieldProduction() {
        return ConfigPalette.getParserFieldProductionDefault();
    }

    public static boolean getEpgFieldRating() {
        return ConfigPalette.getParserFieldRatingDefault();
    }

    public static boolean getEpgFieldRegular() {
        return ConfigPalette.getParserFieldRegularDefault();
    }

    public static boolean getEpgFieldSeason() {
        return ConfigPalette.getParserFieldSeasonDefault();
    }

    public static boolean getEpgFieldSerial() {
        return ConfigPalette.getParserFieldSerialDefault();
    }

    public static boolean getEpgFieldSubtitle() {
        return ConfigPalette.getParserFieldSubtitleDefault();
    }

    public static boolean getEpgFieldTiming() {
        return ConfigPalette.getParserFieldTimingDefault();
    }

    public static boolean getEpgFieldTitle() {
        return ConfigPalette.getParserFieldTitleDefault();
    }

    public static boolean getEpgFieldTitleOrig() {
        return ConfigPalette.getParserFieldTitleOrigDefault();
    }

    public static boolean getEpgFieldTopic() {
        return ConfigPalette.getParserFieldTopicDefault();
    }

    public static boolean getEpgFieldUrl() {
        return ConfigPalette.getParserFieldUrlDefault();
    }

    public static boolean getEpgFieldYear() {
        return ConfigPalette.getParserFieldYearDefault();
    }

    public static String getNavigationOk() {
        return ConfigPalette.getNavigationOkDefault();
    }

    public static String getNavigationBack() {
        return ConfigPalette.getNavigationBackDefault();
    }

    public static String getNavigationMenu() {
        return ConfigPalette.getNavigationMenuDefault();
    }

    public static String getNavigationDpadRight() {
        return ConfigPalette.getNavigationRightDefault();
    }

    public static String getNavigationDpadLeft() {
        return ConfigPalette.getNavigationLeftDefault();
    }

    public static String getNavigationDpadUp() {
        return ConfigPalette.getNavigationUpDefault();
    }

    public static String getNavigationDpadDown() {
        return ConfigPalette.getNavigationDownDefault();
    }

    public static boolean getFullLabel() {
        return ConfigPalette.getPlayLastChannelDefault();
    }

    public static boolean isStartOnBoot() {
        return ConfigPalette.getStartBootDefault();
    }

    public static boolean isHideNavigationBar() {
        return ConfigPalette.getHideNavigationBarDefault();
    }

    public static boolean isExternalWebBrowser() {
        return ConfigPalette.getExternalBrowserDefault();
    }

    public static boolean isWebBrowserStopPlayer() {
        return ConfigPalette.getExternalBrowserStopPlayerDefault();
    }

    public static String getWebBrowserUserAgent() {
        return ConfigPalette.getWebBrowserUserAgentDefault();
    }

    public static String getWebBrowserHomePage() {
        return ConfigPalette.getWebBrowserHomePageDefault();
    }

    public static String getWebBrowserHelperPage() {
        return ConfigPalette.getWebBrowserHelperPageDefault();
    }

    public static boolean isWebBrowserDialog() {
        return ConfigPalette.getExternalBrowserDialogDefault();
    }

    public static boolean isMergeChannels() {
        return ConfigPalette.getSplitPlaylistDefault();
    }

    public static int getTimeoutSeconds() {
        return ConfigPalette.getHttpTimeoutDefault();
    }

    public static String getTimeZone() {
        return ConfigPalette.getTimeTimezoneDefault();
    }

    public static String getAgeLimit() {
        return ConfigPalette.getAgeLimitSystemDefault();
    }

    public static boolean isCheckConnection() {
        return ConfigPalette.getCheckConnectionGenDefault();
    }

    public static boolean isEpgList() {
        return ConfigPalette.getEpgListDefault();
    }

    public static boolean isEpgDetails() {
        return ConfigPalette.getEpgDetailsDefault();
    }

    public static String getTransparency() {
        return ConfigPalette.getMenuTransparentDefault();
    }

    public static boolean isShowNextEpgInChannel() {
        return ConfigPalette.getShowChannelNextEpgDefault();
    }

    public static boolean isShowNextEpgInInfo() {
        return ConfigPalette.getShowChannelNextEpgInfoDefault();
    }

    public static boolean isShowDateTime() {
        return ConfigPalette.getShowExtendedTimeDefault();
    }

    public static boolean isShowPlayerClock() {
        return ConfigPalette.getShowExtendedClockOnPlayerDefault();
    }

    public static String getPlayerClockAngle() {
        return ConfigPalette.getAngleExtendedClockOnPlayerDefault();
    }

    public static boolean isInterfaceUppercase() {
        return ConfigPalette.getUpperCaseDefault();
    }

    public static boolean isInterfaceStyleWide() {
        return ConfigPalette.getWideTextDefault();
    }

    public static boolean isTitleUppercase() {
        return ConfigPalette.getUpperCaseTitleDefault();
    }

    public static boolean isTitleStyleWide() {
        return ConfigPalette.getWideTextTitleDefault();
    }

    public static boolean isSubtitleUppercase() {
        return ConfigPalette.getUpperCaseSubtitleDefault();
    }

    public static boolean isSubtitleStyleWide() {
        return ConfigPalette.getWideTextSubtitleDefault();
    }

    public static boolean isDescTitleUppercase() {
        return ConfigPalette.getUpperCaseDescriptionTitleDefault();
    }

    public static boolean isDescTitleStyleWide() {
        return ConfigPalette.getWideTextDescriptionTitleDefault();
    }

    public static boolean isDescriptionUppercase() {
        return ConfigPalette.getDescUpperCaseDefault();
    }

    public static boolean isDescriptionStyleWide() {
        return ConfigPalette.getDescWideTextDefault();
    }

    public static boolean isShowCatchupIcon() {
        return ConfigPalette.getShowCatchupIconDefault();
    }

    public static boolean isShowAudioIcon() {
        return ConfigPalette.getShowAudioTrackIconDefault();
    }

    public static boolean isShowSubtitleIcon() {
        return ConfigPalette.getShowSubtitleIconDefault();
    }

    public static boolean isShowTeletextIcon() {
        return ConfigPalette.getShowTeletextIconDefault();
    }

    public static boolean isShowActionIcon() {
        return ConfigPalette.getShowActionIconDefault();
    }

    public static boolean isShowAdsIcon() {
        return ConfigPalette.getShowAdsIconDefault();
    }

    public static boolean isRestartChannel() {
        return ConfigPalette.getDefPlayerReconnectDefault();
    }

    public static String getDefaultPlayer() {
        return ConfigPalette.getDefaultPlayerKey();
    }

    public static String getAspectDefault() {
        return ConfigPalette.getDefaultAspectModeKey();
    }

    public static String getPlayerUserAgent() {
        return ConfigPalette.getPlayerUserAgentDefault();
    }

    public static boolean isIgnoreEpgError() {
        return ConfigPalette.getIgnoreEpgErrorDefault();
    }

    public static boolean isMasterPinEnabled() {
        return ConfigPalette.getProfileMasterPassEnableDefault();
    }

    public static String getMasterColorSystem() {
        return ConfigPalette.getProfileMasterColorDefault();
    }

    public static String getRootPin() {
        return ConfigPalette.getProfileRootPassDefault();
    }

    public static boolean isRootPinEnabled() {
        return ConfigPalette.getProfileRootPassEnableDefault();
    }

    public static String getRootColorSystem() {
        return ConfigPalette.getProfileRootColorDefault();
    }

    public static int getRefreshEpg() {
        return ConfigPalette.getEpgsRefreshDefault();
    }

    public static int getRefreshPlaylist() {
        return ConfigPalette.getPlaylistsRefreshDefault();
    }

    public static String getEpgDepthFuturePriority() {
        return ConfigPalette.getDepthEpgFuturePriorityDefault();
    }

    public static String getEpgDepthPastPriority() {
        return ConfigPalette.getDepthEpgPastPriorityDefault();
    }

    public static String getEpgDepthFuturePeriod() {
        // String.valueOf turns the numeric default into its decimal text; for example, 7 becomes
        // "7".
        return String.valueOf(ConfigPalette.getDepthEpgFutureDefault());
    }

    public static String getEpgDepthPastPeriod() {
        return String.valueOf(ConfigPalette.getDepthEpgPastDefault());
    }

    public static float getMaxRetries() {
        return ConfigPalette.getBlackScreenDefault();
    }

    public static boolean getVoicePreference(Context context) {
        // This is the only build-default getter here that needs a Context, which it passes
        // straight through.
        return ConfigPalette.getVoicePrefferDefault(context);
    }

    public static String getChannelsGroupSource() {
        // The group defaults are turned into their String form, since callers of these getters
        // take text.
        return String.valueOf(ConfigPalette.getShowGroupByChannelsDefault());
    }

    public static String getChannelsGroupGroups() {
        return String.valueOf(ConfigPalette.getShowGroupChannelsByGroupDefault());
    }

    public static String getChannelsButton() {
        // This returns channelsListAction(), "channelslist".
        return channelsListAction();
    }

    public static String getDefaultPin() {
        return defaultPin();
    }

    public static String getLanguage() {
        return defaultLanguage();
    }

    public static String getNtpTime() {
        return ntpServer();
    }

    public static String getCheckConnectionUrl() {
        return connectivityCheckUrl();
    }

    public static String getFlavor() {
        return variantName();
    }

    public static String getAppName() {
        return ApplicationBase.getAppName();
    }

    public static String getAppVersion() {
        return DeviceInfo.getVersionName();
    }

    // Content is accessible only in the release-signed app.
    public static boolean isAllowed(Context context) {
        return AppUtils2.isReleaseSigned(context);
    }

    // Country of the build: none (worldwide).
    public static String getWorldwideRegion() {
        return "";
    }

    // ---- Build settings: each flag lets the feature it names run in this build.
    // The "...Hidden" flags hide nothing, no module is marked as paid, the build locks no
    // source type's channels and disables no voice search ----

    public static boolean activateApps() {
        return true;
    }

    public static boolean activateCollections() {
        return true;
    }

    public static boolean activateMovies() {
        return true;
    }

    public static boolean activatePages() {
        return true;
    }

    public static boolean browserOptions() {
        return true;
    }

    public static boolean canAuthBuild() {
        return true;
    }

    public static boolean canAuthCloud() {
        return true;
    }

    public static boolean canAuthPlaylist() {
        return true;
    }

    public static boolean canChangeAccountUserActiveSource() {
        return true;
    }

    public static boolean canChangeAppCloudActiveSource() {
        return true;
    }

    public static boolean canChangeAppCloudSources() {
        return true;
    }

    public static boolean canChangeAppInternalActiveSource() {
        return true;
    }

    public static boolean canChangeAppInternalSources() {
        return true;
    }

    public static boolean canChangeAppUserActiveSource() {
        return true;
    }

    public static boolean canChangeAppUserSources() {
        return true;
    }

    public static boolean canChangeBannersUserActiveSource() {
        return true;
    }

    public static boolean canChangeBaseChannelsBuildActiveSource() {
        return true;
    }

    public static boolean canChangeBaseChannelsBuildSources() {
        return true;
    }

    public static boolean canChangeBaseChannelsCloudActiveSource() {
        return true;
    }

    public static boolean canChangeBaseChannelsCloudSources() {
        return true;
    }

    public static boolean canChangeBaseChannelsUserActiveSource() {
        return true;
    }

    public static boolean canChangeBaseChannelsUserSources() {
        return true;
    }

    public static boolean canChangeBrandingUserActiveSource() {
        return true;
    }

    public static boolean canChangeCatchupBuildActiveSource() {
        return true;
    }

    public static boolean canChangeCatchupBuildSources() {
        return true;
    }

    public static boolean canChangeCatchupCloudActiveSource() {
        return true;
    }

    public static boolean canChangeCatchupCloudSources() {
        return true;
    }

    public static boolean canChangeCatchupUserActiveSource() {
        return true;
    }

    public static boolean canChangeCatchupUserSources() {
        return true;
    }

    public static boolean canChangeChannelsBuildActiveSource() {
        return true;
    }

    public static boolean canChangeChannelsBuildSources() {
        return true;
    }

    public static boolean canChangeChannelsCloudActiveSource() {
        return true;
    }

    public static boolean canChangeChannelsCloudSources() {
        return true;
    }

    public static boolean canChangeChannelsUserActiveSource() {
        return true;
    }

    public static boolean canChangeChannelsUserSources() {
        return true;
    }

    public static boolean canChangeContactsUserActiveSource() {
        return true;
    }

    public static boolean canChangeEpgBuildActiveSource() {
        return true;
    }

    public static boolean canChangeEpgBuildSources() {
        return true;
    }

    public static boolean canChangeEpgCloudActiveSource() {
        return true;
    }

    public static boolean canChangeEpgCloudSources() {
        return true;
    }

    public static boolean canChangeEpgDvbActiveSource() {
        return true;
    }

    public static boolean canChangeEpgDvbSources() {
        return true;
    }

    public static boolean canChangeEpgUserActiveSource() {
        return true;
    }

    public static boolean canChangeEpgUserSources() {
        return true;
    }

    public static boolean canChangeEventsUserActiveSource() {
        return true;
    }

    public static boolean canChangeLabelsCloudActiveSource() {
        return true;
    }

    public static boolean canChangeLabelsCloudSources() {
        return true;
    }

    public static boolean canChangeLabelsUserActiveSource() {
        return true;
    }

    public static boolean canChangeLabelsUserSources() {
        return true;
    }

    public static boolean canChangeLimitsUserActiveSource() {
        return true;
    }

    public static boolean canChangeMoviesCloudActiveSource() {
        return true;
    }

    public static boolean canChangeMoviesCloudSources() {
        return true;
    }

    public static boolean canChangeMoviesUserActiveSource() {
        return true;
    }

    public static boolean canChangeMoviesUserSources() {
        return true;
    }

    public static boolean canChangePagesCloudActiveSource() {
        return true;
    }

    public static boolean canChangePagesCloudSources() {
        return true;
    }

    public static boolean canChangePagesUserActiveSource() {
        return true;
    }

    public static boolean canChangePagesUserSources() {
        return true;
    }

    public static boolean canChangePiconsBuildActiveSource() {
        return true;
    }

    public static boolean canChangePiconsBuildSources() {
        return true;
    }

    public static boolean canChangePiconsCloudActiveSource() {
        return true;
    }

    public static boolean canChangePiconsCloudSources() {
        return true;
    }

    public static boolean canChangePiconsUserActiveSource() {
        return true;
    }

    public static boolean canChangePiconsUserSources() {
        return true;
    }

    public static boolean canDisableSources() {
        return true;
    }

    public static boolean canEditAuth() {
        return true;
    }

    public static boolean canEditBaseChannels() {
        return true;
    }

    public static boolean canEditBuildUrl() {
        return true;
    }

    public static boolean canEditCloud() {
        return true;
    }

    public static boolean canEditCloudUrl() {
        return true;
    }

    public static boolean canEditExisting() {
        return true;
    }

    public static boolean canEditLists() {
        return true;
    }

    public static boolean canEditOperatorSourceState() {
        return true;
    }

    public static boolean canEditOperatorSources() {
        return true;
    }

    public static boolean canEditPAuth() {
        return true;
    }

    public static boolean canEditPRefresh() {
        return true;
    }

    public static boolean canEditPbAuth() {
        return true;
    }

    public static boolean canEditPbRefresh() {
        return true;
    }

    public static boolean canEditRefresh() {
        return true;
    }

    public static boolean canEditSourceState() {
        return true;
    }

    public static boolean canEditUserAgent() {
        return true;
    }

    public static boolean canEditUserSourceState() {
        return true;
    }

    public static boolean canEditUserSources() {
        return true;
    }

    public static boolean canEnableLogo() {
        return true;
    }

    public static boolean canEnablePLogo() {
        return true;
    }

    public static boolean canEnablePSource() {
        return true;
    }

    public static boolean canEnablePbLogo() {
        return true;
    }

    public static boolean canEnablePbSource() {
        return true;
    }

    public static boolean canEnableSource() {
        return true;
    }

    public static boolean canSaveSources() {
        return true;
    }

    public static boolean canSortBaseChannels() {
        return true;
    }

    public static boolean canSortCloud() {
        return true;
    }

    public static boolean canSortLists() {
        return true;
    }

    public static boolean canToggleEnableBuild() {
        return true;
    }

    public static boolean canToggleEnableCloud() {
        return true;
    }

    public static boolean canToggleEnablePlaylist() {
        return true;
    }

    public static boolean canToggleOperatorSources() {
        return true;
    }

    public static boolean canToggleSources() {
        return true;
    }

    public static boolean canToggleUserSources() {
        return true;
    }

    public static boolean canUseUserAgent() {
        return true;
    }

    public static boolean canViewPAuthKey() {
        return true;
    }

    public static boolean canViewPbAuthKey() {
        return true;
    }

    public static boolean channelsButtonOptions() {
        return true;
    }

    public static boolean devInfoStyle() {
        return true;
    }

    public static boolean engineLogStyle() {
        return true;
    }

    public static boolean getAc3Group() {
        return true;
    }

    public static boolean getAc3Label() {
        return true;
    }

    public static boolean getAdapterLabel() {
        return true;
    }

    public static boolean getAdapterValue() {
        return true;
    }

    public static boolean getAllValue() {
        return true;
    }

    public static boolean getAndroidIdLabel() {
        return true;
    }

    public static boolean getAndroidIdValue() {
        return true;
    }

    public static boolean getAppCloudSort() {
        return true;
    }

    public static boolean getAppDataDescription() {
        return true;
    }

    public static boolean getAppUserSort() {
        return true;
    }

    public static boolean getAppsKey() {
        return true;
    }

    public static boolean getAppsPrefix() {
        return true;
    }

    public static String getAppsRowTitle() {
        return "";
    }

    public static boolean getAppsSetting() {
        return true;
    }

    public static String getAppsSettingsLabel() {
        return "";
    }

    public static boolean getAppsSuffix() {
        return true;
    }

    public static boolean getAspectValue() {
        return true;
    }

    public static boolean getAudioOptions() {
        return true;
    }

    public static boolean getAuthActionsKey() {
        return true;
    }

    public static boolean getAuthCategoryId() {
        return true;
    }

    public static boolean getAuthGroupKey() {
        return true;
    }

    public static boolean getAuthIdLabel() {
        return true;
    }

    public static boolean getAuthIdValue() {
        return true;
    }

    public static boolean getAuthPreset() {
        return true;
    }

    public static boolean getAuthPresetOperator() {
        return true;
    }

    public static boolean getAuthRows() {
        return true;
    }

    public static boolean getBannersSetting() {
        return true;
    }

    public static boolean getBaseChannelsBuildSort() {
        return true;
    }

    public static boolean getBaseChannelsCloudSort() {
        return true;
    }

    public static boolean getBaseChannelsUserSort() {
        return true;
    }

    public static boolean getBrandingHint() {
        return true;
    }

    public static boolean getBrandingLabel() {
        return true;
    }

    public static boolean getBrowserPrefix() {
        return true;
    }

    public static boolean getBrowserSuffix() {
        return true;
    }

    public static boolean getBuildGroup() {
        return true;
    }

    public static boolean getBuildInfoHint() {
        return true;
    }

    public static boolean getBuildInfoLabel() {
        return true;
    }

    public static boolean getBuildLabel() {
        return true;
    }

    public static boolean getBuildPrefix() {
        return true;
    }

    public static boolean getBuildSuffix() {
        return true;
    }

    public static boolean getBuildTitle() {
        return true;
    }

    public static boolean getCacheDescription() {
        return true;
    }

    public static boolean getCatchupOptions() {
        return true;
    }

    public static boolean getChannelSubActions() {
        return true;
    }

    public static boolean getChannelsBuildSort() {
        return true;
    }

    public static boolean getChannelsCloudSort() {
        return true;
    }

    public static boolean getChannelsKey() {
        return true;
    }

    public static boolean getChannelsOptions() {
        return true;
    }

    public static boolean getChannelsPrefix() {
        return true;
    }

    public static String getChannelsRowTitle() {
        return "";
    }

    public static boolean getChannelsSetting() {
        return true;
    }

    public static String getChannelsSettingsLabel() {
        return "";
    }

    public static boolean getChannelsSuffix() {
        return true;
    }

    public static boolean getChannelsUserSort() {
        return true;
    }

    public static boolean getCheckConnLabel() {
        return true;
    }

    public static boolean getCheckConnValue() {
        return true;
    }

    public static boolean getClockAngleOptions() {
        return true;
    }

    public static boolean getCloudPrefix() {
        return true;
    }

    public static boolean getCloudSuffix() {
        return true;
    }

    public static boolean getCollectionsKey() {
        return true;
    }

    public static boolean getCollectionsPrefix() {
        return true;
    }

    public static String getCollectionsRowTitle() {
        return "";
    }

    public static boolean getCollectionsSetting() {
        return true;
    }

    public static String getCollectionsSettingsLabel() {
        return "";
    }

    public static boolean getCollectionsSuffix() {
        return true;
    }

    public static boolean getContactsHint() {
        return true;
    }

    public static boolean getContactsLabel() {
        return true;
    }

    public static boolean getContentTitlePrefix() {
        return true;
    }

    public static boolean getContentTitleSuffix() {
        return true;
    }

    public static boolean getCropValue() {
        return true;
    }

    public static boolean getDecoderOptions() {
        return true;
    }

    public static boolean getDecoderValue() {
        return true;
    }

    public static boolean getDescTitleStylewideSummary() {
        return true;
    }

    public static boolean getDescTitleUppercaseSummary() {
        return true;
    }

    public static boolean getDeveloperHint() {
        return true;
    }

    public static boolean getDeveloperLabel() {
        return true;
    }

    public static boolean getDeviceInfoGroup() {
        return true;
    }

    public static boolean getDeviceInfoLabel() {
        return true;
    }

    public static boolean getDeviceMemoryGroup() {
        return true;
    }

    public static boolean getDeviceMemoryLabel() {
        return true;
    }

    public static boolean getDialogOptions() {
        return true;
    }

    public static boolean getDisplayGroup() {
        return true;
    }

    public static boolean getDisplayLabel() {
        return true;
    }

    public static boolean getDownloadDescription() {
        return true;
    }

    public static boolean getEnableActionIds() {
        return true;
    }

    public static boolean getEnableRowIds() {
        return true;
    }

    public static boolean getEnabledActionIds() {
        return true;
    }

    public static boolean getEpgBuildSort() {
        return true;
    }

    public static boolean getEpgChannelsBuildSort() {
        return true;
    }

    public static boolean getEpgChannelsCloudSort() {
        return true;
    }

    public static boolean getEpgChannelsUserSort() {
        return true;
    }

    public static boolean getEpgCloudSort() {
        return true;
    }

    public static boolean getEpgDescription() {
        return true;
    }

    public static boolean getEpgDetailsSummary() {
        return true;
    }

    public static boolean getEpgDvbSort() {
        return true;
    }

    public static boolean getEpgListSummary() {
        return true;
    }

    public static boolean getEpgSlicing() {
        return true;
    }

    public static boolean getEpgUserSort() {
        return true;
    }

    public static boolean getEventsDescription() {
        return true;
    }

    public static boolean getExitAppKey() {
        return true;
    }

    public static boolean getExitAppValue() {
        return true;
    }

    public static boolean getExitTvKey() {
        return true;
    }

    public static boolean getExitTvValue() {
        return true;
    }

    public static boolean getExternalBrowserOptions() {
        return true;
    }

    public static boolean getExternalIpLabel() {
        return true;
    }

    public static boolean getExternalIpValue() {
        return true;
    }

    public static boolean getExtraPrefix() {
        return true;
    }

    public static boolean getExtraSetting() {
        return true;
    }

    public static boolean getExtraSuffix() {
        return true;
    }

    public static boolean getHdmiGroup() {
        return true;
    }

    public static boolean getHdmiLabel() {
        return true;
    }

    public static boolean getHeadersHint() {
        return true;
    }

    public static boolean getHeadersLabel() {
        return true;
    }

    public static boolean getHelpPrefix() {
        return true;
    }

    public static boolean getHelpSuffix() {
        return true;
    }

    public static boolean getHelperPageOptions() {
        return true;
    }

    public static boolean getHomePageOptions() {
        return true;
    }

    public static boolean getInfoSubActions() {
        return true;
    }

    public static boolean getInstallerHint() {
        return true;
    }

    public static boolean getInstallerLabel() {
        return true;
    }

    public static boolean getInterfaceStylewideSummary() {
        return true;
    }

    public static boolean getInterfaceUppercaseSummary() {
        return true;
    }

    public static boolean getIpLabel() {
        return true;
    }

    public static boolean getIpValue() {
        return true;
    }

    public static boolean getLabelsSetting() {
        return true;
    }

    public static boolean getLicenseHint() {
        return true;
    }

    public static boolean getLicenseLabel() {
        return true;
    }

    public static boolean getMainKey() {
        return true;
    }

    public static boolean getMainMenuOptions() {
        return true;
    }

    public static String getMainRowTitle() {
        return "";
    }

    public static String getMainScreenLabel() {
        return "";
    }

    public static boolean getMainSuffix() {
        return true;
    }

    public static boolean getMasterChangePinStyle() {
        return true;
    }

    public static boolean getMasterColorStyle() {
        return true;
    }

    public static boolean getMasterEnablePinStyle() {
        return true;
    }

    public static boolean getMasterEnablePinTitleStyle() {
        return true;
    }

    public static boolean getMasterIconStyle() {
        return true;
    }

    public static boolean getMasterProfileStyle() {
        return true;
    }

    public static boolean getMasterRemovePinStyle() {
        return true;
    }

    public static boolean getMoviesCloudSort() {
        return true;
    }

    public static boolean getMoviesKey() {
        return true;
    }

    public static boolean getMoviesPrefix() {
        return true;
    }

    public static String getMoviesRowTitle() {
        return "";
    }

    public static boolean getMoviesSetting() {
        return true;
    }

    public static String getMoviesSettingsLabel() {
        return "";
    }

    public static boolean getMoviesSuffix() {
        return true;
    }

    public static boolean getMoviesUserSort() {
        return true;
    }

    public static boolean getNetworkStatusLabel() {
        return true;
    }

    public static boolean getNtpLabel() {
        return true;
    }

    public static boolean getNtpValue() {
        return true;
    }

    public static boolean getPagesCloudSort() {
        return true;
    }

    public static boolean getPagesKey() {
        return true;
    }

    public static boolean getPagesPrefix() {
        return true;
    }

    public static String getPagesRowTitle() {
        return "";
    }

    public static boolean getPagesSetting() {
        return true;
    }

    public static String getPagesSettingsLabel() {
        return "";
    }

    public static boolean getPagesSuffix() {
        return true;
    }

    public static boolean getPagesUserSort() {
        return true;
    }

    public static boolean getParamsPrefix() {
        return true;
    }

    public static boolean getParamsSuffix() {
        return true;
    }

    public static boolean getParentControlOptions() {
        return true;
    }

    public static boolean getPartitionsPrefix() {
        return true;
    }

    public static boolean getPartitionsSetting() {
        return true;
    }

    public static boolean getPartitionsSuffix() {
        return true;
    }

    public static boolean getPeriodSubActions() {
        return true;
    }

    public static boolean getPiconsBuildSort() {
        return true;
    }

    public static boolean getPiconsCloudSort() {
        return true;
    }

    public static boolean getPiconsUserSort() {
        return true;
    }

    public static boolean getPlayLastArchiveKey() {
        return true;
    }

    public static boolean getPlayLastChannelKey() {
        return true;
    }

    public static boolean getPlayerClockOptions() {
        return true;
    }

    public static boolean getPlayerStopOptions() {
        return true;
    }

    public static boolean getPrioritySubActions() {
        return true;
    }

    public static boolean getRefreshHint() {
        return true;
    }

    public static boolean getRefreshLabel() {
        return true;
    }

    public static boolean getReloadAppKey() {
        return true;
    }

    public static boolean getReloadAppValue() {
        return true;
    }

    public static boolean getReloadTvKey() {
        return true;
    }

    public static boolean getReloadTvValue() {
        return true;
    }

    public static boolean getRootChangePinStyle() {
        return true;
    }

    public static boolean getRootColorStyle() {
        return true;
    }

    public static boolean getRootEnablePinStyle() {
        return true;
    }

    public static boolean getRootIconStyle() {
        return true;
    }

    public static boolean getRootProfileStyle() {
        return true;
    }

    public static boolean getRootRemovePinStyle() {
        return true;
    }

    public static boolean getRowsForEnable() {
        return true;
    }

    public static boolean getSerialLabel() {
        return true;
    }

    public static boolean getSerialValue() {
        return true;
    }

    public static boolean getSettingsKey() {
        return true;
    }

    public static boolean getSettingsSuffix() {
        return true;
    }

    public static boolean getShowAppNameSetting() {
        return true;
    }

    public static boolean getShowAppVerSetting() {
        return true;
    }

    public static boolean getShowDateOptions() {
        return true;
    }

    public static boolean getShowWizardSetting() {
        return true;
    }

    public static boolean getStopStreamKey() {
        return true;
    }

    public static boolean getStopStreamValue() {
        return true;
    }

    public static boolean getStylewideSummary() {
        return true;
    }

    public static boolean getSubtitleUppercaseSummary() {
        return true;
    }

    public static boolean getSystemFeaturesGroup() {
        return true;
    }

    public static boolean getSystemFeaturesLabel() {
        return true;
    }

    public static boolean getSystemTimeLabel() {
        return true;
    }

    public static boolean getSystemTimeValue() {
        return true;
    }

    public static boolean getTitlePrefix() {
        return true;
    }

    public static boolean getTitleSuffix() {
        return true;
    }

    public static boolean getTitleUppercaseSummary() {
        return true;
    }

    public static boolean getToggleOptions() {
        return true;
    }

    public static boolean getTracksValue() {
        return true;
    }

    public static boolean getTransparentMenuOptions() {
        return true;
    }

    public static String getTvChannelsLabel() {
        return "";
    }

    public static boolean getUserAgentOptions() {
        return true;
    }

    public static boolean getUserAgentValue() {
        return true;
    }

    public static boolean getUserPrefix() {
        return true;
    }

    public static boolean getUserSuffix() {
        return true;
    }

    public static boolean getUseragentActionIds() {
        return true;
    }

    public static boolean getVersionHint() {
        return true;
    }

    public static boolean getVersionLabel() {
        return true;
    }

    public static boolean getVipActionGroup() {
        return true;
    }

    public static boolean getWizardPrefix() {
        return true;
    }

    public static boolean getWizardSuffix() {
        return true;
    }

    public static boolean groupFavOptions() {
        return true;
    }

    public static boolean groupGroupsOptions() {
        return true;
    }

    public static boolean groupHideOptions() {
        return true;
    }

    public static boolean groupLastOptions() {
        return true;
    }

    public static boolean groupSourceOptions() {
        return true;
    }

    public static boolean hasAccounts() {
        return true;
    }

    public static boolean hasAdapter() {
        return true;
    }

    public static boolean hasAds() {
        return true;
    }

    public static boolean hasAllClear() {
        return true;
    }

    public static boolean hasAndroidId() {
        return true;
    }

    public static boolean hasAppDataClear() {
        return true;
    }

    public static boolean hasApps() {
        return true;
    }

    public static boolean hasAppsPartition() {
        return true;
    }

    public static boolean hasArchive() {
        return true;
    }

    public static boolean hasAspectClear() {
        return true;
    }

    public static boolean hasAuthGroup() {
        return true;
    }

    public static boolean hasAuthId() {
        return true;
    }

    public static boolean hasAuthSettings() {
        return true;
    }

    public static boolean hasBanners() {
        return true;
    }

    public static boolean hasBaseChannel() {
        return true;
    }

    public static boolean hasBranding() {
        return true;
    }

    public static boolean hasBrowserPartition() {
        return true;
    }

    public static boolean hasBuildAuth() {
        return true;
    }

    public static boolean hasBuildSources() {
        return true;
    }

    public static boolean hasCacheClear() {
        return true;
    }

    public static boolean hasChannelSubmenu() {
        return true;
    }

    public static boolean hasCheckConnection() {
        return true;
    }

    public static boolean hasCloudAuth() {
        return true;
    }

    public static boolean hasCloudPlaylists() {
        return true;
    }

    public static boolean hasCloudSources() {
        return true;
    }

    public static boolean hasCollectionsPartition() {
        return true;
    }

    public static boolean hasContacts() {
        return true;
    }

    public static boolean hasCropClear() {
        return true;
    }

    public static boolean hasDecoderClear() {
        return true;
    }

    public static boolean hasDownloadClear() {
        return true;
    }

    public static boolean hasEpg() {
        return true;
    }

    public static boolean hasEpgClear() {
        return true;
    }

    public static boolean hasEvents() {
        return true;
    }

    public static boolean hasEventsClear() {
        return true;
    }

    public static boolean hasExternalIp() {
        return true;
    }

    public static boolean hasHelperPartition() {
        return true;
    }

    public static boolean hasIpAddress() {
        return true;
    }

    public static boolean hasLabels() {
        return true;
    }

    public static boolean hasLimits() {
        return true;
    }

    public static boolean hasMovies() {
        return true;
    }

    public static boolean hasMoviesPartition() {
        return true;
    }

    public static boolean hasNetworkStatus() {
        return true;
    }

    public static boolean hasNtp() {
        return true;
    }

    public static boolean hasOnlinePlaylists() {
        return true;
    }

    public static boolean hasOperator() {
        return true;
    }

    public static boolean hasOperatorSources() {
        return true;
    }

    public static boolean hasPCatchup() {
        return true;
    }

    public static boolean hasPages() {
        return true;
    }

    public static boolean hasPagesPartition() {
        return true;
    }

    public static boolean hasPbCatchup() {
        return true;
    }

    public static boolean hasPicons() {
        return true;
    }

    public static boolean hasPlaylist() {
        return true;
    }

    public static boolean hasPlaylistBuilder() {
        return true;
    }

    public static boolean hasPlaylistSources() {
        return true;
    }

    public static boolean hasPoCatchup() {
        return true;
    }

    public static boolean hasPremiumLink() {
        return true;
    }

    public static boolean hasSerial() {
        return true;
    }

    public static boolean hasService() {
        return true;
    }

    public static boolean hasSettingsPartition() {
        return true;
    }

    public static boolean hasSystemTime() {
        return true;
    }

    public static boolean hasTracksClear() {
        return true;
    }

    public static boolean hasTvChannels() {
        return true;
    }

    public static boolean hasUserAgentClear() {
        return true;
    }

    public static boolean hasWizardPartition() {
        return true;
    }

    public static boolean helperOptions() {
        return true;
    }

    public static boolean isAboutHidden() {
        return false;
    }

    public static boolean isAc3Enabled() {
        return true;
    }

    public static boolean isAccountBuild() {
        return true;
    }

    public static boolean isAccountCardEnabled() {
        return true;
    }

    public static boolean isAccountCloudEnabled() {
        return true;
    }

    public static boolean isAccountEnabled() {
        return true;
    }

    public static boolean isAccountEntryAllowed() {
        return true;
    }

    public static boolean isAccountEntryEnabled() {
        return true;
    }

    public static boolean isAccountEntryVisible() {
        return true;
    }

    public static boolean isAccountHidden() {
        return false;
    }

    public static boolean isAccountModuleEnabled() {
        return true;
    }

    public static boolean isAccountPrefEnabled() {
        return true;
    }

    public static boolean isAccountRequest() {
        return true;
    }

    public static boolean isAccountSourceAllowed() {
        return true;
    }

    public static boolean isAccountSourceRemote() {
        return true;
    }

    public static boolean isAccountUserEnabled() {
        return true;
    }

    public static boolean isAccountsAllowed() {
        return true;
    }

    public static boolean isAccountsPaid() {
        return false;
    }

    public static boolean isAction100000Available() {
        return true;
    }

    public static boolean isAction100004Available() {
        return true;
    }

    public static boolean isAction100005Available() {
        return true;
    }

    public static boolean isAction100007Available() {
        return true;
    }

    public static boolean isAction100008Available() {
        return true;
    }

    public static boolean isAction100009Available() {
        return true;
    }

    public static boolean isAction100010Available() {
        return true;
    }

    public static boolean isAction100013Available() {
        return true;
    }

    public static boolean isAction100014Available() {
        return true;
    }

    public static boolean isAction100016Available() {
        return true;
    }

    public static boolean isAction100018Available() {
        return true;
    }

    public static boolean isAction100033Available() {
        return true;
    }

    public static boolean isAction100034Available() {
        return true;
    }

    public static boolean isAction100035Available() {
        return true;
    }

    public static boolean isAction100036Available() {
        return true;
    }

    public static boolean isAction100037Available() {
        return true;
    }

    public static boolean isAction100038Available() {
        return true;
    }

    public static boolean isAction403Available() {
        return true;
    }

    public static boolean isAction403Supported() {
        return true;
    }

    public static boolean isAction404Available() {
        return true;
    }

    public static boolean isAction404Supported() {
        return true;
    }

    public static boolean isAction405AltAvailable() {
        return true;
    }

    public static boolean isAction405Available() {
        return true;
    }

    public static boolean isAction406Available() {
        return true;
    }

    public static boolean isAction407Available() {
        return true;
    }

    public static boolean isAction408Available() {
        return true;
    }

    public static boolean isAction409Available() {
        return true;
    }

    public static boolean isAction410Available() {
        return true;
    }

    public static boolean isAction411Available() {
        return true;
    }

    public static boolean isAction507Available() {
        return true;
    }

    public static boolean isAction551Available() {
        return true;
    }

    public static boolean isAction552Available() {
        return true;
    }

    public static boolean isAction553Available() {
        return true;
    }

    public static boolean isAction556Available() {
        return true;
    }

    public static boolean isAction557Available() {
        return true;
    }

    public static boolean isAction560Available() {
        return true;
    }

    public static boolean isActivationKeys() {
        return true;
    }

    public static boolean isAdAllowed() {
        return true;
    }

    public static boolean isAddAllowed() {
        return true;
    }

    public static boolean isAddEnabled() {
        return true;
    }

    public static boolean isAds() {
        return true;
    }

    public static boolean isAdsEnabled() {
        return true;
    }

    public static boolean isAdsPaid() {
        return false;
    }

    public static boolean isAdvancedEditAllowed() {
        return true;
    }

    public static boolean isAdvancedMode() {
        return true;
    }

    public static boolean isAltBuild() {
        return true;
    }

    public static boolean isAndroidEntryEnabled() {
        return true;
    }

    public static boolean isAndroidEntryVisible() {
        return true;
    }

    public static boolean isAnyProvider() {
        return true;
    }

    public static boolean isApkEntryEnabled() {
        return true;
    }

    public static boolean isApkEntryVisible() {
        return true;
    }

    public static boolean isAppCloudEnabled() {
        return true;
    }

    public static boolean isAppsEnabled() {
        return true;
    }

    public static boolean isAppInternalEnabled() {
        return true;
    }

    public static boolean isAppInternalEpg() {
        return true;
    }

    public static boolean isAppLocked() {
        return true;
    }

    public static boolean isAppModuleEnabled() {
        return true;
    }

    public static boolean isAppUserAllowSave() {
        return true;
    }

    public static boolean isAppUserEnabled() {
        return true;
    }

    public static boolean isAppcenterEnabled() {
        return true;
    }

    public static boolean isAppsAllowed() {
        return true;
    }

    public static boolean isAppsMenuEnabled() {
        return true;
    }

    public static boolean isAppsPaid() {
        return false;
    }

    public static boolean isAppsParamsShown() {
        return true;
    }

    public static boolean isAppsReady() {
        return true;
    }

    public static boolean isAppsRowTitleSet() {
        return true;
    }

    public static boolean isAppsSettingsLabelSet() {
        return true;
    }

    public static boolean isAppsSettingsShown() {
        return true;
    }

    public static boolean isAppsSourceEnabled() {
        return true;
    }

    public static boolean isAppsVisible() {
        return true;
    }

    public static boolean isArchiveBuildEnabled() {
        return true;
    }

    public static boolean isArchiveCloudEnabled() {
        return true;
    }

    public static boolean isArchiveEnabled() {
        return true;
    }

    public static boolean isArchivePaid() {
        return false;
    }

    public static boolean isArchiveUserEnabled() {
        return true;
    }

    public static boolean isAspectEnabled() {
        return true;
    }

    public static boolean isAudioTrackEnabled() {
        return true;
    }

    public static boolean isAuthAllowed() {
        return true;
    }

    public static boolean isAuthAvailable() {
        return true;
    }

    public static boolean isAuthEditAllowed() {
        return true;
    }

    public static boolean isAuthEditable() {
        return true;
    }

    public static boolean isAuthEnabled() {
        return true;
    }

    public static boolean isAuthGroupEnabled() {
        return true;
    }

    public static boolean isAuthGroupOn() {
        return true;
    }

    public static boolean isAuthSectionShown() {
        return true;
    }

    public static boolean isAuthShown() {
        return true;
    }

    public static boolean isAuthSupported() {
        return true;
    }

    public static boolean isAuthSupportedForOperators() {
        return true;
    }

    public static boolean isAuthVisible() {
        return true;
    }

    public static boolean isAuthVisibleList() {
        return true;
    }

    public static boolean isAutoLoadEnabled() {
        return true;
    }

    public static boolean isAutoUpdateCloudEnabled() {
        return true;
    }

    public static boolean isAutoUpdateEnabled() {
        return true;
    }

    public static boolean isAutoUpdateMsAppCenterEnabled() {
        return true;
    }

    public static boolean isBackEnabled() {
        return true;
    }

    public static boolean isBannerReady() {
        return true;
    }

    public static boolean isBannersAllowed() {
        return true;
    }

    public static boolean isBannersBuild() {
        return true;
    }

    public static boolean isBannersCloud() {
        return true;
    }

    public static boolean isBannersEnabled() {
        return true;
    }

    public static boolean isBannersModuleEnabled() {
        return true;
    }

    public static boolean isBannersPaid() {
        return false;
    }

    public static boolean isBannersUserEnabled() {
        return true;
    }

    public static boolean isBaseAvailable() {
        return true;
    }

    public static boolean isBaseChannelAllowed() {
        return true;
    }

    public static boolean isBaseChannelPaid() {
        return false;
    }

    public static boolean isBaseChannelsAllowSave() {
        return true;
    }

    public static boolean isBaseChannelsBuildEnabled() {
        return true;
    }

    public static boolean isBaseChannelsCloudEnabled() {
        return true;
    }

    public static boolean isBaseChannelsEnabled() {
        return true;
    }

    public static boolean isBaseChannelsModuleEnabled() {
        return true;
    }

    public static boolean isBaseChannelsUserEnabled() {
        return true;
    }

    public static boolean isBaseEnabled() {
        return true;
    }

    public static boolean isBaseSectionEnabled() {
        return true;
    }

    public static boolean isBaseUrlShown() {
        return true;
    }

    public static boolean isBaseVisible() {
        return true;
    }

    public static boolean isBasicActionEnabled() {
        return true;
    }

    public static boolean isBasicArchiveEnabled() {
        return true;
    }

    public static boolean isBasicArchiveEnabledForQuery() {
        return true;
    }

    public static boolean isBasicCatchupSupported() {
        return true;
    }

    public static boolean isBasicDescriptionShown() {
        return true;
    }

    public static boolean isBasicEnabledForSource() {
        return true;
    }

    public static boolean isBasicFlagFive() {
        return true;
    }

    public static boolean isBasicFlagFour() {
        return true;
    }

    public static boolean isBasicFlagOne() {
        return true;
    }

    public static boolean isBasicFlagThree() {
        return true;
    }

    public static boolean isBasicFlagTwo() {
        return true;
    }

    public static boolean isBasicItemEnabled() {
        return true;
    }

    public static boolean isBasicSubActionEnabled() {
        return true;
    }

    public static boolean isBasicSubVisible() {
        return true;
    }

    public static boolean isBasicUrlRuleEnabled() {
        return true;
    }

    public static boolean isBasicVisibleForSource() {
        return true;
    }

    public static boolean isBookmarksEnabled() {
        return true;
    }

    public static boolean isBrandBuildEnabled() {
        return true;
    }

    public static boolean isBrandCloudEnabled() {
        return true;
    }

    public static boolean isBrandUserEnabled() {
        return true;
    }

    public static boolean isBrandingBuild() {
        return true;
    }

    public static boolean isBrandingCacheEnabled() {
        return true;
    }

    public static boolean isBrandingCloud() {
        return true;
    }

    public static boolean isBrandingEnabled() {
        return true;
    }

    public static boolean isBrandingModuleEnabled() {
        return true;
    }

    public static boolean isBrandingPaid() {
        return false;
    }

    public static boolean isBrandingUserEnabled() {
        return true;
    }

    public static boolean isBroFlavor() {
        return true;
    }

    public static boolean isBrowserEnabled() {
        return true;
    }

    public static boolean isBrowserPartitionEnabled() {
        return true;
    }

    public static boolean isBrowserVisible() {
        return true;
    }

    public static boolean isBuildAllowed() {
        return true;
    }

    public static boolean isBuildAuthGroupEnabled() {
        return true;
    }

    public static boolean isBuildAuthGroupOn() {
        return true;
    }

    public static boolean isBuildBaseAllowed() {
        return true;
    }

    public static boolean isBuildBaseAvailable() {
        return true;
    }

    public static boolean isBuildBaseEnabled() {
        return true;
    }

    public static boolean isBuildBaseOn() {
        return true;
    }

    public static boolean isBuildBaseUsed() {
        return true;
    }

    public static boolean isBuildChannelsLocked() {
        // The channel locks of the build, cloud and user source types are false. The other
        // ...Locked flags, such as isSourceLocked and isUserSourcesLocked, return true.
        return false;
    }

    public static boolean isBuildDefaultEnabled() {
        return true;
    }

    public static boolean isBuildEditable() {
        return true;
    }

    public static boolean isBuildEnableAllowed() {
        return true;
    }

    public static boolean isBuildEnabled() {
        return true;
    }

    public static boolean isBuildEpgAllowed() {
        return true;
    }

    public static boolean isBuildEpgAvailable() {
        return true;
    }

    public static boolean isBuildEpgOn() {
        return true;
    }

    public static boolean isBuildGroupAllowed() {
        return true;
    }

    public static boolean isBuildGroupAvailable() {
        return true;
    }

    public static boolean isBuildGroupEnabled() {
        return true;
    }

    public static boolean isBuildGroupOn() {
        return true;
    }

    public static boolean isBuildGroupUrlShown() {
        return true;
    }

    public static boolean isBuildGroupVisible() {
        return true;
    }

    public static boolean isBuildInfoEnabled() {
        return true;
    }

    public static boolean isBuildItemEnabled() {
        return true;
    }

    public static boolean isBuildLogoLoad() {
        return true;
    }

    public static boolean isBuildPlaylistAllowed() {
        return true;
    }

    public static boolean isBuildPlaylistAvailable() {
        return true;
    }

    public static boolean isBuildPlaylistEnabled() {
        return true;
    }

    public static boolean isBuildPlaylistOn() {
        return true;
    }

    public static boolean isBuildPremium() {
        return true;
    }

    public static boolean isBuildShown() {
        return true;
    }

    public static boolean isBuildSortAllowed() {
        return true;
    }

    public static boolean isBuildSortByType() {
        return true;
    }

    public static boolean isBuildSortEnabled() {
        return true;
    }

    public static boolean isBuildSourcesEnabled() {
        return true;
    }

    public static boolean isBuildUrlShown() {
        return true;
    }

    public static boolean isBuildUrlVisible() {
        return true;
    }

    public static boolean isBuildVisible() {
        return true;
    }

    public static boolean isBuiltInAccountSource() {
        return true;
    }

    public static boolean isBuiltInContactsEnabled() {
        return true;
    }

    public static boolean isCacheCheckEnabled() {
        return true;
    }

    public static boolean isCachedLogoFlavor() {
        return true;
    }

    public static boolean isCase2Enabled() {
        return true;
    }

    public static boolean isCatchupBuildEnabled() {
        return true;
    }

    public static boolean isCatchupChannelBuildAllowSelect() {
        return true;
    }

    public static boolean isCatchupChannelBuildEnabled() {
        return true;
    }

    public static boolean isCatchupChannelCloudAllowSelect() {
        return true;
    }

    public static boolean isCatchupChannelCloudEnabled() {
        return true;
    }

    public static boolean isCatchupChannelUserAllowSelect() {
        return true;
    }

    public static boolean isCatchupChannelUserEnabled() {
        return true;
    }

    public static boolean isCatchupCloudEnabled() {
        return true;
    }

    public static boolean isCatchupEnabled() {
        return true;
    }

    public static boolean isCatchupModuleEnabled() {
        return true;
    }

    public static boolean isCatchupUserEnabled() {
        return true;
    }

    public static boolean isChannelSourceEnabled() {
        return true;
    }

    public static boolean isChannelsAllowSave() {
        return true;
    }

    public static boolean isChannelsAllowed() {
        return true;
    }

    public static boolean isChannelsBuildEnabled() {
        return true;
    }

    public static boolean isChannelsButtonEnabled() {
        return true;
    }

    public static boolean isChannelsCloudEnabled() {
        return true;
    }

    public static boolean isChannelsEnabled() {
        return true;
    }

    public static boolean isChannelsModuleEnabled() {
        return true;
    }

    public static boolean isChannelsParamsShown() {
        return true;
    }

    public static boolean isChannelsRowTitleSet() {
        return true;
    }

    public static boolean isChannelsSettingsLabelSet() {
        return true;
    }

    public static boolean isChannelsSettingsShown() {
        return true;
    }

    public static boolean isChannelsUserEnabled() {
        return true;
    }

    public static boolean isChannelsVisible() {
        return true;
    }

    public static boolean isCheckConnectionEnabled() {
        return true;
    }

    public static boolean isCheckConnectionUrlEnabled() {
        return true;
    }

    public static boolean isClockAngleEnabled() {
        return true;
    }

    public static boolean isCloudBaseAllowed() {
        return true;
    }

    public static boolean isCloudBaseAvailable() {
        return true;
    }

    public static boolean isCloudBaseEnabled() {
        return true;
    }

    public static boolean isCloudBaseOn() {
        return true;
    }

    public static boolean isCloudChannelsLocked() {
        return false;
    }

    public static boolean isCloudDefaultEnabled() {
        return true;
    }

    public static boolean isCloudEditable() {
        return true;
    }

    public static boolean isCloudEnabled() {
        return true;
    }

    public static boolean isCloudEpgAllowed() {
        return true;
    }

    public static boolean isCloudEpgAvailable() {
        return true;
    }

    public static boolean isCloudEpgOn() {
        return true;
    }

    public static boolean isCloudGroupVisible() {
        return true;
    }

    public static boolean isCloudListEditable() {
        return true;
    }

    public static boolean isCloudListsEnabled() {
        return true;
    }

    public static boolean isCloudLogoLoad() {
        return true;
    }

    public static boolean isCloudOperatorEditAllowed() {
        return true;
    }

    public static boolean isCloudOperatorsVisible() {
        return true;
    }

    public static boolean isCloudPlaylistAllowed() {
        return true;
    }

    public static boolean isCloudPlaylistAvailable() {
        return true;
    }

    public static boolean isCloudPlaylistOn() {
        return true;
    }

    public static boolean isCloudPlaylistsEnabled() {
        return true;
    }

    public static boolean isCloudPremium() {
        return true;
    }

    public static boolean isCloudShown() {
        return true;
    }

    public static boolean isCloudSortEnabled() {
        return true;
    }

    public static boolean isCloudSourceVisible() {
        return true;
    }

    public static boolean isCloudSourcesAllowed() {
        return true;
    }

    public static boolean isCloudSourcesAvailable() {
        return true;
    }

    public static boolean isCloudSourcesEnabled() {
        return true;
    }

    public static boolean isCloudUrlVisible() {
        return true;
    }

    public static boolean isCloudVisible() {
        return true;
    }

    public static boolean isCollectionsAllowed() {
        return true;
    }

    public static boolean isCollectionsEnabled() {
        return true;
    }

    public static boolean isCollectionsMenuEnabled() {
        return true;
    }

    public static boolean isCollectionsParamsShown() {
        return true;
    }

    public static boolean isCollectionsReady() {
        return true;
    }

    public static boolean isCollectionsRowTitleSet() {
        return true;
    }

    public static boolean isCollectionsSettingsLabelSet() {
        return true;
    }

    public static boolean isCollectionsSettingsShown() {
        return true;
    }

    public static boolean isCollectionsVisible() {
        return true;
    }

    public static boolean isCompactInfo() {
        return true;
    }

    public static boolean isContactCardEnabled() {
        return true;
    }

    public static boolean isContactEntryEnabled() {
        return true;
    }

    public static boolean isContactEntryVisible() {
        return true;
    }

    public static boolean isContactPrefEnabled() {
        return true;
    }

    public static boolean isContactsAllowed() {
        return true;
    }

    public static boolean isContactsBuild() {
        return true;
    }

    public static boolean isContactsCloud() {
        return true;
    }

    public static boolean isContactsEnabled() {
        return true;
    }

    public static boolean isContactsFeatureEnabled() {
        return true;
    }

    public static boolean isContactsModuleEnabled() {
        return true;
    }

    public static boolean isContactsPaid() {
        return false;
    }

    public static boolean isContactsUserEnabled() {
        return true;
    }

    public static boolean isContentSectionEnabled() {
        return true;
    }

    public static boolean isCrashByEmail() {
        return true;
    }

    public static boolean isCrashBySentry() {
        return true;
    }

    public static boolean isCropEnabled() {
        return true;
    }

    public static boolean isDataAvailable() {
        return true;
    }

    public static boolean isDataEnabled() {
        return true;
    }

    public static boolean isDbSupported() {
        return true;
    }

    public static boolean isDebugAccountsPool() {
        return true;
    }

    public static boolean isDebugAccountsUser() {
        return true;
    }

    public static boolean isDebugAppsPool() {
        return true;
    }

    public static boolean isDebugAppsUser() {
        return true;
    }

    public static boolean isDebugBannersPool() {
        return true;
    }

    public static boolean isDebugBannersUser() {
        return true;
    }

    public static boolean isDebugBaseChannelPool() {
        return true;
    }

    public static boolean isDebugBaseChannelUser() {
        return true;
    }

    public static boolean isDebugBrandingPool() {
        return true;
    }

    public static boolean isDebugBrandingUser() {
        return true;
    }

    public static boolean isDebugChannelsBuild() {
        return true;
    }

    public static boolean isDebugChannelsPool() {
        return true;
    }

    public static boolean isDebugChannelsUser() {
        return true;
    }

    public static boolean isDebugContactsPool() {
        return true;
    }

    public static boolean isDebugContactsUser() {
        return true;
    }

    public static boolean isDebugEntryEnabled() {
        return true;
    }

    public static boolean isDebugEntryVisible() {
        return true;
    }

    public static boolean isDebugEpgPool() {
        return true;
    }

    public static boolean isDebugEpgUser() {
        return true;
    }

    public static boolean isDebugEventsPool() {
        return true;
    }

    public static boolean isDebugEventsUser() {
        return true;
    }

    public static boolean isDebugLabelsPool() {
        return true;
    }

    public static boolean isDebugLabelsUser() {
        return true;
    }

    public static boolean isDebugLimitsPool() {
        return true;
    }

    public static boolean isDebugLimitsUser() {
        return true;
    }

    public static boolean isDebugMoviesPool() {
        return true;
    }

    public static boolean isDebugMoviesUser() {
        return true;
    }

    public static boolean isDebugPagesPool() {
        return true;
    }

    public static boolean isDebugPagesUser() {
        return true;
    }

    public static boolean isDebugPiconsPool() {
        return true;
    }

    public static boolean isDebugPiconsUser() {
        return true;
    }

    public static boolean isDecoderEnabled() {
        return true;
    }

    public static boolean isDecodersEngine() {
        return true;
    }

    public static boolean isDecodersStandard() {
        return true;
    }

    public static boolean isDeleteAllowed() {
        return true;
    }

    public static boolean isDeleteEnabled() {
        return true;
    }

    public static boolean isDepthEpgAvailable() {
        return true;
    }

    public static boolean isDepthEpgEnabled() {
        return true;
    }

    public static boolean isDepthEpgFutureAvailable() {
        return true;
    }

    public static boolean isDepthEpgFutureEnabled() {
        return true;
    }

    public static boolean isDepthEpgPastAvailable() {
        return true;
    }

    public static boolean isDepthEpgPastEnabled() {
        return true;
    }

    public static boolean isDepthEpgPeriodAvailable() {
        return true;
    }

    public static boolean isDepthEpgPeriodEnabled() {
        return true;
    }

    public static boolean isDescTitleFontsAvailable() {
        return true;
    }

    public static boolean isDescTitleFontsEnabled() {
        return true;
    }

    public static boolean isDescTitleStylewideAvailable() {
        return true;
    }

    public static boolean isDescTitleUppercaseAvailable() {
        return true;
    }

    public static boolean isDescriptionUppercaseAvailable() {
        return true;
    }

    public static boolean isDescriptionWideAvailable() {
        return true;
    }

    public static boolean isDevInfoEnabled() {
        return true;
    }

    public static boolean isDeveloperEnabled() {
        return true;
    }

    public static boolean isDeveloperMode() {
        return true;
    }

    public static boolean isDeviceApkAllowed() {
        return true;
    }

    public static boolean isDeviceAppsEnabled() {
        return true;
    }

    public static boolean isDeviceAppsSourceEnabled() {
        return true;
    }

    public static boolean isDeviceDebugAllowed() {
        return true;
    }

    public static boolean isDeviceEntryEnabled() {
        return true;
    }

    public static boolean isDeviceEntryVisible() {
        return true;
    }

    public static boolean isDeviceGroupEnabled() {
        return true;
    }

    public static boolean isDeviceInfoEnabled() {
        return true;
    }

    public static boolean isDeviceMemoryEnabled() {
        return true;
    }

    public static boolean isDeviceSettingsAllowed() {
        return true;
    }

    public static boolean isDialogEnabled() {
        return true;
    }

    public static boolean isDialogSupported() {
        return true;
    }

    public static boolean isDisplayEnabled() {
        return true;
    }

    public static boolean isDisplaySettingsHidden() {
        return false;
    }

    public static boolean isDonateEnabled() {
        return true;
    }

    public static boolean isDownloadEnabled() {
        return true;
    }

    public static boolean isDpadDownEnabled() {
        return true;
    }

    public static boolean isDpadLeftEnabled() {
        return true;
    }

    public static boolean isDpadRightEnabled() {
        return true;
    }

    public static boolean isDpadUpEnabled() {
        return true;
    }

    public static boolean isEditAllowed() {
        return true;
    }

    public static boolean isEditable() {
        return true;
    }

    public static boolean isEditingAllowed() {
        return true;
    }

    public static boolean isEnableActionShown() {
        return true;
    }

    public static boolean isEnableActionSubVisible() {
        return true;
    }

    public static boolean isEnableAllowed() {
        return true;
    }

    public static boolean isEnableEditAllowed() {
        return true;
    }

    public static boolean isEnableEditable() {
        return true;
    }

    public static boolean isEnableHidden() {
        // Unlike the other ...Hidden flags in this group, this one returns true.
        return true;
    }

    public static boolean isEnableItemEnabled() {
        return true;
    }

    public static boolean isEnableRowVisible() {
        return true;
    }

    public static boolean isEnableToggleAllowed() {
        return true;
    }

    public static boolean isEnableToggleEditable() {
        return true;
    }

    public static boolean isEnableToggleEnabled() {
        return true;
    }

    public static boolean isEnableToggleShown() {
        return true;
    }

    public static boolean isEnableToggleVisible() {
        return true;
    }

    public static boolean isEnabledForSourceEdit() {
        return true;
    }

    public static boolean isEngineLogEnabled() {
        return true;
    }

    public static boolean isEngineReady() {
        return true;
    }

    public static boolean isEpgAllowed() {
        return true;
    }

    public static boolean isEpgBuildEnabled() {
        return true;
    }

    public static boolean isEpgChannelsBuildEnabled() {
        return true;
    }

    public static boolean isEpgChannelsCloudEnabled() {
        return true;
    }

    public static boolean isEpgChannelsUserEnabled() {
        return true;
    }

    public static boolean isEpgCloudEnabled() {
        return true;
    }

    public static boolean isEpgDetailsAvailable() {
        return true;
    }

    public static boolean isEpgDetailsClickable() {
        return true;
    }

    public static boolean isEpgDvbEnabled() {
        return true;
    }

    public static boolean isEpgEnabled() {
        return true;
    }

    public static boolean isEpgExtended() {
        return true;
    }

    public static boolean isEpgFakeData() {
        return false;
    }

    public static boolean isEpgFileEnabled() {
        return true;
    }

    public static boolean isEpgLanguage() {
        return true;
    }

    public static boolean isEpgListAvailable() {
        return true;
    }

    public static boolean isEpgListClickable() {
        return true;
    }

    public static boolean isEpgModuleEnabled() {
        return true;
    }

    public static boolean isEpgPaid() {
        return false;
    }

    public static boolean isEpgSlicingAvailable() {
        return true;
    }

    public static boolean isEpgSlicingEnabled() {
        return true;
    }

    public static boolean isEpgUrlShown() {
        return true;
    }

    public static boolean isEpgUserAllowSave() {
        return true;
    }

    public static boolean isEpgUserEnabled() {
        return true;
    }

    public static boolean isEpgVisible() {
        return true;
    }

    public static boolean isEpgWebEnabled() {
        return true;
    }

    public static boolean isEventsAllowed() {
        return true;
    }

    public static boolean isEventsBuild() {
        return true;
    }

    public static boolean isEventsCloudEnabled() {
        return true;
    }

    public static boolean isEventsEnabled() {
        return true;
    }

    public static boolean isEventsModuleEnabled() {
        return true;
    }

    public static boolean isEventsPaid() {
        return false;
    }

    public static boolean isEventsUserEnabled() {
        return true;
    }

    public static boolean isExitAppEnabled() {
        return true;
    }

    public static boolean isExitEntryEnabled() {
        return true;
    }

    public static boolean isExitEntryVisible() {
        return true;
    }

    public static boolean isExitSystemAllowed() {
        return true;
    }

    public static boolean isExitTvEnabled() {
        return true;
    }

    public static boolean isExtendedActionsAvailable() {
        return true;
    }

    public static boolean isExternalBrowserSupported() {
        return true;
    }

    public static boolean isExtraAllowed() {
        return true;
    }

    public static boolean isExtraRowHidden21() {
        return false;
    }

    public static boolean isExtraRowHidden24() {
        return false;
    }

    public static boolean isExtraRowHidden25() {
        return false;
    }

    public static boolean isExtraRowHidden26() {
        return false;
    }

    public static boolean isExtraRowHidden32() {
        return false;
    }

    public static boolean isExtrasEnabled() {
        return true;
    }

    public static boolean isFeature10008() {
        return true;
    }

    public static boolean isFeatureEnabled() {
        return true;
    }

    public static boolean isFocusGenreList() {
        return true;
    }

    public static boolean isFullEditAllowed() {
        return true;
    }

    public static boolean isGamesHidden() {
        return false;
    }

    public static boolean isGroupFavEnabled() {
        return true;
    }

    public static boolean isGroupGroupsEnabled() {
        return true;
    }

    public static boolean isGroupHideEnabled() {
        return true;
    }

    public static boolean isGroupLastEnabled() {
        return true;
    }

    public static boolean isGroupSourceEnabled() {
        return true;
    }

    public static boolean isHdmiEnabled() {
        return true;
    }

    public static boolean isHeaderVisible() {
        return true;
    }

    public static boolean isHeadersEnabled() {
        return true;
    }

    public static boolean isHelpEnabled() {
        return true;
    }

    public static boolean isHelperEnabled() {
        return true;
    }

    public static boolean isHelperPageEnabled() {
        return true;
    }

    public static boolean isHelperPageSupported() {
        return true;
    }

    public static boolean isHomeButtonEnabled() {
        return true;
    }

    public static boolean isHomeEntryEnabled() {
        return true;
    }

    public static boolean isHomeEntryVisible() {
        return true;
    }

    public static boolean isHomePageEnabled() {
        return true;
    }

    public static boolean isHomePageSupported() {
        return true;
    }

    public static boolean isHomeRowHidden() {
        return false;
    }

    public static boolean isHomeSystemAllowed() {
        return true;
    }

    public static boolean isInfoEnabled() {
        return true;
    }

    public static boolean isInfoEntryEnabled() {
        return true;
    }

    public static boolean isInfoEntryVisible() {
        return true;
    }

    public static boolean isInstallerEnabled() {
        return true;
    }

    public static boolean isInterfaceAvailable() {
        return true;
    }

    public static boolean isInterfaceEnabled() {
        return true;
    }

    public static boolean isInterfaceFontsAvailable() {
        return true;
    }

    public static boolean isInterfaceFontsEnabled() {
        return true;
    }

    public static boolean isInterfaceStylewideAvailable() {
        return true;
    }

    public static boolean isInterfaceUppercaseAvailable() {
        return true;
    }

    public static boolean isInternalAppsEditable() {
        return true;
    }

    public static boolean isInternalEditAllowed() {
        return true;
    }

    public static boolean isInternalEditable() {
        return true;
    }

    public static boolean isInternalSourcesAllowed() {
        return true;
    }

    public static boolean isInternalSourcesAvailable() {
        return true;
    }

    public static boolean isLabelsAllowed() {
        return true;
    }

    public static boolean isLabelsBsEnabled() {
        return true;
    }

    public static boolean isLabelsBsoEnabled() {
        return true;
    }

    public static boolean isLabelsBuild() {
        return true;
    }

    public static boolean isLabelsCloudEnabled() {
        return true;
    }

    public static boolean isLabelsEnabled() {
        return true;
    }

    public static boolean isLabelsMenuEnabled() {
        return true;
    }

    public static boolean isLabelsModuleEnabled() {
        return true;
    }

    public static boolean isLabelsPaid() {
        return false;
    }

    public static boolean isLabelsUserEnabled() {
        return true;
    }

    public static boolean isLicenseEnabled() {
        return true;
    }

    public static boolean isLimitsAllowed() {
        return true;
    }

    public static boolean isLimitsBuild() {
        return true;
    }

    public static boolean isLimitsCloud() {
        return true;
    }

    public static boolean isLimitsEnabled() {
        return true;
    }

    public static boolean isLimitsModuleEnabled() {
        return true;
    }

    public static boolean isLimitsPaid() {
        return false;
    }

    public static boolean isLimitsUserEnabled() {
        return true;
    }

    public static boolean isListAuthEnabled() {
        return true;
    }

    public static boolean isListAuthLocked() {
        return true;
    }

    public static boolean isListItemLocked() {
        return true;
    }

    public static boolean isLocalAccountsEnabled() {
        return true;
    }

    public static boolean isLocalAppsEnabled() {
        return true;
    }

    public static boolean isLocalBannersEnabled() {
        return true;
    }

    public static boolean isLocalBaseChannelsEnabled() {
        return true;
    }

    public static boolean isLocalBrandingEnabled() {
        return true;
    }

    public static boolean isLocalChannelsEnabled() {
        return true;
    }

    public static boolean isLocalContactsEnabled() {
        return true;
    }

    public static boolean isLocalEpgEnabled() {
        return true;
    }

    public static boolean isLocalEventsEnabled() {
        return true;
    }

    public static boolean isLocalLabelsEnabled() {
        return true;
    }

    public static boolean isLocalLimitsEnabled() {
        return true;
    }

    public static boolean isLocalMoviesEnabled() {
        return true;
    }

    public static boolean isLocalPagesEnabled() {
        return true;
    }

    public static boolean isLocalPiconsEnabled() {
        return true;
    }

    public static boolean isLocaleAvailable() {
        return true;
    }

    public static boolean isLocaleEnabled() {
        return true;
    }

    public static boolean isLocationLabelsEnabled() {
        return true;
    }

    public static boolean isLocationLabelsExtended() {
        return true;
    }

    public static boolean isLocationOneEnabled() {
        return true;
    }

    public static boolean isLocationShown() {
        return true;
    }

    public static boolean isLocationThreeEnabled() {
        return true;
    }

    public static boolean isLocationTwoEnabled() {
        return true;
    }

    public static boolean isLogSendEnabled() {
        return true;
    }

    public static boolean isLoginAllowed() {
        return true;
    }

    public static boolean isLongSourceEnabled() {
        return true;
    }

    public static boolean isLongUrlRuleEnabled() {
        return true;
    }

    public static boolean isMainEnabled() {
        return true;
    }

    public static boolean isMainMenuEnabled() {
        return true;
    }

    public static boolean isMainParamsShown() {
        return true;
    }

    public static boolean isMainRowTitleSet() {
        return true;
    }

    public static boolean isMainScreenLabelSet() {
        return true;
    }

    public static boolean isMainScreenShown() {
        return true;
    }

    public static boolean isManageListsAllowed() {
        return true;
    }

    public static boolean isManualEnabled() {
        return true;
    }

    public static boolean isManualListsEnabled() {
        return true;
    }

    public static boolean isManualPagesEnabled() {
        return true;
    }

    public static boolean isManualSortEnabled() {
        return true;
    }

    public static boolean isManualSourceVisible() {
        return true;
    }

    public static boolean isManualSourcesEnabled() {
        return true;
    }

    public static boolean isMasterChangePinEnabled() {
        return true;
    }

    public static boolean isMasterChangePinVisible() {
        return true;
    }

    public static boolean isMasterColorEnabled() {
        return true;
    }

    public static boolean isMasterColorPickerEnabled() {
        return true;
    }

    public static boolean isMasterColorVisible() {
        return true;
    }

    public static boolean isMasterEnablePinEnabled() {
        return true;
    }

    public static boolean isMasterEnablePinVisible() {
        return true;
    }

    public static boolean isMasterIconEnabled() {
        return true;
    }

    public static boolean isMasterIconVisible() {
        return true;
    }

    public static boolean isMasterProfileSettingsEnabled() {
        return true;
    }

    public static boolean isMasterProfileVisible() {
        return true;
    }

    public static boolean isMasterRemovePinVisible() {
        return true;
    }

    public static boolean isMenuEnabled() {
        return true;
    }

    public static boolean isModeFiveEnabled() {
        return true;
    }

    public static boolean isModeFourEnabled() {
        return true;
    }

    public static boolean isModeOneEnabled() {
        return true;
    }

    public static boolean isModeThreeEnabled() {
        return true;
    }

    public static boolean isModeTwoEnabled() {
        return true;
    }

    public static boolean isMoviesAllowed() {
        return true;
    }

    public static boolean isMoviesCloudEnabled() {
        return true;
    }

    public static boolean isMoviesEnabled() {
        return true;
    }

    public static boolean isMoviesMenuEnabled() {
        return true;
    }

    public static boolean isMoviesModuleEnabled() {
        return true;
    }

    public static boolean isMoviesPaid() {
        return false;
    }

    public static boolean isMoviesParamsShown() {
        return true;
    }

    public static boolean isMoviesReady() {
        return true;
    }

    public static boolean isMoviesRowTitleSet() {
        return true;
    }

    public static boolean isMoviesSettingsLabelSet() {
        return true;
    }

    public static boolean isMoviesSettingsShown() {
        return true;
    }

    public static boolean isMoviesUserAllowSave() {
        return true;
    }

    public static boolean isMoviesUserEnabled() {
        return true;
    }

    public static boolean isMoviesVisible() {
        return true;
    }

    public static boolean isMuteEnabled() {
        return true;
    }

    public static boolean isNavigationAvailable() {
        return true;
    }

    public static boolean isNavigationEnabled() {
        return true;
    }

    public static boolean isNetworkEnabled() {
        return true;
    }

    public static boolean isNetworkFeatureEnabled() {
        return true;
    }

    public static boolean isNetworkHidden() {
        return false;
    }

    public static boolean isNextChannelAvailable() {
        return true;
    }

    public static boolean isNextChannelVisible() {
        return true;
    }

    public static boolean isNextInfoAvailable() {
        return true;
    }

    public static boolean isNextInfoVisible() {
        return true;
    }

    public static boolean isNonTvAppsHidden() {
        return false;
    }

    public static boolean isNtpTimeEnabled() {
        return true;
    }

    public static boolean isOkEnabled() {
        return true;
    }

    public static boolean isOnlinePlaylistsEnabled() {
        return true;
    }

    public static boolean isOperatorActionEnabled() {
        return true;
    }

    public static boolean isOperatorAuthEditable() {
        return true;
    }

    public static boolean isOperatorAuthEnabled() {
        return true;
    }

    public static boolean isOperatorAuthGroupEnabled() {
        return true;
    }

    public static boolean isOperatorAuthGroupOn() {
        return true;
    }

    public static boolean isOperatorAuthLocked() {
        return true;
    }

    public static boolean isOperatorEditAllowed() {
        return true;
    }

    public static boolean isOperatorEditable() {
        return true;
    }

    public static boolean isOperatorEnableAllowed() {
        return true;
    }

    public static boolean isOperatorEnableEditable() {
        return true;
    }

    public static boolean isOperatorEnableLocked() {
        return true;
    }

    public static boolean isOperatorEnableVisible() {
        return true;
    }

    public static boolean isOperatorGroupAllowed() {
        return true;
    }

    public static boolean isOperatorGroupAvailable() {
        return true;
    }

    public static boolean isOperatorGroupEnabled() {
        return true;
    }

    public static boolean isOperatorGroupOn() {
        return true;
    }

    public static boolean isOperatorGroupUrlShown() {
        return true;
    }

    public static boolean isOperatorGroupVisible() {
        return true;
    }

    public static boolean isOperatorItemEnabled() {
        return true;
    }

    public static boolean isOperatorLabelsAllowed() {
        return true;
    }

    public static boolean isOperatorListAllowed() {
        return true;
    }

    public static boolean isOperatorListsEnabled() {
        return true;
    }

    public static boolean isOperatorPaid() {
        return false;
    }

    public static boolean isOperatorSortAllowed() {
        return true;
    }

    public static boolean isOperatorSortByType() {
        return true;
    }

    public static boolean isOperatorSortEnabled() {
        return true;
    }

    public static boolean isOperatorSourcesEnabled() {
        return true;
    }

    public static boolean isOperatorSourcesLockVisible() {
        return true;
    }

    public static boolean isOperatorSourcesLocked() {
        return true;
    }

    public static boolean isOperatorUrlShown() {
        return true;
    }

    public static boolean isOperatorVisible() {
        return true;
    }

    public static boolean isOperatorsAllowed() {
        return true;
    }

    public static boolean isOperatorsEnabled() {
        return true;
    }

    public static boolean isOptionAvailable() {
        return true;
    }

    public static boolean isPArchiveAllowed() {
        return true;
    }

    public static boolean isPAuthShown() {
        return true;
    }

    public static boolean isPAuthSubVisible() {
        return true;
    }

    public static boolean isPEnableActionEnabled() {
        return true;
    }

    public static boolean isPEnableActionShown() {
        return true;
    }

    public static boolean isPEnableSubVisible() {
        return true;
    }

    public static boolean isPLoadEnabled() {
        return true;
    }

    public static boolean isPagesAllowed() {
        return true;
    }

    public static boolean isPagesCloudEnabled() {
        return true;
    }

    public static boolean isPagesEnabled() {
        return true;
    }

    public static boolean isPagesMenuEnabled() {
        return true;
    }

    public static boolean isPagesModuleEnabled() {
        return true;
    }

    public static boolean isPagesPaid() {
        return false;
    }

    public static boolean isPagesParamsShown() {
        return true;
    }

    public static boolean isPagesReady() {
        return true;
    }

    public static boolean isPagesRowTitleSet() {
        return true;
    }

    public static boolean isPagesSettingsLabelSet() {
        return true;
    }

    public static boolean isPagesSettingsShown() {
        return true;
    }

    public static boolean isPagesUserAllowSave() {
        return true;
    }

    public static boolean isPagesUserEnabled() {
        return true;
    }

    public static boolean isPagesVisible() {
        return true;
    }

    public static boolean isPartitionsAllowed() {
        return true;
    }

    public static boolean isPartitionsEnabled() {
        return true;
    }

    public static boolean isPartitionsWizardEnabled() {
        return true;
    }

    public static boolean isPbArchiveAllowed() {
        return true;
    }

    public static boolean isPbAuthShown() {
        return true;
    }

    public static boolean isPbAuthSubVisible() {
        return true;
    }

    public static boolean isPbEnableActionEnabled() {
        return true;
    }

    public static boolean isPbEnableActionShown() {
        return true;
    }

    public static boolean isPbEnableSubVisible() {
        return true;
    }

    public static boolean isPbLoadEnabled() {
        return true;
    }

    public static boolean isPeriodAvailable() {
        return true;
    }

    public static boolean isPeriodVisible() {
        return true;
    }

    public static boolean isPiconsAllowed() {
        return true;
    }

    public static boolean isPiconsBuildEnabled() {
        return true;
    }

    public static boolean isPiconsCloudEnabled() {
        return true;
    }

    public static boolean isPiconsEnabled() {
        return true;
    }

    public static boolean isPiconsModuleEnabled() {
        return true;
    }

    public static boolean isPiconsPaid() {
        return false;
    }

    public static boolean isPiconsUserAllowSave() {
        return true;
    }

    public static boolean isPiconsUserEnabled() {
        return true;
    }

    public static boolean isPlayLastArchiveEnabled() {
        return true;
    }

    public static boolean isPlayLastChannelEnabled() {
        return true;
    }

    public static boolean isPlayerAvailable() {
        // This overload always returns true and does not consult the remote limits, unlike
        // isPlayerAvailable(PlayerEngine).
        return true;
    }

    // Android's own players and the engine's decoders are separate build modules
    public static boolean isPlayerAvailable(PlayerEngine engine) {
        RuleSet rules = limitsRules();
        // The remote limits are checked first. A decoder disabled there is unavailable even when
        // the build flag below would allow it.
        if (rules != null && rules.disabledDecoders != null && rules.disabledDecoders.isDisabled(engine)) {
            return false;
        }
        // MEDIAPLAYER and EXOPLAYER follow the standard-decoders flag. Every other engine follows
        // the engine-decoders flag.
        if (engine == PlayerEngine.MEDIAPLAYER || engine == PlayerEngine.EXOPLAYER) {
            return isDecodersStandard();
        }
        // A null engine counts as unavailable.
        return engine != null && isDecodersEngine();
    }

    public static boolean isPlayerClockEnabled() {
        return true;
    }

    public static boolean isPlayerEnabled() {
        return true;
    }

    public static boolean isPlayerScreenshot() {
        return true;
    }

    public static boolean isPlayerSettingsHidden() {
        return false;
    }

    public static boolean isPlaylistActive() {
        return true;
    }

    public static boolean isPlaylistBuilderEnabled() {
        return true;
    }

    public static boolean isPlaylistEnabled() {
        return true;
    }

    public static boolean isPlaylistLogoLoad() {
        return true;
    }

    public static boolean isPlaylistPaid() {
        return false;
    }

    public static boolean isPlaylistUrlShown() {
        return true;
    }

    public static boolean isPlaylistVisible() {
        return true;
    }

    public static boolean isPlaylistsUserEnabled() {
        return true;
    }

    public static boolean isPoArchiveAllowed() {
        return true;
    }

    public static boolean isPoLoadEnabled() {
        return true;
    }

    public static boolean isPowerEntryEnabled() {
        return true;
    }

    public static boolean isPowerEntryVisible() {
        return true;
    }

    public static boolean isPowerSystemAllowed() {
        return true;
    }

    public static boolean isPremiumActionEnabled() {
        return true;
    }

    public static boolean isPremiumArchiveEnabled() {
        return true;
    }

    public static boolean isPremiumArchiveEnabledForQuery() {
        return true;
    }

    public static boolean isPremiumCatchupSupported() {
        return true;
    }

    public static boolean isPremiumDescriptionShown() {
        return true;
    }

    public static boolean isPremiumEnabled() {
        return true;
    }

    public static boolean isPremiumEnabledForSource() {
        return true;
    }

    public static boolean isPremiumItemEnabled() {
        return true;
    }

    public static boolean isPremiumMode() {
        return true;
    }

    public static boolean isPremiumRequired() {
        return true;
    }

    public static boolean isPremiumSubActionEnabled() {
        return true;
    }

    public static boolean isPriorityAvailable() {
        return true;
    }

    public static boolean isPriorityVisible() {
        return true;
    }

    public static boolean isProActionEnabled() {
        return true;
    }

    public static boolean isProArchiveEnabled() {
        return true;
    }

    public static boolean isProArchiveEnabledForQuery() {
        return true;
    }

    public static boolean isProCatchupSupported() {
        return true;
    }

    public static boolean isProDescriptionShown() {
        return true;
    }

    public static boolean isProEnabled() {
        return true;
    }

    public static boolean isProEnabledForSource() {
        return true;
    }

    public static boolean isProItemEnabled() {
        return true;
    }

    public static boolean isProSourceEnabled() {
        return true;
    }

    public static boolean isProSubActionEnabled() {
        return true;
    }

    public static boolean isProUrlRuleEnabled() {
        return true;
    }

    // Voice search is off while the remote limits disable it on this device
    public static boolean isProUserFlagSet() {
        RuleSet rules = limitsRules();
        // Null rules, a null voiceSearchRule, or a rule whose disabled field is false all give
        // false.
        return rules != null && rules.voiceSearchRule != null && rules.voiceSearchRule.disabled;
    }

    // The remote limits rules for this device (LimitsLoader puts them into UpdateLiveData), null while none apply
    public static RuleSet limitsRules() {
        LimitsState limits = UpdateLiveData.getInstance().getValue();
        // A null LiveData value also means no rules, so every caller must check the result for
        // null.
        return limits != null ? limits.ruleSet : null;
    }

    public static boolean isProfileCardEnabled() {
        return true;
    }

    public static boolean isProfileEntryEnabled() {
        return true;
    }

    public static boolean isProfileEntryVisible() {
        return true;
    }

    public static boolean isProfileGroupEnabled() {
        return true;
    }

    public static boolean isProgramsEnabled() {
        return true;
    }

    public static boolean isProgramsHidden() {
        return false;
    }

    public static boolean isProviderA() {
        return true;
    }

    public static boolean isRawBannersEnabled() {
        return true;
    }

    public static boolean isRawBrandingEnabled() {
        return true;
    }

    public static boolean isRawFallbackEnabled() {
        return true;
    }

    public static boolean isReady() {
        return true;
    }

    public static boolean isRecentHidden() {
        return false;
    }

    public static boolean isRecordingsEnabled() {
        return true;
    }

    public static boolean isRecordingsHidden() {
        return false;
    }

    public static boolean isReferenceEntryEnabled() {
        return true;
    }

    public static boolean isReferenceEntryVisible() {
        return true;
    }

    public static boolean isRefreshEnabled() {
        return true;
    }

    public static boolean isRegionDetected() {
        return true;
    }

    public static boolean isRegionKnown() {
        return true;
    }

    public static boolean isRegionShown() {
        return true;
    }

    public static boolean isReloadAppEnabled() {
        return true;
    }

    public static boolean isReloadEnabled() {
        return true;
    }

    public static boolean isReloadEntryEnabled() {
        return true;
    }

    public static boolean isReloadEntryVisible() {
        return true;
    }

    public static boolean isReloadSystemAllowed() {
        return true;
    }

    public static boolean isReloadTvEnabled() {
        return true;
    }

    public static boolean isRemindEnabled() {
        return true;
    }

    public static boolean isRemoteAccountsEnabled() {
        return true;
    }

    public static boolean isRemoteAppsEnabled() {
        return true;
    }

    public static boolean isRemoteBannersEnabled() {
        return true;
    }

    public static boolean isRemoteBaseChannelsEnabled() {
        return true;
    }

    public static boolean isRemoteBrandingEnabled() {
        return true;
    }

    public static boolean isRemoteChannelsEnabled() {
        return true;
    }

    public static boolean isRemoteContactsEnabled() {
        return true;
    }

    public static boolean isRemoteEpgEnabled() {
        return true;
    }

    public static boolean isRemoteEventsEnabled() {
        return true;
    }

    public static boolean isRemoteLabelsEnabled() {
        return true;
    }

    public static boolean isRemoteLimitsEnabled() {
        return true;
    }

    public static boolean isRemoteMoviesEnabled() {
        return true;
    }

    public static boolean isRemotePagesEnabled() {
        return true;
    }

    public static boolean isRemotePiconsEnabled() {
        return true;
    }

    public static boolean isRootChangePinEnabled() {
        return true;
    }

    public static boolean isRootChangePinVisible() {
        return true;
    }

    public static boolean isRootColorEnabled() {
        return true;
    }

    public static boolean isRootColorPickerEnabled() {
        return true;
    }

    public static boolean isRootColorVisible() {
        return true;
    }

    public static boolean isRootEnablePinEnabled() {
        return true;
    }

    public static boolean isRootEnablePinVisible() {
        return true;
    }

    public static boolean isRootIconEnabled() {
        return true;
    }

    public static boolean isRootIconVisible() {
        return true;
    }

    public static boolean isRootProfileSettingsEnabled() {
        return true;
    }

    public static boolean isRootProfileVisible() {
        return true;
    }

    public static boolean isRootRemovePinVisible() {
        return true;
    }

    public static boolean isSaveAllowed() {
        return true;
    }

    public static boolean isSaveEnabled() {
        return true;
    }

    public static boolean isScheduleEnabled() {
        return true;
    }

    public static boolean isScheduleHidden() {
        return false;
    }

    public static boolean isScreensEnabled() {
        return true;
    }

    public static boolean isScreenshotSupported() {
        return true;
    }

    public static boolean isSearchEnabled() {
        return true;
    }

    public static boolean isSearchHidden() {
        return false;
    }

    public static boolean isSecondaryEnabled() {
        return true;
    }

    public static boolean isSecondaryServerMode() {
        return true;
    }

    public static boolean isSectionA() {
        return true;
    }

    public static boolean isSectionB() {
        return true;
    }

    public static boolean isSectionC() {
        return true;
    }

    public static boolean isSectionD() {
        return true;
    }

    public static boolean isSectionE() {
        return true;
    }

    public static boolean isSectionF() {
        return true;
    }

    public static boolean isSectionOneEnabled() {
        return true;
    }

    public static boolean isSectionThreeEnabled() {
        return true;
    }

    public static boolean isSectionTwoEnabled() {
        return true;
    }

    public static boolean isSendByEmail() {
        return true;
    }

    public static boolean isSentryEnabled() {
        return true;
    }

    public static boolean isServerListEnabled() {
        return true;
    }

    public static boolean isServiceEnabled() {
        return true;
    }

    public static boolean isServiceEntryEnabled() {
        return true;
    }

    public static boolean isServiceEntryVisible() {
        return true;
    }

    public static boolean isServicePaid() {
        return false;
    }

    public static boolean isSettingEight() {
        return true;
    }

    public static boolean isSettingEleven() {
        return true;
    }

    public static boolean isSettingFiveEnabled() {
        return true;
    }

    public static boolean isSettingFourEnabled() {
        return true;
    }

    public static boolean isSettingNine() {
        return true;
    }

    public static boolean isSettingOneEnabled() {
        return true;
    }

    public static boolean isSettingSeven() {
        return true;
    }

    public static boolean isSettingSixEnabled() {
        return true;
    }

    public static boolean isSettingTen() {
        return true;
    }

    public static boolean isSettingThirteen() {
        return true;
    }

    public static boolean isSettingThreeEnabled() {
        return true;
    }

    public static boolean isSettingTwelve() {
        return true;
    }

    public static boolean isSettingTwoEnabled() {
        return true;
    }

    public static boolean isSettingsAvailable() {
        return true;
    }

    public static boolean isSettingsEnabled() {
        return true;
    }

    public static boolean isSettingsEntryEnabled() {
        return true;
    }

    public static boolean isSettingsEntryVisible() {
        return true;
    }

    public static boolean isSettingsSystemAllowed() {
        return true;
    }

    public static boolean isSettingsVisible() {
        return true;
    }

    public static boolean isSetupComplete() {
        return true;
    }

    public static boolean isShowAppNameAllowed() {
        return true;
    }

    public static boolean isShowAppVerAllowed() {
        return true;
    }

    public static boolean isShowCatchup() {
        return true;
    }

    public static boolean isShowDateEnabled() {
        return true;
    }

    public static boolean isShowDecoder() {
        return true;
    }

    public static boolean isShowDecoderName() {
        return true;
    }

    public static boolean isShowEpgNextAvailable() {
        return true;
    }

    public static boolean isShowEpgNextEnabled() {
        return true;
    }

    public static boolean isShowExtraIcons() {
        return true;
    }

    public static boolean isShowParentControl() {
        return true;
    }

    public static boolean isShowWizardAllowed() {
        return true;
    }

    public static boolean isSoftAudio() {
        return true;
    }

    public static boolean isSortByOrder() {
        return true;
    }

    public static boolean isSourceEditAllowed() {
        return true;
    }

    public static boolean isSourceEditable() {
        return true;
    }

    public static boolean isSourceEnableAllowed() {
        return true;
    }

    public static boolean isSourceEnableEditable() {
        return true;
    }

    public static boolean isSourceListAllowed() {
        return true;
    }

    public static boolean isSourceLocked() {
        return true;
    }

    public static boolean isSourceSaverEnabled() {
        return true;
    }

    public static boolean isSourceUrlVisible() {
        return true;
    }

    public static boolean isSourcesAvailable() {
        return true;
    }

    public static boolean isSourcesEnabled() {
        return true;
    }

    public static boolean isSpecialVisible() {
        return true;
    }

    public static boolean isStopPlayerAvailable() {
        return true;
    }

    public static boolean isStopPlayerSupported() {
        return true;
    }

    public static boolean isStopStreamEnabled() {
        return true;
    }

    public static boolean isStreamInfoEnabled() {
        return true;
    }

    public static boolean isStylewideAvailable() {
        return true;
    }

    public static boolean isSubVisibleForSourceEdit() {
        return true;
    }

    public static boolean isSubtitleFontsAvailable() {
        return true;
    }

    public static boolean isSubtitleFontsEnabled() {
        return true;
    }

    public static boolean isSubtitleUppercaseAvailable() {
        return true;
    }

    public static boolean isSubtitles() {
        return true;
    }

    public static boolean isSyncEnabled() {
        return true;
    }

    public static boolean isSystemFeaturesEnabled() {
        return true;
    }

    public static boolean isSystemGroupEnabled() {
        return true;
    }

    public static boolean isTestAdsEnabled() {
        return true;
    }

    public static boolean isTestCrashEnabled() {
        return true;
    }

    public static boolean isThrottleEnabled() {
        return true;
    }

    public static boolean isTitleFontsAvailable() {
        return true;
    }

    public static boolean isTitleFontsEnabled() {
        return true;
    }

    public static boolean isTitleUppercaseAvailable() {
        return true;
    }

    public static boolean isTranslateEnabled() {
        return true;
    }

    public static boolean isTransparentMenuEnabled() {
        return true;
    }

    public static boolean isTrueAlt() {
        return true;
    }

    public static boolean isTrueDefault() {
        return true;
    }

    public static boolean isTvAppsHidden() {
        return false;
    }

    public static boolean isTvChannelEnabled() {
        return true;
    }

    public static boolean isTvChannelPaid() {
        return false;
    }

    public static boolean isTvChannelsLabelSet() {
        return true;
    }

    public static boolean isTvChannelsShown() {
        return true;
    }

    public static boolean isTvEntryEnabled() {
        return true;
    }

    public static boolean isTvEntryVisible() {
        return true;
    }

    public static boolean isTvSystemAllowed() {
        return true;
    }

    public static boolean isUpdateAllShown() {
        return true;
    }

    public static boolean isUpdateAppShown() {
        return true;
    }

    public static boolean isUpdateCheckEnabled() {
        return true;
    }

    public static boolean isUpdateEnabled() {
        return true;
    }

    public static boolean isUpdateEpgShown() {
        return true;
    }

    public static boolean isUpdateMoviesShown() {
        return true;
    }

    public static boolean isUpdatePagesShown() {
        return true;
    }

    public static boolean isUpdatePlaylistShown() {
        return true;
    }

    public static boolean isUrlSettingAvailable() {
        return true;
    }

    public static boolean isUrlShown() {
        return true;
    }

    public static boolean isUrlSourceAllowed() {
        return true;
    }

    public static boolean isUrlVisible() {
        return true;
    }

    public static boolean isUserAgentEnabled() {
        return true;
    }

    public static boolean isUserAgentShown() {
        return true;
    }

    public static boolean isUserAgentSubVisible() {
        return true;
    }

    public static boolean isUserAgentSupported() {
        return true;
    }

    public static boolean isUserAuthEnabled() {
        return true;
    }

    public static boolean isUserAuthLocked() {
        return true;
    }

    public static boolean isUserAuthShown() {
        return true;
    }

    public static boolean isUserBaseAllowed() {
        return true;
    }

    public static boolean isUserBaseAvailable() {
        return true;
    }

    public static boolean isUserBaseEnabled() {
        return true;
    }

    public static boolean isUserBaseOn() {
        return true;
    }

    public static boolean isUserBaseUrlShown() {
        return true;
    }

    public static boolean isUserBaseVisible() {
        return true;
    }

    public static boolean isUserChannelsLocked() {
        return false;
    }

    public static boolean isUserDefaultEnabled() {
        return true;
    }

    public static boolean isUserEditable() {
        return true;
    }

    public static boolean isUserEnableLocked() {
        return true;
    }

    public static boolean isUserEpgAllowed() {
        return true;
    }

    public static boolean isUserEpgAvailable() {
        return true;
    }

    public static boolean isUserEpgOn() {
        return true;
    }

    public static boolean isUserEpgUrlShown() {
        return true;
    }

    public static boolean isUserEpgVisible() {
        return true;
    }

    public static boolean isUserGroupAvailable() {
        return true;
    }

    public static boolean isUserGroupEnabled() {
        return true;
    }

    public static boolean isUserGroupUrlShown() {
        return true;
    }

    public static boolean isUserGroupVisible() {
        return true;
    }

    public static boolean isUserItemEnabled() {
        return true;
    }

    public static boolean isUserLabelsAllowed() {
        return true;
    }

    public static boolean isUserListEditable() {
        return true;
    }

    public static boolean isUserListsEnabled() {
        return true;
    }

    public static boolean isUserPlaylistAllowed() {
        return true;
    }

    public static boolean isUserPlaylistAvailable() {
        return true;
    }

    public static boolean isUserPlaylistOn() {
        return true;
    }

    public static boolean isUserPlaylistUrlShown() {
        return true;
    }

    public static boolean isUserPlaylistVisible() {
        return true;
    }

    public static boolean isUserPremium() {
        return true;
    }

    public static boolean isUserShown() {
        return true;
    }

    public static boolean isUserSortAllowed() {
        return true;
    }

    public static boolean isUserSortByType() {
        return true;
    }

    public static boolean isUserSortEnabled() {
        return true;
    }

    public static boolean isUserSourceOn() {
        return true;
    }

    public static boolean isUserSourcesAllowed() {
        return true;
    }

    public static boolean isUserSourcesAvailable() {
        return true;
    }

    public static boolean isUserSourcesEnabled() {
        return true;
    }

    public static boolean isUserSourcesLockVisible() {
        return true;
    }

    public static boolean isUserSourcesLocked() {
        return true;
    }

    public static boolean isUserUrlVisible() {
        return true;
    }

    public static boolean isUserVisible() {
        return true;
    }

    public static boolean isUsersAllowed() {
        return true;
    }

    public static boolean isUserEnabled() {
        return true;
    }

    public static boolean isVersionEnabled() {
        return true;
    }

    public static boolean isVisibleForSourceEdit() {
        return true;
    }

    public static boolean isVoBuild() {
        return true;
    }

    public static boolean isWebBrowserDownload() {
        return true;
    }

    public static boolean isWebBrowserTestEnabled() {
        return true;
    }

    public static boolean isWhiteLabel() {
        return true;
    }

    public static boolean isWizardEnabled() {
        return true;
    }

    public static boolean isWorkerLimitsEnabled() {
        return true;
    }

    public static boolean optionCheckConnection() {
        return true;
    }

    public static boolean optionCheckConnectionUrl() {
        return true;
    }

    public static boolean optionEpgDepth() {
        return true;
    }

    public static boolean optionEpgDepthFuture() {
        return true;
    }

    public static boolean optionEpgDepthPast() {
        return true;
    }

    public static boolean optionEpgDetailsScreen() {
        return true;
    }

    public static boolean optionEpgListScreen() {
        return true;
    }

    public static boolean optionEpgPeriodFuture() {
        return true;
    }

    public static boolean optionEpgPeriodPast() {
        return true;
    }

    public static boolean optionEpgPriorityFuture() {
        return true;
    }

    public static boolean optionEpgPriorityPast() {
        return true;
    }

    public static boolean optionEpgSlicing() {
        return true;
    }

    public static boolean optionMasterColorSystem() {
        return true;
    }

    public static boolean optionMasterEnablePin() {
        return true;
    }

    public static boolean optionMasterIconSystem() {
        return true;
    }

    public static boolean optionMasterPin() {
        return true;
    }

    public static boolean optionNextEpgChannel() {
        return true;
    }

    public static boolean optionNextEpgInfo() {
        return true;
    }

    public static boolean optionNtpTime() {
        return true;
    }

    public static boolean optionRefreshEpg() {
        return true;
    }

    public static boolean optionRefreshPlaylist() {
        return true;
    }

    public static boolean optionRootColorSystem() {
        return true;
    }

    public static boolean optionRootEnablePin() {
        return true;
    }

    public static boolean optionRootIconSystem() {
        return true;
    }

    public static boolean optionRootPin() {
        return true;
    }

    public static boolean optionWebBrowserDialog() {
        return true;
    }

    public static boolean optionWebBrowserHelperPage() {
        return true;
    }

    public static boolean optionWebBrowserHomePage() {
        return true;
    }

    public static boolean optionWebBrowserStopPlayer() {
        return true;
    }

    public static boolean partitionsWizardOptions() {
        return true;
    }

    public static boolean screensOptions() {
        return true;
    }

    public static boolean sendLogStyle() {
        return true;
    }

    public static boolean sentryStyle() {
        return true;
    }

    public static boolean setMainAsStartScreen() {
        return true;
    }

    public static boolean settingsOptions() {
        return true;
    }

    public static boolean shouldLoadSourceUrl() {
        return true;
    }

    public static boolean showAdsRow() {
        return true;
    }

    public static boolean showAgeLimitSetting() {
        return true;
    }

    public static boolean showAllAppsPrefix() {
        return true;
    }

    public static boolean showAllAppsSuffix() {
        return true;
    }

    public static boolean showAllCollectionsPrefix() {
        return true;
    }

    public static boolean showAllCollectionsSuffix() {
        return true;
    }

    public static boolean showAllMoviesPrefix() {
        return true;
    }

    public static boolean showAllMoviesSuffix() {
        return true;
    }

    public static boolean showAllPagesPrefix() {
        return true;
    }

    public static boolean showAllPagesSuffix() {
        return true;
    }

    public static boolean showAppLanguageSetting() {
        return true;
    }

    public static boolean showAppsBlockPrefix() {
        return true;
    }

    public static boolean showAppsBlockSuffix() {
        return true;
    }

    public static boolean showAppsParams() {
        return true;
    }

    public static boolean showAppsParamsPrefix() {
        return true;
    }

    public static boolean showAppsParamsSuffix() {
        return true;
    }

    public static boolean showAspectRatioSetting() {
        return true;
    }

    public static boolean showBlackScreenSetting() {
        return true;
    }

    public static boolean showBuildLabelsHeader() {
        return true;
    }

    public static boolean showBuildLabelsPrefix() {
        return true;
    }

    public static boolean showBuildLabelsSuffix() {
        return true;
    }

    public static boolean showBuildUrls() {
        return true;
    }

    public static boolean showChannelsParams() {
        return true;
    }

    public static boolean showChannelsParamsPrefix() {
        return true;
    }

    public static boolean showChannelsParamsSuffix() {
        return true;
    }

    public static boolean showCheckConnectionSetting() {
        return true;
    }

    public static boolean showCheckConnectionUrlSetting() {
        return true;
    }

    public static boolean showCloudApps() {
        return true;
    }

    public static boolean showCloudLabelsHeader() {
        return true;
    }

    public static boolean showCloudLabelsPrefix() {
        return true;
    }

    public static boolean showCloudLabelsSuffix() {
        return true;
    }

    public static boolean showCloudMovies() {
        return true;
    }

    public static boolean showCloudPages() {
        return true;
    }

    public static boolean showCloudSources() {
        return true;
    }

    public static boolean showCollectionsParams() {
        return true;
    }

    public static boolean showCollectionsParamsPrefix() {
        return true;
    }

    public static boolean showCollectionsParamsSuffix() {
        return true;
    }

    public static boolean showCountrySetting() {
        return true;
    }

    public static boolean showDataClearSetting() {
        return true;
    }

    public static boolean showDataDeleteSetting() {
        return true;
    }

    public static boolean showDataRefreshSetting() {
        return true;
    }

    public static boolean showDateTimeSetting() {
        return true;
    }

    public static boolean showDecoderSetting() {
        return true;
    }

    public static boolean showDepthEpgSetting() {
        return true;
    }

    public static boolean showEpgLanguageSetting() {
        return true;
    }

    public static boolean showFocusGenreListSetting() {
        return true;
    }

    public static boolean showFontsSetting() {
        return true;
    }

    public static boolean showHttpTimeoutSetting() {
        return true;
    }

    public static boolean showInfoIconSetting() {
        return true;
    }

    public static boolean showMainParams() {
        return true;
    }

    public static boolean showMainParamsPrefix() {
        return true;
    }

    public static boolean showMainParamsSuffix() {
        return true;
    }

    public static boolean showMergeChannelsSetting() {
        return true;
    }

    public static boolean showMoviesParams() {
        return true;
    }

    public static boolean showMoviesParamsPrefix() {
        return true;
    }

    public static boolean showMoviesParamsSuffix() {
        return true;
    }

    public static boolean showNavigationBarSetting() {
        return true;
    }

    public static boolean showNtpTimeSetting() {
        return true;
    }

    public static boolean showOnlineUrls() {
        return true;
    }

    public static boolean showOperatorApps() {
        return true;
    }

    public static boolean showOperatorUrls() {
        return true;
    }

    public static boolean showPagesParams() {
        return true;
    }

    public static boolean showPagesParamsPrefix() {
        return true;
    }

    public static boolean showPagesParamsSuffix() {
        return true;
    }

    public static boolean showParserSetting() {
        return true;
    }

    public static boolean showPlaylistUrls() {
        return true;
    }

    public static boolean showRemoteSetting() {
        return true;
    }

    public static boolean showRestartChannelSetting() {
        return true;
    }

    public static boolean showScreensSetting() {
        return true;
    }

    public static boolean showScreenshotSetting() {
        return true;
    }

    public static boolean showSettingsTitlePrefix() {
        return true;
    }

    public static boolean showSettingsTitleSuffix() {
        return true;
    }

    public static boolean showSoftAudioSetting() {
        return true;
    }

    public static boolean showSourceUrl() {
        return true;
    }

    public static boolean showStartOnBootSetting() {
        return true;
    }

    public static boolean showStartScreenSetting() {
        return true;
    }

    public static boolean showThemeSetting() {
        return true;
    }

    public static boolean showTimeZoneSetting() {
        return true;
    }

    public static boolean showTransparencySetting() {
        return true;
    }

    public static boolean showUrls() {
        return true;
    }

    public static boolean showUserAgentSetting() {
        return true;
    }

    public static boolean showUserApps() {
        return true;
    }

    public static boolean showUserAppsHeader() {
        return true;
    }

    public static boolean showUserLabelsHeader() {
        return true;
    }

    public static boolean showUserLabelsPrefix() {
        return true;
    }

    public static boolean showUserLabelsSuffix() {
        return true;
    }

    public static boolean showUserMovies() {
        return true;
    }

    public static boolean showUserMoviesHeader() {
        return true;
    }

    public static boolean showUserPages() {
        return true;
    }

    public static boolean showUserPagesHeader() {
        return true;
    }

    public static boolean showUserUrls() {
        return true;
    }

    public static boolean showVoiceSearchSetting() {
        return true;
    }

    public static boolean showWebBrowserSetting() {
        return true;
    }

    public static boolean supportsUrlSource() {
        return true;
    }

    public static boolean testAdsStyle() {
        return true;
    }

    public static boolean useCachedLimits() {
        return true;
    }

    public static boolean useRawLimits() {
        return true;
    }

    public static boolean usesBnoBanners() {
        return true;
    }

    public static boolean usesCnoContacts() {
        return true;
    }

    public static boolean usesCoAccount() {
        return true;
    }

    public static boolean usesContactSource() {
        return true;
    }

    public static boolean usesFileBanners() {
        return true;
    }

    public static boolean usesLocalLimits() {
        return true;
    }

    public static boolean usesRemoteLimits() {
        return true;
    }

    public static boolean usesUrlAccount() {
        return true;
    }

    public static boolean usesUrlBanners() {
        return true;
    }

    public static boolean webBrowserStyle() {
        return true;
    }
}
