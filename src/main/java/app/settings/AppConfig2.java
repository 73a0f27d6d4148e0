package app.settings;

import android.content.Context;
import android.text.TextUtils;

public class AppConfig2 {
    public static String listUrl1() {
        return resolveUrl("");
    }

    public static String listUrl2() {
        return resolveUrl("");
    }

    public static String accountListUrl() {
        return resolveUrl("http://lists.example/serv_list_account.txt?dl=1");
    }

    public static String[] stringArray1() {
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
        return inmobiFlagOne() || advert() || inmobiFlagTwo() || inmobiFlagThree();
    }

    public static boolean anyGroupFlag() {
        return groupFlagOne() || groupFlagTwo() || groupFlagThree();
    }

    public static boolean isStatusEnabled() {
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
        Startup.ensureStarted();
        return true;
    }

    public static boolean initializedFlagTwo() {
        Startup.ensureStarted();
        return true;
    }

    public static boolean anyExtendedFlag() {
        return coreFlagOne() || coreFlagTwo() || coreFlagThree() || coreFlagFour() || coreFlagFive() || advert() || inmobiFlagTwo() || inmobiFlagThree() || extendedFlagOne()
                || extendedFlagTwo();
    }

    public static boolean anyCoreFlag() {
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
        return baseAliasTwo() || baseCheckedFlagFour() || baseAliasOne();
    }

    public static String listUrl13() {
        return resolveUrl("");
    }

    public static boolean anyDefaultFlag() {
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

    public static String baseUrl() {
        return "";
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

    public static String logEmailPrimary() {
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
}
