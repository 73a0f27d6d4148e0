/*
 * Wraps the app's default SharedPreferences in static typed getters and setters: getters return
 * the stored value or a default, most often from ConfigPalette, and setters commit at once through
 * putBoolean, putInt, putLong, putFloat or putString. Those helpers, the get helpers and removeKey
 * all turn a null context into a default, a no-op or false. Keys are plain names, or are built
 * from the current profile (getProfileCurrent, "root" by default), a channel's type, id or name,
 * or a numeric key code, and channel lists are stored as Gson JSON arrays. Some setters do more
 * than store: they raise the in-memory needRefreshUi flag with a toast, restart playlist or EPG
 * check work, schedule channel merging or clear a cache. isActionEnabledWithFlags decides which
 * numeric action and partition ids are available from AppConfig flags and partition toggles, and
 * applyClockPosition lays out the player clock from a stored position.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import team.anterra.player.ApplicationBase;
import team.anterra.player.channels.ChannelMergeWork;
import team.anterra.player.channels.PlaylistCheckerWork;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class PrefHelper {

    /**
     * Key names kept as shared constants so each EPG depth getter and its setter build exactly the
     * same preference name; the getters scale the stored value by 1000, while the setters store it
     * unscaled.
     */
    public static String depthEpgFuturePriorityKey = "depth_epg_future_priority";
    /**
     * Process-wide flag raised by needRefreshUi() and lowered by clearNeedRefreshUi(); it is never
     * written to preferences, so it starts false again after a restart.
     */
    public static boolean needRefreshUi;
    /**
     * Key for isLoadingEpg and setLoadingEpg; unlike the two boolean fields, this state is
     * committed to preferences and survives a restart.
     */
    public static String loadingEpgKey = "loading_epg";
    public static String depthEpgPastKey = "depth_epg_past";
    public static String depthEpgPastPriorityKey = "depth_epg_past_priority";
    /**
     * Held only in memory through setForceFlag and getForceFlag; nothing commits it, so a new
     * process always starts with false.
     */
    public static boolean forceFlag;
    public static String depthEpgFutureKey = "depth_epg_future";
    /**
     * getEpgEmptyMs multiplies the value under this key by 1000, and setEpgEmpty stores the number
     * as given.
     */
    public static String emptyEpgSecKey = "empty_epg_sec";

    /**
     * True once saveSubscriptions has written the names list for that profile. getLastChannels,
     * getLastChannelsUrl and getLastChannelsNum use it as their only gate, and it tests the names
     * key, not the url or number keys.
     */
    public static boolean hasLastChannels(Context c, String currentProfile) {
        return containsKey(c, currentProfile + "_last_channels");
    }

    /**
     * Read back by isShowPartitionChannels, which feeds isAnyPartitionVisible and is the whole
     * answer isActionEnabledWithFlags gives for id 100021.
     */
    public static void setShowPartitionChannels(Context c, boolean is) {
        putBoolean(c, "show_partition_channels", is);
    }

    @NonNull
    public static ArrayList<String> getFavChannels(Context c) {
        // The gate tests the names key while the read below uses the numbers key; saveChannels
        // writes all three favourite keys together, which keeps them present as a set.
        if (c != null && hasFavChannelsFlag(c, getProfileCurrent(c))) {
            String json = getString(c, getProfileCurrent(c) + "_fav_channels_num", null);
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds an ArrayList<String> rather than an untyped list.
            return gson.fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        return new ArrayList<>();
    }

    /**
     * Resolves the EPG language in three steps: a stored value that is neither the default marker
     * nor empty is returned as is; the marker falls back to getLangOverride and then to the device
     * language; an empty stored value goes straight to the device language. Example: nothing
     * stored and no lang override set gives DeviceInfo.getLanguage(c).
     */
    public static String getLocalEpgLang(Context c) {
        String getstringresult = getString(c, "local_epg_lang", DefaultValues.DEFAULT_LOCAL_EPG_LANG);
        if (getstringresult.equals(DefaultValues.DEFAULT_LOCAL_EPG_LANG)) {
            if (getLangOverride(c).isEmpty()) return DeviceInfo.getLanguage(c);
            else return getLangOverride(c);
        } else if (getstringresult.isEmpty()) return DeviceInfo.getLanguage(c);
        else return getstringresult;
    }

    /**
     * Every parser_field_* getter pairs with the setter of the same key and returns its own
     * ConfigPalette default until that setter has run once.
     */
    public static boolean isParserFieldTiming(Context c) {
        return getBoolean(c, "parser_field_timing", ConfigPalette.getParserFieldTimingDefault());
    }

    /**
     * Writes show_channelnextepgInfo, the key isMultiEpgEnabled reads; isShowChannelNextEpg reads
     * show_channelnextepg, which setShowChannelNextEpgFlag writes.
     */
    public static void setShowChannelNextEpgInfo(Context c, boolean is) {
        putBoolean(c, "show_channelnextepgInfo", is);
    }

    /**
     * getRootIcon returns this text, or the drawable id string from getDefaultRootIcon while
     * nothing is stored.
     */
    public static void setRootIcon(Context c, String select) {
        putString(c, "profile_root_icons", select);
    }

    /**
     * Text kept for one of the five timer type codes; getTimerText and setActionKeyByType reach it
     * through the code-to-key dispatch, and it stays empty until written.
     */
    public static String getExtacttimeReloadingTvValue(Context c) {
        return getString(c, "extacttime_reloading_tv", "");
    }

    /**
     * Reads show_groupchannels_bygroup, written by setShowGroupChannelsByGroup;
     * setShowGroupByChannels writes a different key that isShowGroupByChannelsFlag reads.
     */
    public static boolean isChannelGroupsVisible(Context c) {
        return getBoolean(c, "show_groupchannels_bygroup", ConfigPalette.getShowGroupChannelsByGroupDefault());
    }

    public static void setParserFieldDate(Context c, boolean is) {
        putBoolean(c, "parser_field_date", is);
    }

    /**
     * The upper-case and wide-text setters and setMenuTransparency all commit first and then call
     * needRefreshUi; setDescUpperCase and setDescWideText store their value without raising the
     * flag or the toast.
     */
    public static void setUpperCase(Context c, boolean is) {
        putBoolean(c, "upper_case", is);
        needRefreshUi();
    }

    /**
     * Removing the key makes isLastChannelSet false and getLastChannelName return its empty
     * default until setLastChannel stores a name again.
     */
    public static void clearLastChannel(Context c) {
        if (c != null) {
            removeKey(c, "last_channel");
        }
    }

    /**
     * isNeedCheckTime reads this key with true as its default, so only an explicit false turns the
     * check off.
     */
    public static void setNeedCheckTime(Context c, boolean isNeedCheck) {
        putBoolean(c, "isneedchecktime", isNeedCheck);
    }

    /**
     * Defaults to false with no ConfigPalette lookup; setIsInstallApk writes the same key.
     */
    public static boolean isInstallApk(Context c) {
        return getBoolean(c, "isinstallapk", false);
    }

    public static boolean isShowPartitionSettings(Context c) {
        return getBoolean(c, "show_partition_settings", ConfigPalette.getShowPartitionSettingsDefault());
    }

    /**
     * Written by setSourceDepth under limits_manual_refresh; reads 0 until that setter runs.
     */
    public static int getLimitsManualRefresh(Context c) {
        return getInt(c, "limits_manual_refresh", 0);
    }

    /**
     * Uses a literal true as default rather than a ConfigPalette value, as do the other
     * show_group* getters; setShowGroupLast writes it.
     */
    public static boolean isShowGroupLast(Context c) {
        return getBoolean(c, "show_groupLast", true);
    }

    public static boolean isSentryNeedFeedback(Context c) {
        return getBoolean(c, "sentry_need_feedback", false);
    }

    public static boolean isParserFieldDate(Context c) {
        return getBoolean(c, "parser_field_date", ConfigPalette.getParserFieldDateDefault());
    }

    /**
     * getRootPin reads this key and falls back to ConfigPalette's root pass default while nothing
     * is stored.
     */
    public static void setProfileRootPass(Context c, String pass) {
        putString(c, "profile_root_pass", pass);
    }

    /**
     * isDepthEpgFuturePriority compares the stored text against "byepg", so only that exact value
     * turns the priority off.
     */
    public static void setDepthEpgFuturePriority(Context context, String priority) {
        putString(context, depthEpgFuturePriorityKey, priority);
    }

    @NonNull
    public static ArrayList<String> getLastChannelsUrl(Context c) {
        if (c != null && hasLastChannels(c, getProfileCurrent(c))) {
            String json = getString(c, getProfileCurrent(c) + "_last_channels_url", null);
            Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        return new ArrayList<>();
    }

    /**
     * Profile-scoped with 10 as default; setCountLastChannels writes the same profile-prefixed
     * key, so each profile keeps its own count.
     */
    public static Integer getCountLastChannels(Context c) {
        return getInt(c, getProfileCurrent(c) + "_count_last_channels", 10);
    }

    public static boolean isUpperCaseTitle(Context c) {
        return getBoolean(c, "upper_case_title", ConfigPalette.getUpperCaseTitleDefault());
    }

    /**
     * Parses the stored colour text; while none is stored, getProfileMasterColorUValue supplies
     * ConfigPalette's master colour default. Whatever setProfileMasterColorU stores must be a form
     * Color.parseColor accepts, such as "#RRGGBB", or that call throws IllegalArgumentException.
     */
    public static int getProfileMasterColorU(Context c) {
        return Color.parseColor(getString(c, "profile_master_color_u", getProfileMasterColorUValue(c)));
    }

    /**
     * Navigation choices are stored as the enum's string key and turned back with getInstance;
     * setNavigationDown writes key.getKey() under this same name.
     */
    public static DpadUpDownMode getNavigationDown(Context c) {
        return DpadUpDownMode.getInstance(getString(c, "navigation_down", ConfigPalette.getNavigationDownDefault()));
    }

    /**
     * setPlaylistsRefresh writes this key and then restarts PlaylistCheckerWork.
     */
    public static int getPlaylistsRefresh(Context c) {
        return getInt(c, "playlists_refresh", ConfigPalette.getPlaylistsRefreshDefault());
    }

    public static boolean isIgnoreEpgError(Context c) {
        return getBoolean(c, "ignore_epgerror", ConfigPalette.getIgnoreEpgErrorDefault());
    }

    /**
     * Paired with setProfileRootPassEnable; the master profile uses profile_master_pass_enable,
     * which setRootPinEnabled writes.
     */
    public static boolean isProfileRootPassEnabled(Context c) {
        return getBoolean(c, "profile_root_pass_enable", ConfigPalette.getProfileRootPassEnableDefault());
    }

    /**
     * The key holds text with three states, "on", "off" or missing, read as "unknown"; only "on"
     * counts as true, so a key never written reads false. getHdmiLastActive returns the raw text
     * instead.
     */
    public static boolean isHdmiLastActive(Context c) {
        return getString(c, "hdmilastactive", "unknown").equals("on");
    }

    /**
     * Stored as text rather than a boolean, so getScreenLastActive can tell "off" apart from a key
     * that was never written.
     */
    public static void setScreenLastActive(Context c, boolean is) {
        putString(c, "screenlastactive", is ? "on" : "off");
    }

    public static boolean isParserFieldAward(Context c) {
        return getBoolean(c, "parser_field_award", ConfigPalette.getParserFieldAwardDefault());
    }

    /**
     * isNeedCheckIpFlag reads this key with true as default, so the IP check stays on until false
     * is stored here.
     */
    public static void setIsNeedCheckIp(Context c, boolean isNeed) {
        putBoolean(c, "isneedcheckip", isNeed);
    }

    /**
     * Defaults to true; setNeedCheck writes the same key.
     */
    public static boolean isNeedCheck(Context c) {
        return getBoolean(c, "isneedcheck", true);
    }

    /**
     * Reads navigation_menu, which setNavigationMenu writes from PlayerAction.getKey().
     */
    public static PlayerAction getMenuAction(Context c) {
        return PlayerAction.getInstance(getString(c, "navigation_menu", ConfigPalette.getNavigationMenuDefault()));
    }

    /**
     * Returns the pass setProfileMasterPass stored, or ConfigPalette's master pass default while
     * none is stored.
     */
    public static String getMasterPin(Context c) {
        return getString(c, "profile_master_pass", ConfigPalette.getProfileMasterPassDefault());
    }

    public static String getHdmiLastActive(Context c) {
        return getString(c, "hdmilastactive", "unknown");
    }

    /**
     * isVoicePreffer reads this key with a default that ConfigPalette derives from the context, so
     * the unset value can differ between contexts.
     */
    public static void setVoicePreffer(Context c, boolean value) {
        putBoolean(c, "voice_preffer", value);
    }

    public static boolean isUpperCaseSubtitle(Context c) {
        return getBoolean(c, "upper_case_subtitle", ConfigPalette.getUpperCaseSubtitleDefault());
    }

    public static boolean isPlayLastChannel(Context c) {
        return getBoolean(c, "play_last_channel", ConfigPalette.getPlayLastChannelDefault());
    }

    public static boolean isDescUppercase(Context c) {
        return getBoolean(c, "desc_upper_case", ConfigPalette.getDescUpperCaseDefault());
    }

    /**
     * Reads account_debug_email, written by setAccountDebugEmail; empty while unset.
     */
    public static String getUserEmail(Context c) {
        return getString(c, "account_debug_email", "");
    }

    /**
     * TextUtils.isEmpty covers both null and "", so a missing or cleared agent falls back to the
     * fixed literal; text made of spaces only is not empty and is returned as is.
     */
    public static String getPlayerUserAgentOrDefault(Context c) {
        String userAgent = getPlayerUserAgent(c);
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        } else {
            return "Home.ATVCenter";
        }
    }

    public static boolean isLoadingScreenShowAppName(Context c) {
        return getBoolean(c, "loadingscreen_show_app_name", ConfigPalette.getLoadingScreenShowAppNameDefault());
    }

    @NonNull
    public static ArrayList<String> getLastChannels(Context c) {
        if (c != null && hasLastChannels(c, getProfileCurrent(c))) {
            String json = getString(c, getProfileCurrent(c) + "_last_channels", null);
            Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        return new ArrayList<>();
    }

    public static boolean isParserFieldGenre(Context c) {
        return getBoolean(c, "parser_field_genre", ConfigPalette.getParserFieldGenreDefault());
    }

    /**
     * Multiplies the stored depth by 1000, the ConfigPalette default included; setEpgFuture stores
     * the unscaled number, so setEpgFuture(c, 3600) makes this return 3,600,000.
     */
    public static long getEpgFutureMs(Context context) {
        return getLong(context, depthEpgFutureKey, Long.valueOf(ConfigPalette.getDepthEpgFutureDefault())) * 1000L;
    }

    public static boolean isShowCatchupIcon(Context c) {
        return getBoolean(c, "show_catchup_icon", ConfigPalette.getShowCatchupIconDefault());
    }

    /**
     * Stored as ShowMode.getKey(); getNavigationOkMode converts it back with ShowMode.getInstance.
     */
    public static void setNavigationOk(Context c, ShowMode key) {
        putString(c, "navigation_ok", key.getKey());
    }

    /**
     * Reads app_last_time, which setAppLastTime writes; returns 0 until that setter has run.
     */
    public static Long getSyncInterval(Context c) {
        return getLong(c, "app_last_time", 0L);
    }

    public static boolean isDescWideText(Context c) {
        return getBoolean(c, "desc_wide_text", ConfigPalette.getDescWideTextDefault());
    }

    public static boolean isMultiEpgEnabled(Context c) {
        return getBoolean(c, "show_channelnextepgInfo", ConfigPalette.getShowChannelNextEpgInfoDefault());
    }

    public static boolean isFocusFullList(Context c) {
        return getBoolean(c, "focus_fulllist", ConfigPalette.getFocusFullListDefault());
    }

    /**
     * getProfileRootColorU parses this with Color.parseColor, so the text must be a colour string
     * that method accepts.
     */
    public static void setProfileRootColorU(Context c, String n) {
        putString(c, "profile_root_color_u", n);
    }

    public static void setUpperCaseSubtitle(Context c, boolean is) {
        putBoolean(c, "upper_case_subtitle", is);
        needRefreshUi();
    }

    public static void setShowPartitionSettings(Context c, boolean is) {
        putBoolean(c, "show_partition_settings", is);
    }

    /**
     * getTimerEnd dispatches to this getter for one of its five type codes; 0 is returned while no
     * timer is stored.
     */
    public static Long getTimerReloadingTv(Context c) {
        return getLong(c, "timer_reloading_tv", 0L);
    }

    /**
     * Reads show_groupFav, written by setShowGroupFav, with a literal true default.
     */
    public static boolean isFavoritesEnabled(Context c) {
        return getBoolean(c, "show_groupFav", true);
    }

    public static void setStartBoot(Context c, boolean is) {
        putBoolean(c, "start_boot", is);
    }

    public static boolean isShowPlayer(Context c) {
        return getBoolean(c, "show_player", ConfigPalette.getShowPlayerDefault());
    }

    public static boolean isParserFieldSerial(Context c) {
        return getBoolean(c, "parser_field_serial", ConfigPalette.getParserFieldSerialDefault());
    }

    public static boolean isShowTeletextIcon(Context c) {
        return getBoolean(c, "show_teletext_icon", ConfigPalette.getShowTeletextIconDefault());
    }

    public static boolean isUppercase(Context c) {
        return getBoolean(c, "upper_case", ConfigPalette.getUpperCaseDefault());
    }

    /**
     * The key depends only on the channel type, so this clears the user agent of every channel of
     * that type; the result is removeKey's, false for a null context or a failed commit.
     */
    public static boolean removeChannelUserAgent(Context c, Channel3 channel) {
        return removeKey(c, getUserAgentKey(channel));
    }

    public static boolean isShowActionIcon(Context c) {
        return getBoolean(c, "show_action_icon", ConfigPalette.getShowActionIconDefault());
    }

    /**
     * Reads ntp_server, the key setNtpServer writes, falling back to ConfigPalette's NTP server
     * default.
     */
    public static String getBaseStatus(Context c) {
        return getString(c, "ntp_server", ConfigPalette.getNtpServerDefault());
    }

    public static boolean isShowChannelNextEpg(Context c) {
        return getBoolean(c, "show_channelnextepg", ConfigPalette.getShowChannelNextEpgDefault());
    }

    public static void setEpgList(Context c, boolean is) {
        putBoolean(c, "epg_list", is);
    }

    /**
     * Same storage pattern as the other timers: 0 while unset, written by setTimerExitApp or
     * setTimerEnd.
     */
    public static Long getTimerExitApp(Context c) {
        return getLong(c, "timer_exit_app", 0L);
    }

    /**
     * Parses the raw text from getProfileRootColorUValue; an unparsable stored string makes
     * Color.parseColor throw IllegalArgumentException.
     */
    public static int getProfileRootColorU(Context c) {
        return Color.parseColor(getProfileRootColorUValue(c));
    }

    /**
     * Same fallback rule as getPlayerUserAgentOrDefault, applied to the web browser agent, which
     * itself defaults to ConfigPalette's value first.
     */
    public static String getWebBrowserUserAgentOrDefault(Context c) {
        String userAgent = getWebBrowserUserAgent(c);
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        } else {
            return "Home.ATVCenter";
        }
    }

    /**
     * Unlike getLocalEpgLang, returns the stored text or the default marker without falling back
     * to the lang override or the device language.
     */
    public static String getLocalEpgLangRaw(Context c) {
        return getString(c, "local_epg_lang", DefaultValues.DEFAULT_LOCAL_EPG_LANG);
    }

    /**
     * Reads labels_manual_refresh with 0 as default; no other method in this class writes that
     * key.
     */
    public static int getLabelsManualRefresh(Context c) {
        return getInt(c, "labels_manual_refresh", 0);
    }

    /**
     * Reads navigation_right and converts the stored key with DpadLeftRightAction.getInstance;
     * setNavigationRight writes it.
     */
    public static DpadLeftRightAction getNavigationRight(Context c) {
        return DpadLeftRightAction.getInstance(getString(c, "navigation_right", ConfigPalette.getNavigationRightDefault()));
    }

    /**
     * Reads navigation_back and converts it with DpadUpDownAction.getInstance; setNavigationBack
     * writes the same key from key.getKey().
     */
    public static DpadUpDownAction getNavigationBack(Context c) {
        return DpadUpDownAction.getInstance(getString(c, "navigation_back", ConfigPalette.getNavigationBackDefault()));
    }

    /**
     * Writes "on" or "off", never the "unknown" text the getters use as default, so once called
     * the key always has a definite state.
     */
    public static void setHdmiLastActive(Context c, boolean is) {
        putString(c, "hdmilastactive", is ? "on" : "off");
    }

    public static boolean isShowPartitionCollections(Context c) {
        return getBoolean(c, "show_partition_collections", ConfigPalette.getShowPartitionCollectionsDefault());
    }

    /**
     * Raw time stored by setCrashReportTimeSentry; getSentryInfo formats the same key for display.
     */
    public static Long getCrashReportTimeSentry(Context c) {
        return getLong(c, "crashreport_time_sentry", 0L);
    }

    /**
     * isLocalEpgShowLang reads this key with a literal true default.
     */
    public static void setLocalEpgShowLang(Context c, boolean is) {
        putBoolean(c, "local_epg_show_lang", is);
    }

    /**
     * The text must be a colour string Color.parseColor accepts, because getProfileMasterColorU
     * parses it on every read.
     */
    public static void setProfileMasterColorU(Context c, String n) {
        putString(c, "profile_master_color_u", n);
    }

    /**
     * getMasterCustomIcon reads this key and returns empty while it is unset.
     */
    public static void setProfileMasterIconUser(Context c, String n) {
        putString(c, "profile_master_icon_user", n);
    }

    public static boolean isParserFieldSubtitle(Context c) {
        return getBoolean(c, "parser_field_subtitle", ConfigPalette.getParserFieldSubtitleDefault());
    }

    /**
     * Builds a label from the stored zone id: its display name, a space, then the GMT offset
     * TimeFormatter formats for the current instant, so daylight saving in effect right now is
     * included. An empty or missing id gives the system_value string resource instead.
     * TimeZone.getTimeZone maps an id it does not recognise to GMT rather than failing.
     */
    public static String getPlayerTimeZone(Context context) {
        String timezone = getTimeZoneRaw(context);
        if (!TextUtils.isEmpty(timezone)) {
            TimeZone tz = TimeZone.getTimeZone(timezone);
            return tz.getDisplayName().concat(" ")
                    .concat(TimeFormatter.formatGmtOffset(tz.getOffset(Calendar.getInstance().getTimeInMillis())));
        } else {
            return context.getString(R.string.system_value);
        }
    }

    /**
     * isDepthEpgPeriodManual compares this text with "byperiod"; setDepthEpgPastPriority writes
     * it.
     */
    public static String getDepthEpgPastPriority(Context context) {
        return getString(context, depthEpgPastPriorityKey, ConfigPalette.getDepthEpgPastPriorityDefault());
    }

    public static void setProfileRootIconUser(Context c, String n) {
        putString(c, "profile_root_icon_user", n);
    }

    public static void setParserFieldFeesRos(Context c, boolean is) {
        putBoolean(c, "parser_field_feesros", is);
    }

    /**
     * Defaults to true; setNeedCheckTime writes the same key.
     */
    public static boolean isNeedCheckTime(Context c) {
        return getBoolean(c, "isneedchecktime", true);
    }

    public static void setParserFieldParental(Context c, boolean is) {
        putBoolean(c, "parser_field_parental", is);
    }

    /**
     * Reads account_debug_telega, which setAccountDebugTelega writes; empty while unset.
     */
    public static String getUserTelegram(Context c) {
        return getString(c, "account_debug_telega", "");
    }

    public static void setIsInstallApk(Context c, boolean isInstallApk) {
        putBoolean(c, "isinstallapk", isInstallApk);
    }

    /**
     * Besides its own callers, isActionEnabledWithFlags returns this value directly for id 100023.
     */
    public static boolean isShowGroupHide(Context c) {
        return getBoolean(c, "show_groupHide", true);
    }

    public static void setLocalEpgShowNoLang(Context c, boolean is) {
        putBoolean(c, "local_epg_show_nolang", is);
    }

    /**
     * Returned boxed; setHttpTimeout unboxes its argument before storing the int.
     */
    public static Integer getHttpTimeout(Context c) {
        return getInt(c, "http_timeout", ConfigPalette.getHttpTimeoutDefault());
    }

    public static void setUpperCaseDescriptionTitle(Context c, boolean is) {
        putBoolean(c, "upper_case_descriptiontitle", is);
        needRefreshUi();
    }

    public static String getDepthEpgFuturePriority(Context context) {
        return getString(context, depthEpgFuturePriorityKey, ConfigPalette.getDepthEpgFuturePriorityDefault());
    }

    /**
     * Changes the prefix of every profile-scoped key, so the last-channel, favourite, filter,
     * order, number, show, enable, encryption and pass keys are read and written under the new
     * name from then on; getProfileCurrent returns "root" until this is called.
     */
    public static void setCurrentProfile(Context c, String current) {
        putString(c, "profile_current", current);
    }

    /**
     * Returns the type name that setPlaylistFilter saved for the current profile, or empty when
     * none was saved.
     */
    public static String getSearchQuery(Context c) {
        return getString(c, getProfileCurrent(c) + "_typename_last_channels", "");
    }

    /**
     * The default 100021 is the same id for which isActionEnabledWithFlags returns
     * isShowPartitionChannels.
     */
    public static Integer getStartPartitions(Context context) {
        return getInt(context, "start_partitions", 100021);
    }

    public static void setNeedCheck(Context c, boolean isneed) {
        putBoolean(c, "isneedcheck", isneed);
    }

    /**
     * setStartBoot writes this key; ConfigPalette supplies the value until then.
     */
    public static boolean isStartBoot(Context c) {
        return getBoolean(c, "start_boot", ConfigPalette.getStartBootDefault());
    }

    /**
     * getMasterIcon reads this text, falling back to the drawable id string from
     * getDefaultMasterIcon.
     */
    public static void setMasterIcon(Context c, String select) {
        putString(c, "profile_master_icons", select);
    }

    /**
     * Defaults to 1; whether a filter was saved at all is told by isFilterEnabled, which tests for
     * the key's presence instead.
     */
    public static Integer getTypeIdLastChannels(Context c) {
        return getInt(c, getProfileCurrent(c) + "_typeid_last_channels", 1);
    }

    public static void setShowPartitionBrowser(Context c, boolean is) {
        putBoolean(c, "show_partition_browser", is);
    }

    /**
     * Shares the crashreport key with getCrashReportLabel; setCrashReport writes it together with
     * the report id.
     */
    public static long getLastLogSendTime(Context c) {
        return getLong(c, "crashreport", 0L);
    }

    public static void setProfileMasterPass(Context c, String pass) {
        putString(c, "profile_master_pass", pass);
    }

    /**
     * Icons are strings either way: a value from setRootIcon, or the resource id text produced by
     * getDefaultRootIcon.
     */
    public static String getRootIcon(Context c) {
        return getString(c, "profile_root_icons", getDefaultRootIcon());
    }

    public static boolean isShowPartitionChannels(Context c) {
        return getBoolean(c, "show_partition_channels", ConfigPalette.getShowPartitionChannelsDefault());
    }

    public static void setShowGroupChannelsByGroup(Context c, boolean is) {
        putBoolean(c, "show_groupchannels_bygroup", is);
    }

    public static boolean isShowParentControlIcon(Context c) {
        return getBoolean(c, "show_parentcontrol_icon", ConfigPalette.getShowParentControlIconDefault());
    }

    public static Long getTimerReloadingApp(Context c) {
        return getLong(c, "timer_reloading_app", 0L);
    }

    /**
     * Returns the pass setProfileRootPass stored, or ConfigPalette's root pass default.
     */
    public static String getRootPin(Context c) {
        return getString(c, "profile_root_pass", ConfigPalette.getProfileRootPassDefault());
    }

    /**
     * Reads the past-depth key and multiplies by 1000; setDepthEpgPast stores the unscaled number,
     * and getMaxEpgPast compares against this scaled value.
     */
    public static long getDepthEpgPeriod(Context context) {
        return getLong(context, depthEpgPastKey, Long.valueOf(ConfigPalette.getDepthEpgPastDefault())) * 1000L;
    }

    /**
     * Sets process memory only; nothing is committed to preferences, so the value is gone after a
     * restart.
     */
    public static void setForceFlag(Context context, boolean b) {
        forceFlag = b;
    }

    /**
     * Reads navigation_ok, written by setNavigationOk from ShowMode.getKey().
     */
    public static ShowMode getNavigationOkMode(Context c) {
        return ShowMode.getInstance(getString(c, "navigation_ok", ConfigPalette.getNavigationOkDefault()));
    }

    public static boolean isShowAudioTrackIcon(Context c) {
        return getBoolean(c, "show_audiotrack_icon", ConfigPalette.getShowAudioTrackIconDefault());
    }

    /**
     * Reads loadingscreen_show_wizard; isLoadingScreenShowWizardFlag uses a separate key with its
     * own default.
     */
    public static boolean isLoadingScreenShowWizard(Context c) {
        return getBoolean(c, "loadingscreen_show_wizard", ConfigPalette.getLoadingScreenShowWizardDefault());
    }

    /**
     * May return ConfigPalette's default, which can itself be empty;
     * getWebBrowserUserAgentOrDefault adds the final fallback.
     */
    public static String getWebBrowserUserAgent(Context c) {
        return getString(c, "webbrowser_useragent", ConfigPalette.getWebBrowserUserAgentDefault());
    }

    public static void setShowGroupByChannels(Context c, boolean is) {
        putBoolean(c, "show_groupbychannels", is);
    }

    /**
     * Returns the in-memory field, false in a new process until setForceFlag sets it.
     */
    public static boolean getForceFlag(Context context) {
        return forceFlag;
    }

    /**
     * Reads app_last_time_work_check, written by setAppLastTimeWorkCheck; 0 until then.
     */
    public static Long getLastSyncMarker(Context c) {
        return getLong(c, "app_last_time_work_check", 0L);
    }

    /**
     * Whether this is empty decides isExternalBrowserDialogAllowed: with no home page that method
     * always answers true.
     */
    public static String getWebBrowserHomePage(Context c) {
        return getString(c, "webbrowser_homepage", ConfigPalette.getWebBrowserHomePageDefault());
    }

    /**
     * Default comes from ConfigPalette.getVoicePrefferDefault(c), which takes the context, unlike
     * most defaults here.
     */
    public static boolean isVoicePreffer(Context c) {
        return getBoolean(c, "voice_preffer", ConfigPalette.getVoicePrefferDefault(c));
    }

    /**
     * Reads labels_manual_url with an empty default; no setter for this key appears in this class.
     */
    public static String getLabelsSourceUrl(Context c) {
        return getString(c, "labels_manual_url", "");
    }

    /**
     * Formats the last crash report: the never string when the stored time is 0, whatever id is
     * stored; otherwise the formatted timestamp, " / #" and the stored id. Example: a nonzero time
     * with id "7" ends in " / #7".
     */
    public static String getCrashReportLabel(Context c) {
        long crashreport = getLong(c, "crashreport", 0L);
        String crashreportID = getString(c, "crashreport_id", "");
        return crashreport == 0L ? c.getResources().getString(R.string.never)
                : TimeFormatter.formatTimestamp(crashreport) + " / #" + crashreportID;
    }

    /**
     * Raw zone id without formatting; getPlayerTimeZone turns it into a display label and
     * setTimeTimezone writes it.
     */
    public static String getTimeZoneRaw(Context c) {
        return getString(c, "time_timezone", ConfigPalette.getTimeTimezoneDefault());
    }

    public static boolean isParserFieldImdb(Context c) {
        return getBoolean(c, "parser_field_imdb", ConfigPalette.getParserFieldImdbDefault());
    }

    /**
     * Reads show_labels, the key setShowLabels writes, with ConfigPalette's labels default.
     */
    public static boolean hasChannelData(Context c) {
        return getBoolean(c, "show_labels", ConfigPalette.getShowLabelsDefault());
    }

    /**
     * Defaults to true; clearStartPartitionFirst stores false instead of removing the key.
     */
    public static Boolean isStartPartitionFirst(Context c) {
        return getBoolean(c, "start_partition_first", true);
    }

    public static boolean isEpgList(Context c) {
        return getBoolean(c, "epg_list", ConfigPalette.getEpgListDefault());
    }

    public static void setShowLabels(Context c, boolean enable) {
        putBoolean(c, "show_labels", enable);
    }

    /**
     * Reads limits_manual_url, written by setSourceUrl.
     */
    public static String getSourceUrl(Context c) {
        return getString(c, "limits_manual_url", "");
    }

    /**
     * Stored as an int by setRootColor; the default is ConfigPalette's colour string parsed at
     * each read, so that string must be one Color.parseColor accepts.
     */
    public static int getRootColor(Context c) {
        return getInt(c, "profile_root_color", Color.parseColor(ConfigPalette.getProfileRootColorDefault()));
    }

    public static void setAccountDebugName(Context c, String value) {
        putString(c, "account_debug_name", value);
    }

    public static void setParserFieldDescSubtitle(Context c, boolean is) {
        putBoolean(c, "parser_field_descsubtitle", is);
    }

    public static boolean isWideTextDescriptionTitle(Context c) {
        return getBoolean(c, "wide_text_descriptiontitle", ConfigPalette.getWideTextDescriptionTitleDefault());
    }

    /**
     * Reads limits_manual_login, written by setLimitsManualLogin; empty while unset.
     */
    public static String getLimitsManualLogin(Context c) {
        return getString(c, "limits_manual_login", "");
    }

    public static void setShowGroupLast(Context c, boolean is) {
        putBoolean(c, "show_groupLast", is);
    }

    /**
     * The fallback is true only when ConfigPalette enables it and AppConfig supports it; a value
     * stored by setExternalBrowser is returned as is, without the support check.
     */
    public static boolean isExternalBrowser(Context c) {
        return getBoolean(c, "external_browser",
                ConfigPalette.getExternalBrowserDefault() && AppConfig.isExternalBrowserSupported());
    }

    /**
     * Stores false rather than removing the key, because the getter's default is true and removing
     * would turn the behaviour back on.
     */
    public static void clearStartPartitionFirst(Context c) {
        putBoolean(c, "start_partition_first", false);
    }

    /**
     * Returns off for a null context, and also when reading or parsing throws; the exception is
     * printed and not rethrown.
     */
    public static MenuTransparency getMenuTransparency(Context c) {
        if (c != null) {
            try {
                return MenuTransparency.getInstance(getString(c, "menu_transparent", ConfigPalette.getMenuTransparentDefault()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return MenuTransparency.off;
    }

    /**
     * setEpgsRefresh writes this key and then schedules EpgCheckerWork.
     */
    public static int getEpgsRefresh(Context c) {
        return getInt(c, "epgs_refresh", ConfigPalette.getEpgsRefreshDefault());
    }

    public static boolean isSplash(Context c) {
        return getBoolean(c, "issplash", false);
    }

    public static void setParserFieldFrame(Context c, boolean is) {
        putBoolean(c, "parser_field_frame", is);
    }

    /**
     * The key name comes from ConfigKeys.KEY_NAVIGATION_REMOTE rather than a literal;
     * setNavigationRemote uses the same constant.
     */
    public static boolean isNavigationRemote(Context c) {
        return getBoolean(c, ConfigKeys.KEY_NAVIGATION_REMOTE, ConfigPalette.getNavigationRemoteDefault());
    }

    public static void setParserFieldFees(Context c, boolean is) {
        putBoolean(c, "parser_field_fees", is);
    }

    public static boolean isShowAdsIcon(Context c) {
        return getBoolean(c, "show_ads_icon", ConfigPalette.getShowAdsIconDefault());
    }

    /**
     * True when any of the five content partition toggles is on; || short-circuits, so later
     * preferences are not read once one is true. The tool partitions are checked separately by
     * isAnyToolPartitionVisible.
     */
    public static boolean isAnyPartitionVisible(Context c) {
        return isShowPartitionChannels(c) || isShowPartitionMovies(c) || isShowPartitionCollections(c) || isShowPartitionApps(c) || isShowPartitionPages(c);
    }

    public static boolean isSplitPlaylist(Context c) {
        return getBoolean(c, "split_playlist", ConfigPalette.getSplitPlaylistDefault());
    }

    public static boolean isShowChannelAction(Context c) {
        return getBoolean(c, "show_channelaction", ConfigPalette.getShowChannelActionDefault());
    }

    /**
     * commit is synchronous, so the new interval is already stored when
     * PlaylistCheckerWork.start() runs.
     */
    public static void setPlaylistsRefresh(Context c, int i) {
        putInt(c, "playlists_refresh", i);
        PlaylistCheckerWork.start();
    }

    public static boolean isShowPartitionWizard(Context c) {
        return getBoolean(c, "show_partition_wizard", ConfigPalette.getShowPartitionWizardDefault());
    }

    public static void setShowPartitionPages(Context c, boolean is) {
        putBoolean(c, "show_partition_pages", is);
    }

    /**
     * Raw colour text for the root profile, parsed by getProfileRootColorU; the default is the
     * same ConfigPalette string that getRootColor parses for its separate int key.
     */
    public static String getProfileRootColorUValue(Context c) {
        return getString(c, "profile_root_color_u", ConfigPalette.getProfileRootColorDefault());
    }

    /**
     * Stays true after any number of needRefreshUi calls until clearNeedRefreshUi resets it; it
     * reflects memory only.
     */
    public static boolean getNeedRefreshUi() {
        return needRefreshUi;
    }

    /**
     * Read by getTimerText for its matching code; setExtactTimeReloadingApp and setActionKeyByType
     * write it.
     */
    public static String getExtactTimeReloadingApp(Context c) {
        return getString(c, "extacttime_reloading_app", "");
    }

    public static boolean isShowPartitionApps(Context c) {
        return getBoolean(c, "show_partition_apps", ConfigPalette.getShowPartitionAppsDefault());
    }

    /**
     * Reads webbrowser_helperpage, written by setWebBrowserHelperPage, with ConfigPalette's helper
     * page default.
     */
    public static String getWebBrowserHelperPage(Context c) {
        return getString(c, "webbrowser_helperpage", ConfigPalette.getWebBrowserHelperPageDefault());
    }

    /**
     * Returns 0 while unset; setTimerExitTv and setTimerEnd write the key.
     */
    public static Long getTimerExitTv(Context c) {
        return getLong(c, "timer_exit_tv", 0L);
    }

    /**
     * Tests presence only; setLastChannel skips blank names, so this stays false after a call with
     * a blank name if nothing was stored before.
     */
    public static boolean isLastChannelSet(Context c) {
        return containsKey(c, "last_channel");
    }

    public static void setShowPartitionCollections(Context c, boolean is) {
        putBoolean(c, "show_partition_collections", is);
    }

    /**
     * Same tri-state reading as isHdmiLastActive: only the text "on" gives true.
     */
    public static boolean isScreenLastActive(Context c) {
        return getString(c, "screenlastactive", "unknown").equals("on");
    }

    /**
     * True when any of the four tool partitions is shown, again short-circuiting from the left.
     */
    public static boolean isAnyToolPartitionVisible(Context c) {
        return isShowPartitionWizard(c) || isShowPartitionBrowser(c) || isShowPartitionHelperFlag(c) || isShowPartitionSettings(c);
    }

    // Removes all four crop borders of the channel; stops at the first key that could not be removed.
    public static boolean removeCropBorders(Context c, Channel3 channel) {
        // All four keys share getCropKey's type-based prefix, so removing them resets the crop of
        // every channel with that type.
        return removeKey(c, getCropKey(channel) + "_top") && removeKey(c, getCropKey(channel) + "_bottom")
                && removeKey(c, getCropKey(channel) + "_right") && removeKey(c, getCropKey(channel) + "_left");
    }

    public static void setShowGroupFav(Context c, boolean is) {
        putBoolean(c, "show_groupFav", is);
    }

    public static void setParserFieldDesc(Context c, boolean is) {
        putBoolean(c, "parser_field_desc", is);
    }

    /**
     * SubscriptionStore is cleared before the flag is committed, on every call, whether banners
     * are turned on or off.
     */
    public static void setShowBanners(Context c, boolean is) {
        SubscriptionStore.clear(c);
        putBoolean(c, "show_banners", is);
    }

    /**
     * The aspect key is built from the channel type, so the stored aspect of every channel of that
     * type is removed.
     */
    public static boolean removeChannelAspect(Context c, Channel3 channel) {
        return removeKey(c, getAspectKey(channel));
    }

    /**
     * Commits time_app_start first, then restarts PlaylistCheckerWork, as setPlaylistsRefresh
     * does.
     */
    public static void setStartBootTime(Context c, long data) {
        putLong(c, "time_app_start", data);
        PlaylistCheckerWork.start();
    }

    public static boolean isShowSubtitleIcon(Context c) {
        return getBoolean(c, "show_subtitle_icon", ConfigPalette.getShowSubtitleIconDefault());
    }

    /**
     * Only the default is derived from ConfigPalette: "on" gives 0, "ask" gives 3, any other text
     * gives 1; a value stored by setPlayAlastArchive is returned as is. Example: with config "ask"
     * the else branch first chooses 1, then the second check replaces it with 3.
     */
    public static Integer getPlayAlastArchive(Context c) {
        int idarhive;
        if (ConfigPalette.getPlayAlastArchiveDefault().equals("on")) {
            idarhive = 0;
        } else {
            idarhive = 1;
        }
        // Runs after the if/else, so it overrides the 1 that the else branch chose for "ask".
        if (ConfigPalette.getPlayAlastArchiveDefault().equals("ask")) {
            idarhive = 3;
        }
        return getInt(c, "play_alast_archive", idarhive);
    }

    public static boolean isWideTextSubtitle(Context c) {
        return getBoolean(c, "wide_text_subtitle", ConfigPalette.getWideTextSubtitleDefault());
    }

    public static boolean isWideTextTitle(Context c) {
        return getBoolean(c, "wide_text_title", ConfigPalette.getWideTextTitleDefault());
    }

    public static void setUpperCaseTitle(Context c, boolean is) {
        putBoolean(c, "upper_case_title", is);
        needRefreshUi();
    }

    /**
     * Resets only the in-memory flag; it does not undo any stored setting.
     */
    public static void clearNeedRefreshUi() {
        needRefreshUi = false;
    }

    /**
     * Same timer storage pattern; 0 means no value has been stored under timer_stop_stream.
     */
    public static Long getTimerStopStream(Context c) {
        return getLong(c, "timer_stop_stream", 0L);
    }

    public static void setWideTextTitle(Context c, boolean is) {
        putBoolean(c, "wide_text_title", is);
        needRefreshUi();
    }

    /**
     * Returns "on", "off" or the "unknown" default, so callers can tell an unset key from "off".
     */
    public static String getScreenLastActive(Context c) {
        return getString(c, "screenlastactive", "unknown");
    }

    /**
     * Reads loadingscreen_show_wizardf, a separate key from the one isLoadingScreenShowWizard
     * reads, with a literal true default instead of a ConfigPalette value.
     */
    public static boolean isLoadingScreenShowWizardFlag(Context c) {
        return getBoolean(c, "loadingscreen_show_wizardf", true);
    }

    public static void setWideTextSubtitle(Context c, boolean is) {
        putBoolean(c, "wide_text_subtitle", is);
        needRefreshUi();
    }

    /**
     * getLangOverride reads this key, and getLocalEpgLang uses it when the EPG language is left at
     * its default marker.
     */
    public static void setLang(Context c, String lang) {
        putString(c, "lang", lang);
    }

    /**
     * Reads contacts_manual_url, the key setContactsManualUrl writes.
     */
    public static String getLastSourceUrl(Context c) {
        return getString(c, "contacts_manual_url", "");
    }

    /**
     * Returns the name setLastChannel stored, spaces included, or empty when none is stored.
     */
    public static String getLastChannelName(Context c) {
        return getString(c, "last_channel", "");
    }

    /**
     * Returns the player user agent when it is set, otherwise the by_build string resource; the
     * emptiness test matches getPlayerUserAgentOrDefault, and only the fallback differs.
     */
    public static String getBuildOrDefault(Context context) {
        String userAgent = getPlayerUserAgent(context);
        return TextUtils.isEmpty(userAgent) ? context.getString(R.string.by_build) : userAgent;
    }

    public static boolean isParserFieldTitle(Context c) {
        return getBoolean(c, "parser_field_title", ConfigPalette.getParserFieldTitleDefault());
    }

    public static boolean isLoadingEpg(Context c) {
        // setLoadingEpg writes this key; defaults to false.
        return getBoolean(c, loadingEpgKey, false);
    }

    /**
     * Reads limits_manual_enable, written by setSourceEnabled, with a literal true default.
     */
    public static boolean isLimitsManualEnable(Context c) {
        return getBoolean(c, "limits_manual_enable", true);
    }

    /**
     * Reads wide_text, the key setWideText writes, with ConfigPalette's wide text default.
     */
    public static boolean isWideLight(Context c) {
        return getBoolean(c, "wide_text", ConfigPalette.getWideTextDefault());
    }

    public static boolean isLocalEpg(Context c) {
        return getBoolean(c, "local_epg", ConfigPalette.getLocalEpgDefault());
    }

    /**
     * The interval is committed before EpgCheckerWork.scheduleDelayedWork() runs.
     */
    public static void setEpgsRefresh(Context c, int i) {
        putInt(c, "epgs_refresh", i);
        EpgCheckerWork.scheduleDelayedWork();
    }

    public static boolean isShowPartitionPages(Context c) {
        return getBoolean(c, "show_partition_pages", ConfigPalette.getShowPartitionPagesDefault());
    }

    /**
     * Every profile-scoped key starts with this value; methods that build such keys call it on
     * each use, so a change made by setCurrentProfile applies to the next read at once.
     */
    public static String getProfileCurrent(Context c) {
        return getString(c, "profile_current", "root");
    }

    /**
     * Defaults to true; setIsNeedCheckIp writes the same key.
     */
    public static boolean isNeedCheckIpFlag(Context c) {
        return getBoolean(c, "isneedcheckip", true);
    }

    public static boolean isShowPartitionHelperFlag(Context c) {
        return getBoolean(c, "show_partition_helper", ConfigPalette.getShowPartitionHelperDefault());
    }

    public static boolean isShowPartitionBrowser(Context c) {
        return getBoolean(c, "show_partition_browser", ConfigPalette.getShowPartitionBrowserDefault());
    }

    /**
     * Reads lang, written by setLang, falling back to ConfigPalette's language code;
     * getLocalEpgLang consults it when the EPG language is left at its default marker.
     */
    public static String getLangOverride(Context c) {
        return getString(c, "lang", ConfigPalette.getLanguageCode());
    }

    /**
     * Returns the drawable resource id as decimal text, so a default icon and an icon stored by
     * setRootIcon are both handled as strings.
     */
    public static String getDefaultRootIcon() {
        return String.valueOf(R.drawable.ic_settings_profile_root_1);
    }

    @NonNull
    public static ArrayList<String> getFavChannelsUrl(Context c) {
        if (c != null && hasFavChannelsFlag(c, getProfileCurrent(c))) {
            String json = getString(c, getProfileCurrent(c) + "_fav_channels_url", null);
            Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        return new ArrayList<>();
    }

    @NonNull
    public static ArrayList<String> getFavChannelsRaw(Context c) {
        if (c != null && hasFavChannelsFlag(c, getProfileCurrent(c))) {
            String json = getString(c, getProfileCurrent(c) + "_fav_channels", null);
            Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        return new ArrayList<>();
    }

    /**
     * The method shares its name with the static field; Java keeps fields and methods apart, so
     * the assignment below sets the field. The toast uses ApplicationBase's context, not a
     * caller's.
     */
    public static void needRefreshUi() {
        needRefreshUi = true;
        ToastUtils.showToast(ApplicationBase.getContext(), R.string.toast_need_refresh_UI);
    }

    public static void setDescWideText(Context c, boolean is) {
        putBoolean(c, "desc_wide_text", is);
    }

    public static void setLoadingEpg(Context c, boolean is) {
        putBoolean(c, loadingEpgKey, is);
    }

    public static String getExtacttimeStopStream(Context c) {
        return getString(c, "extacttime_stop_stream", "");
    }

    @NonNull
    public static ArrayList<String> getLastChannelsNum(Context c) {
        if (c != null && hasLastChannels(c, getProfileCurrent(c))) {
            String json = getString(c, getProfileCurrent(c) + "_last_channels_num", null);
            Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        return new ArrayList<>();
    }

    public static boolean isHideNavigationBar(Context c) {
        return getBoolean(c, "hide_navigation_bar", ConfigPalette.getHideNavigationBarDefault());
    }

    public static void setShowPartitionHelper(Context c, boolean is) {
        putBoolean(c, "show_partition_helper", is);
    }

    /**
     * Both the stored flag (or its ConfigPalette default) and AppConfig.isBannersEnabled must be
     * true; storing true through setShowBanners cannot override AppConfig.
     */
    public static boolean isBannerEnabled(Context c) {
        return getBoolean(c, "show_banners", ConfigPalette.getShowBannersDefault()) && AppConfig.isBannersEnabled();
    }

    public static boolean isUpperCaseDescriptionTitle(Context c) {
        return getBoolean(c, "upper_case_descriptiontitle", ConfigPalette.getUpperCaseDescriptionTitleDefault());
    }

    public static void setShowPartitionMovies(Context c, boolean is) {
        putBoolean(c, "show_partition_movies", is);
    }

    public static boolean isLogging(Context c) {
        return getBoolean(c, "is_logging", false);
    }

    public static void setShowChannelAction(Context c, boolean is) {
        putBoolean(c, "show_channelaction", is);
    }

    /**
     * setRootPinEnabled writes this same profile_master_pass_enable key.
     */
    public static boolean isProfileMasterPassEnabled(Context c) {
        return getBoolean(c, "profile_master_pass_enable", ConfigPalette.getProfileMasterPassEnableDefault());
    }

    public static void setDescUpperCase(Context c, boolean is) {
        putBoolean(c, "desc_upper_case", is);
    }

    /**
     * Reads limits_manual_pass, written by setSourcePassword.
     */
    public static String getLimitsManualPass(Context c) {
        return getString(c, "limits_manual_pass", "");
    }

    /**
     * Reads navigation_up and converts it with ChannelAction.getInstance; setNavigationUp writes
     * it.
     */
    public static ChannelAction getNavigationUp(Context c) {
        return ChannelAction.getInstance(getString(c, "navigation_up", ConfigPalette.getNavigationUpDefault()));
    }

    /**
     * Returns the sub type that setPlaylistFilter saved for the current profile, or empty.
     */
    public static String getFilterValue(Context c) {
        return getString(c, getProfileCurrent(c) + "_typesub_last_channels", "");
    }

    public static boolean isLoadingScreenShowAppVer(Context c) {
        return getBoolean(c, "loadingscreen_show_app_ver", ConfigPalette.getLoadingScreenShowAppVerDefault());
    }

    public static void setEpgDetails(Context c, boolean is) {
        putBoolean(c, "epg_details", is);
    }

    public static void setWideText(Context c, boolean is) {
        putBoolean(c, "wide_text", is);
        needRefreshUi();
    }

    public static void setShowGroupHide(Context c, boolean is) {
        putBoolean(c, "show_groupHide", is);
    }

    public static boolean isEpgDetails(Context c) {
        return getBoolean(c, "epg_details", ConfigPalette.getEpgDetailsDefault());
    }

    /**
     * Shows the never string while crashreport_time_sentry is 0, otherwise that time formatted by
     * TimeFormatter.
     */
    public static String getSentryInfo(Context c) {
        long crashReportTimeSentry = getLong(c, "crashreport_time_sentry", 0L);
        return crashReportTimeSentry == 0L ? c.getResources().getString(R.string.never)
                : TimeFormatter.formatTimestamp(crashReportTimeSentry);
    }

    public static boolean isShowPartitionMovies(Context c) {
        return getBoolean(c, "show_partition_movies", ConfigPalette.getShowPartitionMoviesDefault());
    }

    /**
     * Reads show_groupbychannels, written by setShowGroupByChannels; a different key from the one
     * isChannelGroupsVisible reads.
     */
    public static boolean isShowGroupByChannelsFlag(Context c) {
        return getBoolean(c, "show_groupbychannels", ConfigPalette.getShowGroupByChannelsDefault());
    }

    public static void setShowPartitionWizard(Context c, boolean is) {
        putBoolean(c, "show_partition_wizard", is);
    }

    public static void setIsSplash(Context c, boolean is) {
        putBoolean(c, "issplash", is);
    }

    /**
     * Crop borders default to 0 and use getCropKey, so they are shared by every channel of one
     * type; isOrderChannelMoved tests all four for a nonzero value.
     */
    public static Integer getChannelBordersRight(Context context, Channel3 channel) {
        return getInt(context, getCropKey(channel) + "_right", 0);
    }

    /**
     * The default is the text "0", not empty; setSentryLastId writes the key.
     */
    public static String getSentryId(Context c) {
        return getString(c, "sentry_last_id", "0");
    }

    public static void setIgnoreEpgError(Context c, boolean is) {
        putBoolean(c, "ignore_epgerror", is);
    }

    /**
     * Raw player agent, possibly ConfigPalette's default; getPlayerUserAgentOrDefault and
     * getBuildOrDefault add their fallbacks on top.
     */
    public static String getPlayerUserAgent(Context c) {
        return getString(c, "player_useragent", ConfigPalette.getPlayerUserAgentDefault());
    }

    /**
     * Writes show_channelnextepg, which isShowChannelNextEpg reads; setShowChannelNextEpgInfo
     * writes a different key.
     */
    public static void setShowChannelNextEpgFlag(Context c, boolean is) {
        putBoolean(c, "show_channelnextepg", is);
    }

    /**
     * Reads navigation_left and converts it with KeyAction.getInstance; setNavigationLeft writes
     * it.
     */
    public static KeyAction getNavigationLeft(Context c) {
        return KeyAction.getInstance(getString(c, "navigation_left", ConfigPalette.getNavigationLeftDefault()));
    }

    public static void setAccountDebugEmail(Context c, String value) {
        putString(c, "account_debug_email", value);
    }

    public static boolean isShowExtendedTime(Context c) {
        return getBoolean(c, "show_extended_time", ConfigPalette.getShowExtendedTimeDefault());
    }

    /**
     * Reads show_extended_clock_on_player, written by setShowExtendedClockOnPlayer.
     */
    public static boolean isClockEnabled(Context c) {
        return getBoolean(c, "show_extended_clock_on_player", ConfigPalette.getShowExtendedClockOnPlayerDefault());
    }

    public static void setWideTextDescriptionTitle(Context c, boolean is) {
        putBoolean(c, "wide_text_descriptiontitle", is);
        needRefreshUi();
    }

    public static void setShowPartitionApps(Context c, boolean is) {
        putBoolean(c, "show_partition_apps", is);
    }

    public static void setAccountDebugTelega(Context c, String value) {
        putString(c, "account_debug_telega", value);
    }

    public static Integer getChannelBordersLeft(Context context, Channel3 channel) {
        return getInt(context, getCropKey(channel) + "_left", 0);
    }

    public static boolean isParserFieldLive(Context c) {
        return getBoolean(c, "parser_field_live", ConfigPalette.getParserFieldLiveDefault());
    }

    public static void setShowSubtitleIcon(Context c, boolean is) {
        putBoolean(c, "show_subtitle_icon", is);
    }

    public static boolean isParserFieldCountry(Context c) {
        return getBoolean(c, "parser_field_country", ConfigPalette.getParserFieldCountryDefault());
    }

    public static boolean isDefPlayerReconnect(Context c) {
        return getBoolean(c, "def_player_reconnect", ConfigPalette.getDefPlayerReconnectDefault());
    }

    /**
     * A null channel gives false; otherwise the channel must report an action and the global
     * action icon toggle must be on. Because && short-circuits, the preference is read only when
     * the channel has an action.
     */
    public static boolean hasAction(Context c, Channel3 channel) {
        return channel != null && channel.hasAction() && isShowActionIcon(c);
    }

    /**
     * Reads profile_master_icon_user, written by setProfileMasterIconUser; empty while unset.
     */
    public static String getMasterCustomIcon(Context c) {
        return getString(c, "profile_master_icon_user", "");
    }

    public static void setShowExtendedTime(Context c, boolean is) {
        putBoolean(c, "show_extended_time", is);
    }

    /**
     * Reads checkconnection_url, the key setCheckConnectionUrl writes, with ConfigPalette's URL as
     * default.
     */
    public static String getPremiumLink(Context c) {
        return getString(c, "checkconnection_url", ConfigPalette.getCheckConnectionUrlDefault());
    }

    public static void setParserFieldYear(Context c, boolean is) {
        putBoolean(c, "parser_field_year", is);
    }

    public static void setIsLogging(Context c, boolean isLogging) {
        putBoolean(c, "is_logging", isLogging);
    }

    /**
     * Resolves the stored or ConfigPalette key to an engine and keeps it only if AppConfig reports
     * it available; otherwise ConfigPalette.getFallbackPlayer() is returned, so an engine
     * AppConfig no longer offers is replaced even when stored explicitly.
     */
    public static PlayerEngine getDefaultPlayer(Context c) {
        PlayerEngine engine = PlayerEngine.byKey(getString(c, "def_player", ConfigPalette.getDefaultPlayerKey()));
        if (AppConfig.isPlayerAvailable(engine)) {
            return engine;
        }
        return ConfigPalette.getFallbackPlayer();
    }

    public static void setShowCatchupIcon(Context c, boolean is) {
        putBoolean(c, "show_catchup_icon", is);
    }

    /**
     * Falls back to the drawable id text from getDefaultMasterIcon while setMasterIcon has not
     * stored anything.
     */
    public static String getMasterIcon(Context c) {
        return getString(c, "profile_master_icons", getDefaultMasterIcon());
    }

    /**
     * Writes limits_manual_url, which getSourceUrl reads.
     */
    public static void setSourceUrl(Context c, String url) {
        putString(c, "limits_manual_url", url);
    }

    /**
     * Defaults to true; setEventManualEnable writes the key.
     */
    public static boolean isEventManualEnable(Context c) {
        return getBoolean(c, "event_manual_enable", true);
    }

    public static void setParserFieldImdb(Context c, boolean is) {
        putBoolean(c, "parser_field_imdb", is);
    }

    public static void setFocusFullList(Context c, boolean is) {
        putBoolean(c, "focus_fulllist", is);
    }

    public static void setNavigationRemote(Context c, boolean is) {
        putBoolean(c, ConfigKeys.KEY_NAVIGATION_REMOTE, is);
    }

    public static void setSentryNeedFeedback(Context c, boolean need) {
        putBoolean(c, "sentry_need_feedback", need);
    }

    /**
     * Stores the enum's string key; getNavigationBack converts it back.
     */
    public static void setNavigationBack(Context c, DpadUpDownAction key) {
        putString(c, "navigation_back", key.getKey());
    }

    public static boolean isExternalBrowserStopPlayer(Context c) {
        return getBoolean(c, "external_browser_stopplayer", ConfigPalette.getExternalBrowserStopPlayerDefault());
    }

    public static boolean isParserFieldProduction(Context c) {
        return getBoolean(c, "parser_field_production", ConfigPalette.getParserFieldProductionDefault());
    }

    public static boolean isParserFieldTopic(Context c) {
        return getBoolean(c, "parser_field_topic", ConfigPalette.getParserFieldTopicDefault());
    }

    public static void setShowExtendedClockOnPlayer(Context c, boolean is) {
        putBoolean(c, "show_extended_clock_on_player", is);
    }

    public static void setParserFieldPoster(Context c, boolean is) {
        putBoolean(c, "parser_field_poster", is);
    }

    /**
     * setDefaultAspectMode stores mode.getAspecKey() under default_aspectmode;
     * AspectMode.getInstance turns that text back into a mode here.
     */
    public static AspectMode getDefaultAspect(Context c) {
        return AspectMode.getInstance(getString(c, "default_aspectmode", ConfigPalette.getDefaultAspectModeKey()));
    }

    public static void setLoadingScreenShowWizard(Context c, boolean value) {
        putBoolean(c, "loadingscreen_show_wizard", value);
    }

    /**
     * Reads account_debug_name, written by setAccountDebugName.
     */
    public static String getUserName(Context c) {
        return getString(c, "account_debug_name", "");
    }

    public static void setDepthEpgPastPriority(Context context, String priority) {
        putString(context, depthEpgPastPriorityKey, priority);
    }

    public static void setParserFieldRegular(Context c, boolean is) {
        putBoolean(c, "parser_field_regular", is);
    }

    public static void setParserFieldSerial(Context c, boolean is) {
        putBoolean(c, "parser_field_serial", is);
    }

    public static void setShowPlayer(Context c, boolean is) {
        putBoolean(c, "show_player", is);
    }

    public static void setShowAudioTrackIcon(Context c, boolean is) {
        putBoolean(c, "show_audiotrack_icon", is);
    }

    /**
     * Returned boxed; setCheckConnectionGen writes checkconnection_gen.
     */
    public static Boolean isCheckConnectionEnabled(Context c) {
        return getBoolean(c, "checkconnection_gen", ConfigPalette.getCheckConnectionGenDefault());
    }

    /**
     * Same gate as hasAction: a non-null channel flagged for parental control and the parental
     * control icon toggle on.
     */
    public static boolean hasParentControl(Context c, Channel3 channel) {
        return channel != null && channel.isParentControl() && isShowParentControlIcon(c);
    }

    /**
     * getPlayerKey uses the channel name, so only the stored engine of channels with exactly that
     * name is removed; a null channel gives an empty key instead of throwing.
     */
    public static boolean removeChannelPlayer(Context c, Channel3 channel) {
        return removeKey(c, getPlayerKey(channel));
    }

    public static void setHideNavigationBar(Context c, boolean is) {
        putBoolean(c, "hide_navigation_bar", is);
    }

    /**
     * Stored as an int by setMasterColor; the default is ConfigPalette's master colour string
     * parsed at each read.
     */
    public static int getMasterColor(Context c) {
        return getInt(c, "profile_master_color", Color.parseColor(ConfigPalette.getProfileMasterColorDefault()));
    }

    /**
     * Reads contacts_manual_pass, written by setContactsManualPass.
     */
    public static String getContactsManualPass(Context c) {
        return getString(c, "contacts_manual_pass", "");
    }

    public static void setShowActionIcon(Context c, boolean is) {
        putBoolean(c, "show_action_icon", is);
    }

    /**
     * With an empty web browser home page the answer is always true and the stored flag is
     * ignored; otherwise it is the value setExternalBrowserDialog stored, or ConfigPalette's
     * default.
     */
    public static boolean isExternalBrowserDialogAllowed(Context c) {
        if (!getWebBrowserHomePage(c).isEmpty()) return getBoolean(c, "external_browser_dialog",
                ConfigPalette.getExternalBrowserDialogDefault());
        else return true;
    }

    /**
     * Also used as the default of getProfileMasterColorU, which reads this same key; the two
     * differ only in that one parses the text.
     */
    public static String getProfileMasterColorUValue(Context c) {
        return getString(c, "profile_master_color_u", ConfigPalette.getProfileMasterColorDefault());
    }

    public static void setParserFieldSeason(Context c, boolean is) {
        putBoolean(c, "parser_field_season", is);
    }

    public static boolean isParserFieldRating(Context c) {
        return getBoolean(c, "parser_field_rating", ConfigPalette.getParserFieldRatingDefault());
    }

    public static void setParserFieldSubtitle(Context c, boolean is) {
        putBoolean(c, "parser_field_subtitle", is);
    }

    /**
     * Commits the flag and shows the merge toast on every call, schedules ChannelMergeWork only
     * when splitting is turned on, and asks ChannelOrderManager to refresh in both cases.
     */
    public static void setSplitPlaylist(Context c, boolean is) {
        putBoolean(c, "split_playlist", is);
        ToastUtils.showLong(c, R.string.toast_mergeplaylist);
        if (is) {
            ChannelMergeWork.schedule();
        }
        ChannelOrderManager.getInstance().refresh();
    }

    public static boolean isParserFieldDesc(Context c) {
        return getBoolean(c, "parser_field_desc", ConfigPalette.getParserFieldDescDefault());
    }

    public static void setLocalEpg(Context c, boolean is) {
        putBoolean(c, "local_epg", is);
    }

    public static void setShowAdsIcon(Context c, boolean is) {
        putBoolean(c, "show_ads_icon", is);
    }

    public static String getProfileRootIconUser(Context c) {
        return getString(c, "profile_root_icon_user", "");
    }

    public static boolean isParserFieldDescSubtitle(Context c) {
        return getBoolean(c, "parser_field_descsubtitle", ConfigPalette.getParserFieldDescSubtitleDefault());
    }

    public static void setShowParentControlIcon(Context c, boolean is) {
        putBoolean(c, "show_parentcontrol_icon", is);
    }

    public static boolean isParserFieldFrame(Context c) {
        return getBoolean(c, "parser_field_frame", ConfigPalette.getParserFieldFrameDefault());
    }

    public static void setLoadingScreenShowAppVer(Context c, boolean value) {
        putBoolean(c, "loadingscreen_show_app_ver", value);
    }

    /**
     * Stored as a float by setBlackScreen; getFloat returns the ConfigPalette default if the
     * stored value cannot be read as a float.
     */
    public static float getBlackScreen(Context c) {
        return getFloat(c, "blackscreen", ConfigPalette.getBlackScreenDefault());
    }

    /**
     * Same gate as hasAction, here with audio tracks and the audio track icon toggle.
     */
    public static boolean isChannelAudioTrackIconVisible(Context c, Channel3 channel) {
        return channel != null && channel.hasAudioTracks() && isShowAudioTrackIcon(c);
    }

    public static boolean isParserFieldFeesRos(Context c) {
        return getBoolean(c, "parser_field_feesros", ConfigPalette.getParserFieldFeesRosDefault());
    }

    /**
     * Same gate as hasAction, with subtitles and the subtitle icon toggle.
     */
    public static boolean hasSubtitle(Context c, Channel3 channel) {
        return channel != null && channel.hasSubtitles() && isShowSubtitleIcon(c);
    }

    public static void setBannersManualPass(Context c, String pass) {
        putString(c, "banners_manual_pass", pass);
    }

    public static boolean isParserFieldPremier(Context c) {
        return getBoolean(c, "parser_field_premier", ConfigPalette.getParserFieldPremierDefault());
    }

    public static void setLoadingScreenShowWizardFlag(Context c, boolean value) {
        putBoolean(c, "loadingscreen_show_wizardf", value);
    }

    /**
     * Writes the untrimmed name only when the trimmed name is non-empty, so a blank name leaves
     * the previous last channel in place. Example: " News " is stored with its spaces, "   " is
     * ignored.
     */
    public static void setLastChannel(Context c, Channel3 channel, boolean saveLastOnly) {
        if (channel != null && !TextUtils.isEmpty(channel.getName().trim())) {
            putString(c, "last_channel", channel.getName());
        }
    }

    public static boolean isParserFieldParental(Context c) {
        return getBoolean(c, "parser_field_parental", ConfigPalette.getParserFieldParentalDefault());
    }

    public static boolean isParserFieldEpisodeNum(Context c) {
        return getBoolean(c, "parser_field_episodenum", ConfigPalette.getParserFieldEpisodeNumDefault());
    }

    /**
     * Same gate as hasAction, with ads and the ads icon toggle.
     */
    public static boolean hasAds(Context c, Channel3 channel) {
        return channel != null && channel.hasAds() && isShowAdsIcon(c);
    }

    public static void setCheckConnectionUrl(Context c, String url) {
        putString(c, "checkconnection_url", url);
    }

    /**
     * Tests the names key that saveChannels writes; the three favourite getters use it as their
     * gate, and it turns true even after saving an empty list.
     */
    public static boolean hasFavChannelsFlag(Context c, String currentProfile) {
        return containsKey(c, currentProfile + "_fav_channels");
    }

    public static void setParserFieldCountry(Context c, boolean is) {
        putBoolean(c, "parser_field_country", is);
    }

    /**
     * Writes event_manual_url, which getEventsSourceUrl reads.
     */
    public static void setUrl(Context c, String url) {
        putString(c, "event_manual_url", url);
    }

    public static void setShowTeletextIcon(Context c, boolean is) {
        putBoolean(c, "show_teletext_icon", is);
    }

    public static void setExternalBrowser(Context c, boolean is) {
        putBoolean(c, "external_browser", is);
    }

    public static void setLoadingScreenShowAppName(Context c, boolean value) {
        putBoolean(c, "loadingscreen_show_app_name", value);
    }

    public static void setParserFieldEpisodeNum(Context c, boolean is) {
        putBoolean(c, "parser_field_episodenum", is);
    }

    /**
     * Despite the name, writes the profile's last-channel lists: names, mrls and numbers as three
     * parallel Gson arrays read by getLastChannels, getLastChannelsUrl and getLastChannelsNum.
     * Null entries are skipped in all three lists at once, so index i names the same channel in
     * each. Example: [A, null, B] stores two entries per list.
     */
    public static void saveSubscriptions(Context c, ArrayList<Channel3> channels) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> newsData = new ArrayList<>();
        ArrayList<String> numsData = new ArrayList<>();
        for (Channel3 channel : channels) {
            if (channel != null) {
                data.add(channel.getName());
                newsData.add(channel.getMrl());
                numsData.add(channel.getNumber());
            }
        }
        Gson gson = new Gson();
        // Three separate commits; the names key, the one hasLastChannels tests, is written first.
        putString(c, getProfileCurrent(c) + "_last_channels", gson.toJson(data));
        putString(c, getProfileCurrent(c) + "_last_channels_url", gson.toJson(newsData));
        putString(c, getProfileCurrent(c) + "_last_channels_num", gson.toJson(numsData));
    }

    public static String getEventManualPass(Context c) {
        return getString(c, "event_manual_pass", "");
    }

    public static int getContactsManualRefresh(Context c) {
        return getInt(c, "contacts_manual_refresh", 0);
    }

    public static boolean isParserFieldRegularFlag(Context c) {
        return getBoolean(c, "parser_field_regular", ConfigPalette.getParserFieldRegularDefault());
    }

    public static boolean isParserFieldPosterFlag(Context c) {
        return getBoolean(c, "parser_field_poster", ConfigPalette.getParserFieldPosterDefault());
    }

    public static boolean isParserFieldButget(Context c) {
        return getBoolean(c, "parser_field_butget", ConfigPalette.getParserFieldButgetDefault());
    }

    public static boolean isParserFieldYear(Context c) {
        return getBoolean(c, "parser_field_year", ConfigPalette.getParserFieldYearDefault());
    }

    /**
     * The default follows DeviceInfo.isDeveloperMode(), so without a stored value debug messages
     * track the device state; setDebugMessages stores an explicit choice.
     */
    public static boolean isDebugEnabled(Context c) {
        return getBoolean(c, "debug_messages", DeviceInfo.isDeveloperMode());
    }

    public static boolean isParserFieldFees(Context c) {
        return getBoolean(c, "parser_field_fees", ConfigPalette.getParserFieldFeesDefault());
    }

    public static boolean isParserFieldSeason(Context c) {
        return getBoolean(c, "parser_field_season", ConfigPalette.getParserFieldSeasonDefault());
    }

    public static boolean isParserFieldTitleOrig(Context c) {
        return getBoolean(c, "parser_field_titleorig", ConfigPalette.getParserFieldTitleOrigDefault());
    }

    public static void setExternalBrowserStopPlayer(Context c, boolean is) {
        putBoolean(c, "external_browser_stopplayer", is);
    }

    public static String getExtacttimeExitTvValue(Context c) {
        return getString(c, "extacttime_exit_tv", "");
    }

    public static boolean isParserFieldCategory(Context c) {
        return getBoolean(c, "parser_field_category", ConfigPalette.getParserFieldCategoryDefault());
    }

    public static void setParserFieldPremier(Context c, boolean is) {
        putBoolean(c, "parser_field_premier", is);
    }

    public static boolean isParserFieldKp(Context c) {
        return getBoolean(c, "parser_field_kp", ConfigPalette.getParserFieldKpDefault());
    }

    public static void setParserFieldRating(Context c, boolean is) {
        putBoolean(c, "parser_field_rating", is);
    }

    public static void setExternalBrowserDialog(Context c, boolean is) {
        putBoolean(c, "external_browser_dialog", is);
    }

    public static void setParserFieldTitleOrig(Context c, boolean is) {
        putBoolean(c, "parser_field_titleorig", is);
    }

    public static void setAppMappingLogin(Context c, String value) {
        putString(c, "app_mapping_login", value);
    }

    /**
     * Same 1000 scaling as getEpgFutureMs: setEpgEmpty(c, 30) makes this return 30,000.
     */
    public static long getEpgEmptyMs(Context context) {
        return getLong(context, emptyEpgSecKey, Long.valueOf(ConfigPalette.getEpgEmptyDefault())) * 1000L;
    }

    /**
     * Writes limits_manual_pass, which getLimitsManualPass reads.
     */
    public static void setSourcePassword(Context c, String pass) {
        putString(c, "limits_manual_pass", pass);
    }

    public static void setParserFieldUrl(Context c, boolean is) {
        putBoolean(c, "parser_field_url", is);
    }

    public static boolean isContactsManualEnable(Context c) {
        return getBoolean(c, "contacts_manual_enable", true);
    }

    public static void setExtacttimeStopStream(Context c, String time) {
        putString(c, "extacttime_stop_stream", time);
    }

    /**
     * Stores an int, unlike setProfileMasterColorU which stores text under profile_master_color_u.
     */
    public static void setMasterColor(Context c, int n) {
        putInt(c, "profile_master_color", n);
    }

    public static void setLimitsManualLogin(Context c, String login) {
        putString(c, "limits_manual_login", login);
    }

    /**
     * Writes profile_master_pass_enable, the key isProfileMasterPassEnabled reads; the root
     * profile's own switch is profile_root_pass_enable, set by setProfileRootPassEnable.
     */
    public static void setRootPinEnabled(Context c, boolean is) {
        putBoolean(c, "profile_master_pass_enable", is);
    }

    /**
     * Writes limits_manual_enable, read by isLimitsManualEnable.
     */
    public static void setSourceEnabled(Context c, boolean enable) {
        putBoolean(c, "limits_manual_enable", enable);
    }

    /**
     * Writes branding_manual_url, which getBrandingMainUrl reads.
     */
    public static void setBrandingUrl(Context c, String url) {
        putString(c, "branding_manual_url", url);
    }

    public static void setExtacttimeExitApp(Context c, String extactTime) {
        putString(c, "extacttime_exit_app", extactTime);
    }

    /**
     * getMenuAction reads navigation_menu and converts it back with PlayerAction.getInstance.
     */
    public static void setNavigationMenu(Context c, PlayerAction key) {
        putString(c, "navigation_menu", key.getKey());
    }

    public static void setParserFieldTitle(Context c, boolean is) {
        putBoolean(c, "parser_field_title", is);
    }

    /**
     * Literal true default, with no ConfigPalette lookup.
     */
    public static boolean isLocalEpgShowLang(Context c) {
        return getBoolean(c, "local_epg_show_lang", true);
    }

    public static void setContactsManualUrl(Context c, String url) {
        putString(c, "contacts_manual_url", url);
    }

    public static void setPlayerUserAgent(Context c, String value) {
        putString(c, "player_useragent", value);
    }

    /**
     * The key carries the current profile's prefix, so the count applies only to that profile.
     */
    public static void setCountLastChannels(Context c, int count) {
        putInt(c, getProfileCurrent(c) + "_count_last_channels", count);
    }

    public static Integer getChannelBordersTop(Context context, Channel3 channel) {
        return getInt(context, getCropKey(channel) + "_top", 0);
    }

    public static void setExtacttimeExitTvValue(Context c, String extactTime) {
        putString(c, "extacttime_exit_tv", extactTime);
    }

    public static String getContactsManualLogin(Context c) {
        return getString(c, "contacts_manual_login", "");
    }

    /**
     * Reads branding_manual_login, which setUsername writes.
     */
    public static String getBrandingManualLogin(Context c) {
        return getString(c, "branding_manual_login", "");
    }

    /**
     * Reads branding_manual_refresh, written by setSourceId.
     */
    public static int getSourceId(Context c) {
        return getInt(c, "branding_manual_refresh", 0);
    }

    public static void setParserFieldTopic(Context c, boolean is) {
        putBoolean(c, "parser_field_topic", is);
    }

    public static void setBannersManualUrl(Context c, String url) {
        putString(c, "banners_manual_url", url);
    }

    public static void setContactsManualPass(Context c, String pass) {
        putString(c, "contacts_manual_pass", pass);
    }

    public static void setExtactTimeReloadingApp(Context c, String extactTime) {
        putString(c, "extacttime_reloading_app", extactTime);
    }

    public static void setExtacttimeReloadingTvValue(Context c, String extactTime) {
        putString(c, "extacttime_reloading_tv", extactTime);
    }

    public static void setEventManualLogin(Context c, String login) {
        putString(c, "event_manual_login", login);
    }

    public static boolean isParserFieldUrl(Context c) {
        return getBoolean(c, "parser_field_url", ConfigPalette.getParserFieldUrlDefault());
    }

    /**
     * getSentryId reads this key with "0" as default.
     */
    public static void setSentryLastId(Context c, String id) {
        putString(c, "sentry_last_id", id);
    }

    /**
     * Reads branding_manual_pass, which setPassword writes.
     */
    public static String getPassword(Context c) {
        return getString(c, "branding_manual_pass", "");
    }

    public static String getBrandingMainUrl(Context c) {
        return getString(c, "branding_manual_url", "");
    }

    public static void setWebBrowserUserAgent(Context c, String value) {
        putString(c, "webbrowser_useragent", value);
    }

    public static void setWebBrowserHomePage(Context c, String value) {
        putString(c, "webbrowser_homepage", value);
    }

    public static void setProfileRootPassEnable(Context c, boolean is) {
        putBoolean(c, "profile_root_pass_enable", is);
    }

    /**
     * getBaseStatus reads ntp_server back.
     */
    public static void setNtpServer(Context c, String value) {
        putString(c, "ntp_server", value);
    }

    public static void setParserFieldProduction(Context c, boolean is) {
        putBoolean(c, "parser_field_production", is);
    }

    public static void setMappingUrl(Context c, String url) {
        putString(c, "app_mapping_url", url);
    }

    /**
     * Writes branding_manual_login, read by getBrandingManualLogin.
     */
    public static void setUsername(Context c, String login) {
        putString(c, "branding_manual_login", login);
    }

    public static String getAppMappingLogin(Context c) {
        return getString(c, "app_mapping_login", "");
    }

    /**
     * getLocaleSystem reads agelimit_system back with ConfigPalette's age limit default.
     */
    public static void setAgeLimitSystem(Context c, String value) {
        putString(c, "agelimit_system", value);
    }

    /**
     * ApplicationBase's cache is cleared before the new zone id is committed; getTimeZoneRaw and
     * getPlayerTimeZone read the stored id.
     */
    public static void setTimeTimezone(Context c, String value) {
        ApplicationBase.getInstance().clearCache();
        putString(c, "time_timezone", value);
    }

    public static void setAppMappingPass(Context c, String pass) {
        putString(c, "app_mapping_pass", pass);
    }

    public static boolean isEnableAc3(Context c) {
        return getBoolean(c, "enable_ac3", ConfigPalette.getEnableAc3Default());
    }

    public static void setParserFieldKp(Context c, boolean is) {
        putBoolean(c, "parser_field_kp", is);
    }

    public static void setParserFieldCategory(Context c, boolean is) {
        putBoolean(c, "parser_field_category", is);
    }

    public static boolean isLocalEpgShowNoLang(Context c) {
        return getBoolean(c, "local_epg_show_nolang", true);
    }

    /**
     * Writes under the type-based crop key, so the border applies to every channel of that type.
     */
    public static void setChannelBordersTop(Context context, Channel3 channel, int v) {
        putInt(context, getCropKey(channel) + "_top", v);
    }

    public static String getExtacttimeExitApp(Context c) {
        return getString(c, "extacttime_exit_app", "");
    }

    /**
     * Reads event_manual_url, written by setUrl.
     */
    public static String getEventsSourceUrl(Context c) {
        return getString(c, "event_manual_url", "");
    }

    /**
     * The key is the profile name, "order_chF_", the channel id, "_" and the lower-cased type.
     * Example: profile "root", id 5 and type "Abc" give rootorder_chF_5_abc, the key
     * getOrderChannel and setCustomOrder also build.
     */
    public static boolean hasCustomOrder(Context c, Channel3 s) {
        return containsKey(c, getProfileCurrent(c) + "order_chF_" + s.id + "_" + s.getType().toLowerCase());
    }

    public static void setEventManualEnable(Context c, boolean enable) {
        putBoolean(c, "event_manual_enable", enable);
    }

    public static String getLocaleSystem(Context c) {
        return getString(c, "agelimit_system", ConfigPalette.getAgeLimitSystemDefault());
    }

    public static void setLocalEpgLang(Context c, String lang) {
        putString(c, "local_epg_lang", lang);
    }

    /**
     * Same gate as hasAction, with catch-up availability and the catch-up icon toggle.
     */
    public static boolean hasCatchup(Context c, Channel3 channel) {
        return channel != null && channel.isCatchupAvailable() && isShowCatchupIcon(c);
    }

    /**
     * Returns -1 while no aspect is stored; hasChannelAspect tests the key's presence instead.
     */
    public static int getChannelAspect(Context c, Channel3 channel) {
        return getInt(c, getAspectKey(channel), -1);
    }

    public static void setEventManualPass(Context c, String pass) {
        putString(c, "event_manual_pass", pass);
    }

    public static void setStartPartitions(Context context, int value) {
        putInt(context, "start_partitions", value);
    }

    public static int getEventManualRefresh(Context c) {
        return getInt(c, "event_manual_refresh", 0);
    }

    public static void setSourceId(Context c, int i) {
        putInt(c, "branding_manual_refresh", i);
    }

    public static void setRootColor(Context c, int n) {
        putInt(c, "profile_root_color", n);
    }

    /**
     * Reads banners_manual_url, written by setBannersManualUrl.
     */
    public static String getBannerMainUrl(Context c) {
        return getString(c, "banners_manual_url", "");
    }

    public static String getEventManualLogin(Context c) {
        return getString(c, "event_manual_login", "");
    }

    /**
     * Reads branding_manual_enable, which setEnabled writes; defaults to true.
     */
    public static boolean isBrandingManualEnable(Context c) {
        return getBoolean(c, "branding_manual_enable", true);
    }

    /**
     * Writes banners_manual_refresh, the key getBannersManualRefresh reads.
     */
    public static void setSourceTypeId(Context c, int i) {
        putInt(c, "banners_manual_refresh", i);
    }

    /**
     * Scans every stored preference and returns the numeric suffixes of show_act_ keys stored as
     * false. isMenuEntryEnabled treats absent keys as shown, so only explicit false entries are
     * listed. Example: show_act_42=false and show_act_7=true give [42]; the order follows the map
     * returned by getAll.
     */
    public static ArrayList<Integer> getShowActIds(Context c) {
        ArrayList<Integer> actIds = new ArrayList<>();
        String prefix = "show_act_";
        Map<String, ?> all = PreferenceManager.getDefaultSharedPreferences(c).getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            // The instanceof test skips show_act_ keys holding non-boolean values, and splitting
            // on the prefix leaves the id in element 1.
            if (key.startsWith(prefix) && entry.getValue() instanceof Boolean && !(Boolean) entry.getValue()) {
                actIds.add(Integer.valueOf(key.split(prefix)[1]));
            }
        }
        return actIds;
    }

    public static void setCheckConnectionGen(Context c, boolean is) {
        putBoolean(c, "checkconnection_gen", is);
    }

    /**
     * Stores the number as given; getEpgFutureMs multiplies it by 1000 on the way out.
     */
    public static void setEpgFuture(Context c, long depth) {
        putLong(c, depthEpgFutureKey, depth);
    }

    /**
     * The key has no profile prefix and no separator between id and type: id 12 with type "Abc"
     * reads show_ch_12abc.
     */
    public static boolean isChannelSetFlag(Context c, Channel3 s) {
        return getBoolean(c, "show_ch_" + s.id + s.getType().toLowerCase(), true);
    }

    public static void setNavigationRight(Context c, DpadLeftRightAction key) {
        putString(c, "navigation_right", key.getKey());
    }

    /**
     * Reads banners_manual_refresh, written by setSourceTypeId.
     */
    public static int getBannersManualRefresh(Context c) {
        return getInt(c, "banners_manual_refresh", 0);
    }

    /**
     * True when any of the four crop border values for the channel's type is nonzero; it reads
     * crop keys, not order_chF_ keys. Example: top 0, bottom 0, right 4, left 0 gives true.
     */
    public static boolean isOrderChannelMoved(Context c, Channel3 s) {
        return getChannelBordersTop(c, s).intValue() != 0 || getChannelBordersBottom(c, s).intValue() != 0
                || getChannelBordersRight(c, s).intValue() != 0 || getChannelBordersLeft(c, s).intValue() != 0;
    }

    public static void setDefPlayerReconnect(Context c, boolean is) {
        putBoolean(c, "def_player_reconnect", is);
    }

    public static String getAppMappingPass(Context c) {
        return getString(c, "app_mapping_pass", "");
    }

    public static String getBannersManualPass(Context c) {
        return getString(c, "banners_manual_pass", "");
    }

    public static void setParserFieldTiming(Context c, boolean is) {
        putBoolean(c, "parser_field_timing", is);
    }

    /**
     * Stores the number as given; getDepthEpgPeriod scales it by 1000.
     */
    public static void setDepthEpgPast(Context c, long depth) {
        putLong(c, depthEpgPastKey, depth);
    }

    /**
     * The stored text selects a branch in applyClockPosition; text matching no branch leaves the
     * clock's layout unchanged.
     */
    public static String getAngleExtendedClockOnPlayer(Context c) {
        return getString(c, "angle_extended_clock_on_player", ConfigPalette.getAngleExtendedClockOnPlayerDefault());
    }

    public static String getMappingUrl(Context c) {
        return getString(c, "app_mapping_url", "");
    }

    /**
     * Reads the profile-scoped show key setShowChannelFlag writes, with true as default. Example:
     * profile "root", id 5 and type "Abc" give root_show_ch_5_abc.
     */
    public static boolean isCropOrChannelFlag(Context c, Channel3 s) {
        return getBoolean(c, getProfileCurrent(c) + "_show_ch_" + s.id + "_" + s.getType().toLowerCase(), true);
    }

    public static void setParserFieldButget(Context c, boolean is) {
        putBoolean(c, "parser_field_butget", is);
    }

    public static void setChannelBordersLeft(Context context, Channel3 channel, int v) {
        putInt(context, getCropKey(channel) + "_left", v);
    }

    /**
     * Same scan as getShowActIds, for show_setting_act_ keys, which setShowSettingActValue writes
     * and isActSettingEnabled reads with a true default.
     */
    public static ArrayList<Integer> getShowSettingActIds(Context c) {
        ArrayList<Integer> actIds = new ArrayList<>();
        String prefix = "show_setting_act_";
        Map<String, ?> all = PreferenceManager.getDefaultSharedPreferences(c).getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(prefix) && entry.getValue() instanceof Boolean && !(Boolean) entry.getValue()) {
                actIds.add(Integer.valueOf(key.split(prefix)[1]));
            }
        }
        return actIds;
    }

    public static boolean isBannersManualEnable(Context c) {
        return getBoolean(c, "banners_manual_enable", true);
    }

    /**
     * Written as given; applyClockPosition recognises "top", "bottom", "right", "left", "center"
     * and the four corner names.
     */
    public static void setAngleExtendedClockOnPlayer(Context c, String clockPlayer) {
        putString(c, "angle_extended_clock_on_player", clockPlayer);
    }

    public static void setParserFieldGenre(Context c, boolean is) {
        putBoolean(c, "parser_field_genre", is);
    }

    public static Integer getChannelBordersBottom(Context context, Channel3 channel) {
        return getInt(context, getCropKey(channel) + "_bottom", 0);
    }

    /**
     * Collects every custom order stored for the current profile as text, whatever the channel;
     * the prefix matches the keys setCustomOrder builds. Example: an int 3 stored there becomes
     * "3".
     */
    public static ArrayList<String> getOrderChannelValues(Context c) {
        ArrayList<String> listOrderChannelvalues = new ArrayList<>();
        Map<String, ?> allValues = PreferenceManager.getDefaultSharedPreferences(c).getAll();
        for (Map.Entry<String, ?> entry : allValues.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(getProfileCurrent(c) + "order_chF_")) {
                listOrderChannelvalues.add("" + entry.getValue());
            }
        }
        return listOrderChannelvalues;
    }

    public static void setParserFieldAward(Context c, boolean is) {
        putBoolean(c, "parser_field_award", is);
    }

    public static void setBannersManualLogin(Context c, String login) {
        putString(c, "banners_manual_login", login);
    }

    public static void setChannelBordersRight(Context context, Channel3 channel, int v) {
        putInt(context, getCropKey(channel) + "_right", v);
    }

    /**
     * The key uses the channel name, so this reports only an engine stored for that exact name.
     */
    public static boolean hasChannelPlayer(Context c, Channel3 channel) {
        return containsKey(c, getPlayerKey(channel));
    }

    /**
     * Reads account_manual_url, written by setAccountManualUrl.
     */
    public static String getPrimaryUrl(Context c) {
        return getString(c, "account_manual_url", "");
    }

    /**
     * Built from the channel type, so all channels of one type share the agent; empty while unset.
     */
    public static String getChannelUserAgent(Context c, Channel3 channel) {
        return getString(c, getUserAgentKey(channel), "");
    }

    /**
     * Reads account_manual_refresh, which setDepth writes.
     */
    public static int getAccountManualRefresh(Context c) {
        return getInt(c, "account_manual_refresh", 0);
    }

    /**
     * A channel without its own engine inherits getDefaultPlayer's answer, which has passed the
     * AppConfig availability check; an engine stored per channel is returned without that check.
     */
    public static PlayerEngine getChannelPlayer(Context c, Channel3 p) {
        return PlayerEngine.byKey(getString(c, getPlayerKey(p), getDefaultPlayer(c).getKey()));
    }

    public static void setEventManualRefresh(Context c, int i) {
        putInt(c, "event_manual_refresh", i);
    }

    public static void setNavigationLeft(Context c, KeyAction key) {
        putString(c, "navigation_left", key.getKey());
    }

    public static void setContactsManualRefresh(Context c, int i) {
        putInt(c, "contacts_manual_refresh", i);
    }

    /**
     * Writes limits_manual_refresh, read by getLimitsManualRefresh.
     */
    public static void setSourceDepth(Context c, int i) {
        putInt(c, "limits_manual_refresh", i);
    }

    public static void setTimerReloadingTv(Context c, long result) {
        putLong(c, "timer_reloading_tv", result);
    }

    /**
     * getLastSyncMarker reads app_last_time_work_check back.
     */
    public static void setAppLastTimeWorkCheck(Context c, long n) {
        putLong(c, "app_last_time_work_check", n);
    }

    public static void setPlayLastChannel(Context c, boolean is) {
        putBoolean(c, "play_last_channel", is);
    }

    public static void setParserFieldLive(Context c, boolean is) {
        putBoolean(c, "parser_field_live", is);
    }

    /**
     * Tests the profile-scoped number key that setNumChannelValue writes; getCustomNumber returns
     * "-1" while this is false.
     */
    public static boolean hasCustomNumber(Context c, Channel3 s) {
        return containsKey(c, getProfileCurrent(c) + "_num_chF_" + s.id + "_" + s.getType().toLowerCase());
    }

    /**
     * Same gate as hasAction, with teletext and the teletext icon toggle.
     */
    public static boolean hasTeletext(Context c, Channel3 mCurrentChannel) {
        return mCurrentChannel != null && mCurrentChannel.hasTeletext() && isShowTeletextIcon(c);
    }

    public static void setPlayAlastArchive(Context c, int x) {
        putInt(c, "play_alast_archive", x);
    }

    /**
     * getSyncInterval reads app_last_time back.
     */
    public static void setAppLastTime(Context c, long n) {
        putLong(c, "app_last_time", n);
    }

    public static void setTimerStopStream(Context c, long result) {
        putLong(c, "timer_stop_stream", result);
    }

    /**
     * Built from the channel type only, so one user agent covers every channel of that type.
     */
    public static String getUserAgentKey(Channel3 channel) {
        return "useragent_" + channel.getType();
    }

    public static void setCrashReportTimeSentry(Context c, long time) {
        putLong(c, "crashreport_time_sentry", time);
    }

    /**
     * Defaults to false; setChangeAppFlag writes the same key.
     */
    public static boolean isChangeAppFlag(Context c, String typeid) {
        return getBoolean(c, "change_app_" + typeid, false);
    }

    public static void setContactsManualEnable(Context c, boolean enable) {
        putBoolean(c, "contacts_manual_enable", enable);
    }

    /**
     * Writes show_app_ for the typeid, the key isSubscribed reads before its root fallback.
     */
    public static void putValue(Context c, String typeid, boolean result) {
        putBoolean(c, "show_app_" + typeid, result);
    }

    /**
     * Reads show_row_ for the typeid, written by setShowRowValue; defaults to true.
     */
    public static boolean isItemEnabled(Context c, String typeid) {
        return getBoolean(c, "show_row_" + typeid, true);
    }

    public static boolean isShowAppRootFlag(Context c, String typeid) {
        return getBoolean(c, "show_app_root_" + typeid, true);
    }

    public static void setNavigationUp(Context c, ChannelAction key) {
        putString(c, "navigation_up", key.getKey());
    }

    public static boolean isChangeChFlag(Context c, String typeid) {
        return getBoolean(c, "change_ch_" + typeid, false);
    }

    public static void setWebBrowserHelperPage(Context c, String value) {
        putString(c, "webbrowser_helperpage", value);
    }

    /**
     * Reads show_ch_ plus the typeid, written by setShowChFlag; isChannelSetFlag builds keys in
     * the same namespace from id and type.
     */
    public static boolean isShowChFlag(Context c, String typeid) {
        return getBoolean(c, "show_ch_" + typeid, true);
    }

    /**
     * Returns the ids of label_act_ keys stored as true; setLabelActFlag removes the key instead
     * of storing false, so every such key it writes is true.
     */
    public static ArrayList<Integer> getChannelIds(Context c) {
        ArrayList<Integer> actIds = new ArrayList<>();
        String prefix = "label_act_";
        Map<String, ?> all = PreferenceManager.getDefaultSharedPreferences(c).getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(prefix) && entry.getValue() instanceof Boolean && (Boolean) entry.getValue()) {
                actIds.add(Integer.valueOf(key.split(prefix)[1]));
            }
        }
        return actIds;
    }

    /**
     * Keyed by the numeric code, 0 while unset; removePlayLastTime deletes the same key.
     */
    public static Long getPlayLastTime(Context c, long keyCode) {
        return getLong(c, "play_last_time_" + keyCode, 0L);
    }

    public static void setContactsManualLogin(Context c, String login) {
        putString(c, "contacts_manual_login", login);
    }

    /**
     * Same scan as getOrderChannelValues for the current profile's _num_chF_ keys, which
     * setNumChannelValue writes as text.
     */
    public static ArrayList<String> getNumChannelValues(Context c) {
        ArrayList<String> listvalues = new ArrayList<>();
        Map<String, ?> allValues = PreferenceManager.getDefaultSharedPreferences(c).getAll();
        for (Map.Entry<String, ?> entry : allValues.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(getProfileCurrent(c) + "_num_chF_")) {
                listvalues.add("" + entry.getValue());
            }
        }
        return listvalues;
    }

    public static void setPassword(Context c, String pass) {
        putString(c, "branding_manual_pass", pass);
    }

    /**
     * Writes branding_manual_enable, read by isBrandingManualEnable.
     */
    public static void setEnabled(Context c, boolean enable) {
        putBoolean(c, "branding_manual_enable", enable);
    }

    public static void setAccountManualUrl(Context c, String url) {
        putString(c, "account_manual_url", url);
    }

    public static void setChannelUserAgent(Context c, Channel3 channel, String userAgent) {
        putString(c, getUserAgentKey(channel), userAgent);
    }

    public static void setEnableAc3(Context c, boolean is) {
        putBoolean(c, "enable_ac3", is);
    }

    /**
     * Reads show_act_ for the code, written by setActVisibleFlag; absent keys count as enabled,
     * and getShowActIds lists the ones stored false.
     */
    public static boolean isMenuEntryEnabled(Context c, long keyCode) {
        return getBoolean(c, "show_act_" + keyCode, true);
    }

    /**
     * Falls back to isShowAppRootFlag for the same typeid, which itself defaults to true; a value
     * stored by putValue overrides both. Example: nothing stored under either key gives true.
     */
    public static boolean isSubscribed(Context c, String typeid) {
        return getBoolean(c, "show_app_" + typeid, isShowAppRootFlag(c, typeid));
    }

    public static void setVisActFlag(Context c, long keyCode, boolean result) {
        putBoolean(c, "vis_act_" + keyCode, result);
    }

    /**
     * The id must pass isEntryMarked, and the vis_setting_act_ flag is then read with that same
     * result as default, which is true at that point, so an unset flag allows the entry. Example:
     * a marked id after setVisSettingAct(c, id, false) gives false.
     */
    public static boolean isSettingActive(Context c, long keyCode) {
        int id = (int) keyCode;
        return isEntryMarked(c, id) && getBoolean(c, "vis_setting_act_" + keyCode, isEntryMarked(c, id));
    }

    /**
     * Returns the text "-1" while no custom number is stored; setNumChannelValue writes the
     * profile-scoped key.
     */
    public static String getCustomNumber(Context c, Channel3 s) {
        return getString(c, getProfileCurrent(c) + "_num_chF_" + s.id + "_" + s.getType().toLowerCase(), "-1");
    }

    public static void setNavigationDown(Context c, DpadUpDownMode key) {
        putString(c, "navigation_down", key.getKey());
    }

    /**
     * Reads show_setting_act_ for the code with true as default; setShowSettingActValue writes it.
     */
    public static boolean isActSettingEnabled(Context c, long keyCode) {
        return getBoolean(c, "show_setting_act_" + keyCode, true);
    }

    /**
     * Returns -1 while no custom order is stored; hasCustomOrder tests the key's presence.
     */
    public static int getOrderChannel(Context c, Channel3 s) {
        return getInt(c, getProfileCurrent(c) + "order_chF_" + s.id + "_" + s.getType().toLowerCase(), -1);
    }

    /**
     * Uses the channel name, unlike the type-based crop, aspect and user agent keys; a null
     * channel gives an empty key instead of throwing.
     */
    public static String getPlayerKey(Channel3 channel) {
        if (channel != null) {
            return "player_" + channel.getName();
        }
        return "";
    }

    public static String getBannersManualLogin(Context c) {
        return getString(c, "banners_manual_login", "");
    }

    public static String getAccountManualPass(Context c) {
        return getString(c, "account_manual_pass", "");
    }

    /**
     * Profile-scoped with true as default; setEnableChannel writes the same key.
     */
    public static boolean isChannelEnableFlag(Context c, Channel3 s) {
        return getBoolean(c, getProfileCurrent(c) + "_enable_ch_" + s.id + "_" + s.getType().toLowerCase(), true);
    }

    public static void setBannersManualEnable(Context c, boolean enable) {
        putBoolean(c, "banners_manual_enable", enable);
    }

    public static void setAccountManualPass(Context c, String pass) {
        putString(c, "account_manual_pass", pass);
    }

    public static void setShowChFlag(Context c, String typeid, boolean result) {
        putBoolean(c, "show_ch_" + typeid, result);
    }

    /**
     * Reads vis_act_ for the code, written by setVisActFlag; defaults to true.
     */
    public static boolean isEntryVisible(Context c, long keyCode) {
        return getBoolean(c, "vis_act_" + keyCode, true);
    }

    /**
     * Defaults to false, which matches setLabelActFlag removing the key for false.
     */
    public static boolean isActLabel(Context c, long keyCode) {
        return getBoolean(c, "label_act_" + keyCode, false);
    }

    /**
     * Resource id as decimal text, the same representation getDefaultRootIcon uses for the root
     * profile.
     */
    public static String getDefaultMasterIcon() {
        return String.valueOf(R.drawable.ic_settings_profile_master_1);
    }

    /**
     * Stores the number as given; getEpgEmptyMs multiplies by 1000.
     */
    public static void setEpgEmpty(Context c, long depth) {
        putLong(c, emptyEpgSecKey, depth);
    }

    public static boolean isAccountManualEnable(Context c) {
        return getBoolean(c, "account_manual_enable", true);
    }

    /**
     * Reads enable_act_ for the code, written by setEnableAct; defaults to true.
     */
    public static boolean isAllowed(Context c, long keyCode) {
        return getBoolean(c, "enable_act_" + keyCode, true);
    }

    public static String getAccountManualLogin(Context c) {
        return getString(c, "account_manual_login", "");
    }

    public static void setCustomOrder(Context c, Channel3 s, int order) {
        putInt(c, getProfileCurrent(c) + "order_chF_" + s.id + "_" + s.getType().toLowerCase(), order);
    }

    /**
     * Favourite counterpart of saveSubscriptions: builds the same three parallel lists, skipping
     * null channels, and stores them under the profile's _fav_channels keys. An empty input stores
     * three empty JSON arrays, so hasFavChannelsFlag becomes true even with no favourites.
     */
    public static void saveChannels(Context c, ArrayList<Channel3> channels) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> newsData = new ArrayList<>();
        ArrayList<String> numsData = new ArrayList<>();
        for (Channel3 channel : channels) {
            if (channel != null) {
                data.add(channel.getName());
                newsData.add(channel.getMrl());
                numsData.add(channel.getNumber());
            }
        }
        Gson gson = new Gson();
        putString(c, getProfileCurrent(c) + "_fav_channels", gson.toJson(data));
        putString(c, getProfileCurrent(c) + "_fav_channels_url", gson.toJson(newsData));
        putString(c, getProfileCurrent(c) + "_fav_channels_num", gson.toJson(numsData));
    }

    /**
     * isDebugEnabled reads debug_messages; once stored, the developer mode default no longer
     * applies.
     */
    public static void setDebugMessages(Context c, boolean enable) {
        putBoolean(c, "debug_messages", enable);
    }

    public static void setChangeAppFlag(Context c, String typeid, boolean result) {
        putBoolean(c, "change_app_" + typeid, result);
    }

    public static void setNumChannelValue(Context c, Channel3 s, String num) {
        putString(c, getProfileCurrent(c) + "_num_chF_" + s.id + "_" + s.getType().toLowerCase(), num);
    }

    /**
     * Writes account_manual_refresh, read by getAccountManualRefresh.
     */
    public static void setDepth(Context c, int i) {
        putInt(c, "account_manual_refresh", i);
    }

    public static void setTimerExitTv(Context c, long result) {
        putLong(c, "timer_exit_tv", result);
    }

    public static void setAccountManualLogin(Context c, String login) {
        putString(c, "account_manual_login", login);
    }

    /**
     * getSortIndex reads order_app_ for the same id and returns -1 while nothing is stored.
     */
    public static void savePosition(Context c, String id, int index) {
        putInt(c, "order_app_" + id, index);
    }

    public static void setTimerReloadingApp(Context c, long result) {
        putLong(c, "timer_reloading_app", result);
    }

    public static void setShowRowValue(Context c, String typeid, boolean result) {
        putBoolean(c, "show_row_" + typeid, result);
    }

    public static void setTimerExitApp(Context c, long result) {
        putLong(c, "timer_exit_app", result);
    }

    public static int getSortIndex(Context c, String id) {
        return getInt(c, "order_app_" + id, -1);
    }

    public static void setActVisibleFlag(Context c, long keyCode, boolean result) {
        putBoolean(c, "show_act_" + keyCode, result);
    }

    public static void setVisSettingAct(Context c, long keyCode, boolean result) {
        putBoolean(c, "vis_setting_act_" + keyCode, result);
    }

    /**
     * Reads pass_act_ for the code, written by setActPass; empty while unset.
     */
    public static String getCode(Context c, long keyCode) {
        return getString(c, "pass_act_" + keyCode, "");
    }

    /**
     * Profile-scoped and per channel id and lower-cased type, false by default. Example: profile
     * "root", id 5 and type "Abc" read root_encr_ch_5_abc.
     */
    public static boolean isEncrChannel(Context c, Channel3 mCurrentChannel) {
        String key2 = getProfileCurrent(c) + "_encr_ch_" + mCurrentChannel.id
                + "_" + mCurrentChannel.getType().toLowerCase();
        return getBoolean(c, key2, false);
    }

    /**
     * Same key layout as isEncrChannel with _pass_ch_; empty while no pass is stored.
     */
    public static String getPassChannel(Context c, Channel3 mCurrentChannel) {
        String key2 = getProfileCurrent(c) + "_pass_ch_" + mCurrentChannel.id
                + "_" + mCurrentChannel.getType().toLowerCase();
        return getString(c, key2, "");
    }

    public static void setShowChannelFlag(Context c, Channel3 ch, boolean isShow) {
        putBoolean(c, getProfileCurrent(c) + "_show_ch_" + ch.id + "_" + ch.getType().toLowerCase(), isShow);
    }

    public static void setPassChannel(Context c, Channel3 mCurrentChannel, String pass) {
        String key2 = getProfileCurrent(c) + "_pass_ch_" + mCurrentChannel.id
                + "_" + mCurrentChannel.getType().toLowerCase();
        putString(c, key2, pass);
    }

    /**
     * Built from the channel type only, so crop borders apply to every channel of that type.
     */
    public static String getCropKey(Channel3 channel) {
        return "crop_" + channel.getType();
    }

    public static void setChangeChFlag(Context c, String typeid, boolean result) {
        putBoolean(c, "change_ch_" + typeid, result);
    }

    /**
     * Maps the five timer type codes to their timer getters; any other code returns 0.
     * setTimerEnd, getTimerText and setActionKeyByType dispatch on the same five codes, so a new
     * timer type needs a branch in all four.
     */
    public static Long getTimerEnd(Context context, int type) {
        Long time = 0L;
        if (type == 10285) {
            time = getTimerReloadingApp(context);
        } else if (type == 10286) {
            time = getTimerReloadingTv(context);
        } else if (type == 10287) {
            time = getTimerStopStream(context);
        } else if (type == 10288) {
            time = getTimerExitApp(context);
        } else if (type == 10289) {
            time = getTimerExitTv(context);
        }
        return time;
    }

    public static void setChannelBordersBottom(Context context, Channel3 channel, int v) {
        putInt(context, getCropKey(channel) + "_bottom", v);
    }

    public static void setShowSettingActValue(Context c, long keyCode, boolean result) {
        putBoolean(c, "show_setting_act_" + keyCode, result);
    }

    /**
     * Compares against the already scaled past depth, so tsCustomConfig must use the same unit.
     * Example: a stored depth of 86400 becomes 86,400,000, and with tsCustomConfig 100,000,000 the
     * larger 100,000,000 is returned.
     */
    public static long getMaxEpgPast(Context context, long tsCustomConfig) {
        return Math.max(getDepthEpgPeriod(context), tsCustomConfig);
    }

    public static boolean hasChannelUserAgent(Context c, Channel3 channel) {
        return containsKey(c, getUserAgentKey(channel));
    }

    /**
     * The key combines the date text and the channel name, so a chosen track is kept per channel
     * and per date.
     */
    public static boolean hasAudioTrack(Context c, Channel3 channel, String epgFormatDate) {
        return containsKey(c, getAudioTrackKey(channel, epgFormatDate));
    }

    public static void setAccountManualEnable(Context c, boolean enable) {
        putBoolean(c, "account_manual_enable", enable);
    }

    /**
     * Stores only true; false removes the key, so getChannelIds never meets a false entry from
     * here and isActLabel's false default covers the removed case.
     */
    public static void setLabelActFlag(Context c, long keyCode, boolean result) {
        if (result) {
            putBoolean(c, "label_act_" + keyCode, result);
        } else {
            removeKey(c, "label_act_" + keyCode);
        }
    }

    /**
     * Writes three profile-scoped keys read by getTypeIdLastChannels, getSearchQuery and
     * getFilterValue; only the type id key decides isFilterEnabled.
     */
    public static void setPlaylistFilter(Context c, int typeId, String typeName, String typeSub) {
        putInt(c, getProfileCurrent(c) + "_typeid_last_channels", typeId);
        putString(c, getProfileCurrent(c) + "_typename_last_channels", typeName);
        putString(c, getProfileCurrent(c) + "_typesub_last_channels", typeSub);
    }

    /**
     * A null context gives false; keys are looked up in the default preferences file that every
     * method in this class uses.
     */
    public static boolean containsKey(Context context, String prefName) {
        if (context != null && context.getPackageName() != null && PreferenceManager.getDefaultSharedPreferences(context) != null) {
            return PreferenceManager.getDefaultSharedPreferences(context).contains(prefName);
        }
        return false;
    }

    public static void setActPass(Context c, long keyCode, String pass) {
        putString(c, "pass_act_" + keyCode, pass);
    }

    public static void setEncrChannel(Context c, Channel3 mCurrentChannel, boolean value) {
        String key2 = getProfileCurrent(c) + "_encr_ch_" + mCurrentChannel.id
                + "_" + mCurrentChannel.getType().toLowerCase();
        putBoolean(c, key2, value);
    }

    public static String getAspectKey(Channel3 channel) {
        return "aspect_" + channel.getType();
    }

    /**
     * Same code-to-key dispatch as getTimerEnd, written as a chain of conditionals; an unknown
     * code gives an empty string.
     */
    public static String getTimerText(Context context, int type) {
        return type == 10285 ? getExtactTimeReloadingApp(context)
                : type == 10286 ? getExtacttimeReloadingTvValue(context)
                : type == 10287 ? getExtacttimeStopStream(context)
                : type == 10288 ? getExtacttimeExitApp(context)
                : type == 10289 ? getExtacttimeExitTvValue(context) : "";
    }

    public static boolean hasChannelAspect(Context c, Channel3 channel) {
        return containsKey(c, getAspectKey(channel));
    }

    public static void setChannelAspect(Context c, Channel3 channel, int aspect) {
        putInt(c, getAspectKey(channel), aspect);
    }

    public static void setPlayLastTime(Context c, long keyCode, long value) {
        putLong(c, "play_last_time_" + keyCode, value);
    }

    public static void removePlayLastTime(Context c, long keyCode) {
        removeKey(c, "play_last_time_" + keyCode);
    }

    /**
     * Stores the enum's key, commits it and then raises needRefreshUi; getMenuTransparency
     * converts it back.
     */
    public static void setMenuTransparency(Context c, MenuTransparency mode) {
        putString(c, "menu_transparent", mode.getKey());
        needRefreshUi();
    }

    // Removes the five timer keys in order; stops at the first one that could not be removed.
    public static boolean removeAllTimers(Context c) {
        return removeKey(c, "timer_reloading_app") && removeKey(c, "timer_reloading_tv")
                && removeKey(c, "timer_exit_app") && removeKey(c, "timer_exit_tv")
                && removeKey(c, "timer_stop_stream");
    }

    public static void setBlackScreen(Context c, float is) {
        putFloat(c, "blackscreen", is);
    }

    /**
     * Unboxes the Integer before storing, so getHttpTimeout always reads an int.
     */
    public static void setHttpTimeout(Context c, Integer timeout) {
        putInt(c, "http_timeout", timeout.intValue());
    }

    public static void setDefaultPlayer(Context c, PlayerEngine engine) {
        putString(c, "def_player", engine.getKey());
    }

    /**
     * Stores under the name-based player key; getChannelPlayer reads it with getDefaultPlayer as
     * fallback.
     */
    public static void setChannelPlayer(Context c, Channel3 p, PlayerEngine engine) {
        putString(c, getPlayerKey(p), engine.getKey());
    }

    /**
     * The put helpers share this guard: a null context, or one without a package name, makes the
     * write a silent no-op. commit writes synchronously on the calling thread, and its success
     * result is dropped.
     */
    public static void putBoolean(Context c, String key, boolean val) {
        if (c != null && c.getPackageName() != null && PreferenceManager.getDefaultSharedPreferences(c) != null) {
            PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(key, val).commit();
        }
    }

    /**
     * Uses AspectMode.getAspecKey(), the key getDefaultAspect passes back to
     * AspectMode.getInstance.
     */
    public static void setDefaultAspectMode(Context c, AspectMode mode) {
        putString(c, "default_aspectmode", mode.getAspecKey());
    }

    /**
     * Writes the time and the id as two commits; getCrashReportLabel shows both, and
     * getLastLogSendTime reads the time alone.
     */
    public static void setCrashReport(Context c, long crashreport, String crashreportID) {
        putLong(c, "crashreport", crashreport);
        putString(c, "crashreport_id", crashreportID);
    }

    /**
     * The boxed Long is unboxed for the editor call.
     */
    public static void putLong(Context c, String key, Long value) {
        if (c != null && c.getPackageName() != null && PreferenceManager.getDefaultSharedPreferences(c) != null) {
            PreferenceManager.getDefaultSharedPreferences(c).edit().putLong(key, value).commit();
        }
    }

    public static boolean isShowApp(Context c) {
        return getBoolean(c, "show_app", ConfigPalette.getShowAppDefault());
    }

    public static void putString(Context c, String key, String value) {
        if (c != null && c.getPackageName() != null && PreferenceManager.getDefaultSharedPreferences(c) != null) {
            PreferenceManager.getDefaultSharedPreferences(c).edit().putString(key, value).commit();
        }
    }

    public static void setShowApp(Context c, boolean is) {
        putBoolean(c, "show_app", is);
    }

    /**
     * Example: date "d" and channel "News" give audiotrack_d_News. A null channel or null date
     * yields an empty key instead of throwing.
     */
    public static String getAudioTrackKey(Channel3 value, String epgFormatDate) {
        if (value != null && epgFormatDate != null) {
            return "audiotrack_".concat(epgFormatDate).concat("_").concat(value.getName());
        }
        return "";
    }

    public static void putInt(Context c, String key, int value) {
        if (c != null && c.getPackageName() != null && PreferenceManager.getDefaultSharedPreferences(c) != null) {
            PreferenceManager.getDefaultSharedPreferences(c).edit().putInt(key, value).commit();
        }
    }

    /**
     * Returns -1 while no track is stored for that channel and date.
     */
    public static int getAudioTrack(Context c, Channel3 value, String epgFormatDate) {
        return getInt(c, getAudioTrackKey(value, epgFormatDate), -1);
    }

    public static void setAudioTrack(Context c, Channel3 value, String epgFormatDate, int track) {
        putInt(c, getAudioTrackKey(value, epgFormatDate), track);
    }

    public static void putFloat(Context c, String key, float value) {
        if (c != null && c.getPackageName() != null && PreferenceManager.getDefaultSharedPreferences(c) != null) {
            PreferenceManager.getDefaultSharedPreferences(c).edit().putFloat(key, value).commit();
        }
    }

    // Places the player clock view according to the configured corner or side.
    public static void applyClockPosition(Context c, TextView view) {
        // The cast requires the view's layout params to be RelativeLayout.LayoutParams; any other
        // kind throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Each branch sets all four parent-alignment rules, passing 0 (the library's false) for
        // the ones it does not use, so rules left over from an earlier position are cleared.
        switch (getAngleExtendedClockOnPlayer(c)) {
            // The top and bottom branches share width, height, gravity and margins and differ only
            // in which alignment rule is on.
            case "top":
                layoutParams.addRule(10, -1);
                layoutParams.addRule(12, 0);
                layoutParams.addRule(11, 0);
                layoutParams.addRule(9, 0);
                layoutParams.width = -1;
                layoutParams.height = -2;
                view.setGravity(17);
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = 0;
                break;
            case "bottom":
                layoutParams.addRule(10, 0);
                layoutParams.addRule(12, -1);
                layoutParams.addRule(11, 0);
                layoutParams.addRule(9, 0);
                layoutParams.width = -1;
                layoutParams.height = -2;
                view.setGravity(17);
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = 0;
                break;
            // Side positions give the aligned side a margin from custom_title_time_margin_rigth
            // and reset the opposite margin to 0.
            case "right":
                layoutParams.addRule(10, 0);
                layoutParams.addRule(12, 0);
                layoutParams.addRule(11, -1);
                layoutParams.addRule(9, 0);
                layoutParams.width = -2;
                layoutParams.height = -1;
                view.setGravity(17);
                layoutParams.rightMargin = c.getResources()
                        .getDimensionPixelOffset(R.dimen.custom_title_time_margin_rigth);
                layoutParams.leftMargin = 0;
                break;
            case "left":
                layoutParams.addRule(10, 0);
                layoutParams.addRule(12, 0);
                layoutParams.addRule(11, 0);
                layoutParams.addRule(9, -1);
                layoutParams.width = -2;
                layoutParams.height = -1;
                view.setGravity(17);
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = c.getResources()
                        .getDimensionPixelOffset(R.dimen.custom_title_time_margin_rigth);
                break;
            // Center turns all four alignment rules on at once.
            case "center":
                layoutParams.addRule(10, -1);
                layoutParams.addRule(12, -1);
                layoutParams.addRule(11, -1);
                layoutParams.addRule(9, -1);
                layoutParams.height = -1;
                layoutParams.width = -1;
                view.setGravity(17);
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = 0;
                break;
            // The top right margin adds card_base_internal_padding to the usual margin; the other
            // corners use the single dimension.
            case "topright":
                layoutParams.addRule(10, -1);
                layoutParams.addRule(12, 0);
                layoutParams.addRule(11, -1);
                layoutParams.addRule(9, 0);
                layoutParams.height = -2;
                layoutParams.width = -2;
                view.setGravity(8388661);
                layoutParams.rightMargin = c.getResources()
                        .getDimensionPixelOffset(R.dimen.custom_title_time_margin_rigth)
                        + c.getResources().getDimensionPixelOffset(R.dimen.card_base_internal_padding);
                layoutParams.leftMargin = 0;
                break;
            case "topleft":
                layoutParams.addRule(10, -1);
                layoutParams.addRule(12, 0);
                layoutParams.addRule(11, 0);
                layoutParams.addRule(9, -1);
                layoutParams.height = -2;
                layoutParams.width = -2;
                view.setGravity(8388659);
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = c.getResources()
                        .getDimensionPixelOffset(R.dimen.custom_title_time_margin_rigth);
                break;
            case "bottomright":
                layoutParams.addRule(10, 0);
                layoutParams.addRule(12, -1);
                layoutParams.addRule(11, -1);
                layoutParams.addRule(9, 0);
                layoutParams.height = -2;
                layoutParams.width = -2;
                view.setGravity(8388693);
                layoutParams.rightMargin = c.getResources()
                        .getDimensionPixelOffset(R.dimen.custom_title_time_margin_rigth);
                layoutParams.leftMargin = 0;
                break;
            case "bottomleft":
                layoutParams.addRule(10, 0);
                layoutParams.addRule(12, -1);
                layoutParams.addRule(11, 0);
                layoutParams.addRule(9, -1);
                layoutParams.height = -2;
                layoutParams.width = -2;
                view.setGravity(8388691);
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = c.getResources()
                        .getDimensionPixelOffset(R.dimen.custom_title_time_margin_rigth);
                break;
            // Text matching no branch leaves the params as they were, though they are still
            // reapplied below.
            default:
                break;
        }
        // Setting the params back makes the view lay out again, so the changes made to the object
        // in place take effect.
        view.setLayoutParams(layoutParams);
    }

    /**
     * Removes every key that begins with prefix, each removal committed separately. Example:
     * clearKey(c, "play_last_time_") removes every value setPlayLastTime stored.
     */
    public static void clearKey(Context c, String prefix) {
        Map<String, ?> allValues = PreferenceManager.getDefaultSharedPreferences(c).getAll();
        for (Map.Entry<String, ?> entry : allValues.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(prefix)) {
                removeKey(c, key);
            }
        }
    }

    public static void setEnableAct(Context c, long keyCode, boolean result) {
        putBoolean(c, "enable_act_" + keyCode, result);
    }

    /**
     * Same profile, id and type key layout as isChannelEnableFlag, which reads it back.
     */
    public static void setEnableChannel(Context c, Channel3 mCurrentChannel, boolean value) {
        String key2 = getProfileCurrent(c) + "_enable_ch_" + mCurrentChannel.id + "_" + mCurrentChannel
                .getType().toLowerCase();
        putBoolean(c, key2, value);
    }

    /**
     * Calls isActionEnabledWithFlags with withBlockingFlags false, so every AppConfig availability
     * check applies; isSettingActive builds on it.
     */
    public static boolean isEntryMarked(Context c, int event) {
        return isActionEnabledWithFlags(c, false, event);
    }

    // Decides whether an action/partition id is available; withBlockingFlags bypasses most feature checks.
    // Ids not handled below are allowed, except 499.
    public static boolean isActionEnabledWithFlags(Context c, boolean withBlockingFlags, int event) {
        // result starts false and becomes true only after the labelled allowed block is left, so
        // each return result inside means denied.
        boolean result = false;
        if (event != 499) {
            // break allowed jumps straight to result = true. Ids 507, 560, 100000, 100018, 556 and
            // 557 are checked in the else branches at the bottom, each allowed when
            // withBlockingFlags is true or its AppConfig flag is set.
            allowed: {
                if (event != 507) {
                    if (event != 560) {
                        if (event != 100000) {
                            if (event != 100018) {
                                // Ignores withBlockingFlags: the answer is only the channels
                                // partition toggle.
                                if (event == 100021) {
                                    return isShowPartitionChannels(c);
                                }
                                if (event != 556) {
                                    if (event != 557) {
                                        flag409: {
                                            // Ids 410 and 100015 leave this switch for the 410
                                            // check that follows it; the default branch's nested
                                            // switches handle the remaining ranges.
                                            flag410: switch (event) {
                                                case 403:
                                                    // The supported check always applies, and
                                                    // withBlockingFlags bypasses only the extended and
                                                    // availability checks; && binds tighter than ||,
                                                    // which groups those two together.
                                                    if (AppConfig.isAction403Supported() && (withBlockingFlags || AppConfig.isExtendedActionsAvailable() && AppConfig.isAction403Available())) {
                                                        break allowed;
                                                    }
                                                    return result;
                                                case 404:
                                                    if (AppConfig.isAction404Supported() && (withBlockingFlags || AppConfig.isExtendedActionsAvailable() && AppConfig.isAction404Available())) {
                                                        break allowed;
                                                    }
                                                    return result;
                                                case 405:
                                                    // withBlockingFlags bypasses only the
                                                    // extended-actions check: with the flag true but
                                                    // both 405 availability flags false, the id is still
                                                    // denied.
                                                    if (!withBlockingFlags && !AppConfig.isExtendedActionsAvailable() || !AppConfig.isAction405Available() && !AppConfig.isAction405AltAvailable()) {
                                                        return result;
                                                    }
                                                    break allowed;
                                                case 406:
                                                    // Unlike 403 to 405, a true withBlockingFlags allows
                                                    // this id outright.
                                                    if (!withBlockingFlags && (!AppConfig.isExtendedActionsAvailable() || !AppConfig.isAction406Available())) {
                                                        return result;
                                                    }
                                                    break allowed;
                                                case 407:
                                                    if (!withBlockingFlags && (!AppConfig.isExtendedActionsAvailable() || !AppConfig.isAction407Available())) {
                                                        return result;
                                                    }
                                                    break allowed;
                                                case 408:
                                                    if (!withBlockingFlags && (!AppConfig.isExtendedActionsAvailable() || !AppConfig.isAction408Available())) {
                                                        return result;
                                                    }
                                                    break allowed;
                                                case 409:
                                                    // Joins 100006 at the 409 availability check placed
                                                    // after the flag409 block.
                                                    break flag409;
                                                case 410:
                                                    // A plain break here exits the flag410 switch and
                                                    // reaches the 410 check shared with 100015.
                                                    break;
                                                case 411:
                                                    if (!withBlockingFlags && (!AppConfig.isExtendedActionsAvailable() || !AppConfig.isAction411Available())) {
                                                        return result;
                                                    }
                                                    break allowed;
                                                default:
                                                    // Nested switches continue the lookup; a plain break
                                                    // in any of them passes through the outer breaks to
                                                    // break allowed.
                                                    switch (event) {
                                                        case 551:
                                                            if (!withBlockingFlags && !AppConfig.isAction551Available()) {
                                                                return result;
                                                            }
                                                            break;
                                                        case 552:
                                                            if (!withBlockingFlags && !AppConfig.isAction552Available()) {
                                                                return result;
                                                            }
                                                            break;
                                                        case 553:
                                                            if (!withBlockingFlags && !AppConfig.isAction553Available()) {
                                                                return result;
                                                            }
                                                            break;
                                                        default:
                                                            switch (event) {
                                                                case 100004:
                                                                    if (!withBlockingFlags && !AppConfig.isAction100004Available()) {
                                                                        return result;
                                                                    }
                                                                    break;
                                                                case 100005:
                                                                    if (!withBlockingFlags && !AppConfig.isAction100005Available()) {
                                                                        return result;
                                                                    }
                                                                    break;
                                                                case 100006:
                                                                    break flag409;
                                                                case 100007:
                                                                    if (!withBlockingFlags && !AppConfig.isAction100007Available()) {
                                                                        return result;
                                                                    }
                                                                    break;
                                                                case 100008:
                                                                    if (!withBlockingFlags && !AppConfig.isAction100008Available()) {
                                                                        return result;
                                                                    }
                                                                    break;
                                                                case 100009:
                                                                    if (!withBlockingFlags && !AppConfig.isAction100009Available()) {
                                                                        return result;
                                                                    }
                                                                    break;
                                                                case 100010:
                                                                    if (!withBlockingFlags && !AppConfig.isAction100010Available()) {
                                                                        return result;
                                                                    }
                                                                    break;
                                                                case 100011:
                                                                    // 100011 is gated by the 408 availability flag and
                                                                    // 100012 by the 406 one, not by flags named after
                                                                    // their own ids.
                                                                    if (!withBlockingFlags && !AppConfig.isAction408Available()) {
                                                                        return result;
                                                                    }
                                                                    break;
                                                                case 100012:
                                                                    if (!withBlockingFlags && !AppConfig.isAction406Available()) {
                                                                        return result;
                                                                    }
                                                                    break;
                                                                case 100013:
                                                                    if (!withBlockingFlags && !AppConfig.isAction100013Available()) {
                                                                        return result;
                                                                    }
                                                                    break;
                                                                case 100014:
                                                                    if (!withBlockingFlags && !AppConfig.isAction100014Available()) {
                                                                        return result;
                                                                    }
                                                                    break;
                                                                case 100015:
                                                                    // Leaves the flag410 switch, so 100015 is gated
                                                                    // exactly like 410.
                                                                    break flag410;
                                                                case 100016:
                                                                    if (!withBlockingFlags && !AppConfig.isAction100016Available()) {
                                                                        return result;
                                                                    }
                                                                    break;
                                                                default:
                                                                    switch (event) {
                                                                        // Most ids in this switch and the next ignore
                                                                        // withBlockingFlags and answer from preferences or
                                                                        // AppConfig; 100037 is the one that still honours
                                                                        // it.
                                                                        case 100023:
                                                                            return isShowGroupHide(c);
                                                                        case 100024:
                                                                            // A partition id needs both AppConfig's partition
                                                                            // support and the user's toggle for that partition.
                                                                            if (AppConfig.hasAppsPartition() && isShowPartitionApps(c)) {
                                                                                break;
                                                                            }
                                                                            return result;
                                                                        case 100025:
                                                                            if (AppConfig.hasPagesPartition() && isShowPartitionPages(c)) {
                                                                                break;
                                                                            }
                                                                            return result;
                                                                        case 100026:
                                                                            if (AppConfig.hasMoviesPartition() && isShowPartitionMovies(c)) {
                                                                                break;
                                                                            }
                                                                            return result;
                                                                        case 100027:
                                                                            if (AppConfig.hasSettingsPartition() && isShowPartitionSettings(c)) {
                                                                                break;
                                                                            }
                                                                            return result;
                                                                        default:
                                                                            switch (event) {
                                                                                case 100029:
                                                                                    if (AppConfig.hasBrowserPartition() && isShowPartitionBrowser(c)) {
                                                                                        break;
                                                                                    }
                                                                                    return result;
                                                                                case 100030:
                                                                                    if (AppConfig.hasWizardPartition() && isShowPartitionWizard(c)) {
                                                                                        break;
                                                                                    }
                                                                                    return result;
                                                                                case 100031:
                                                                                    // The helper partition additionally requires the
                                                                                    // browser partition to be supported.
                                                                                    if (AppConfig.hasHelperPartition() && AppConfig.hasBrowserPartition() && isShowPartitionHelperFlag(c)) {
                                                                                        break;
                                                                                    }
                                                                                    return result;
                                                                                case 100032:
                                                                                    if (AppConfig.hasCollectionsPartition() && isShowPartitionCollections(c)) {
                                                                                        break;
                                                                                    }
                                                                                    return result;
                                                                                case 100033:
                                                                                    // Denied while DeviceInfo reports the device as
                                                                                    // locked, even when AppConfig allows the action.
                                                                                    if (AppConfig.isAction100033Available() && !DeviceInfo.isLocked(c)) {
                                                                                        break;
                                                                                    }
                                                                                    return result;
                                                                                case 100034:
                                                                                    return AppConfig.isAction100034Available();
                                                                                case 100035:
                                                                                    return AppConfig.isAction100035Available();
                                                                                case 100036:
                                                                                    return AppConfig.isAction100036Available();
                                                                                case 100037:
                                                                                    if (!withBlockingFlags && !AppConfig.isAction100037Available()) {
                                                                                        return result;
                                                                                    }
                                                                                    break;
                                                                                case 100038:
                                                                                    return AppConfig.isAction100038Available();
                                                                                default:
                                                                                    break;
                                                                            }
                                                                            break;
                                                                    }
                                                                    break;
                                                            }
                                                            break;
                                                    }
                                                    break allowed;
                                            }
                                            // Reached only by 410 and 100015.
                                            if (!withBlockingFlags && !AppConfig.isAction410Available()) {
                                                return result;
                                            }
                                            break allowed;
                                        }
                                        // Reached only by 409 and 100006; passing it falls out of
                                        // the nested ifs to result = true.
                                        if (!withBlockingFlags && !AppConfig.isAction409Available()) {
                                            return result;
                                        }
                                    } else if (!withBlockingFlags && !AppConfig.isAction557Available()) {
                                        return result;
                                    }
                                } else if (!withBlockingFlags && !AppConfig.isAction556Available()) {
                                    return result;
                                }
                            } else if (!withBlockingFlags && !AppConfig.isAction100018Available()) {
                                return result;
                            }
                        } else if (!withBlockingFlags && !AppConfig.isAction100000Available()) {
                            return result;
                        }
                    } else if (!withBlockingFlags && !AppConfig.isAction560Available()) {
                        return result;
                    }
                } else if (!withBlockingFlags && !AppConfig.isAction507Available()) {
                    return result;
                }
            }
            // Reached by break allowed or by passing one of the single-id checks at the bottom.
            result = true;
        }
        return result;
    }

    /**
     * Stores the timer text for one of the five type codes getTimerText reads; any other code
     * writes nothing.
     */
    public static void setActionKeyByType(Context context, int type, String key) {
        if (type == 10285) {
            setExtactTimeReloadingApp(context, key);
        } else if (type == 10286) {
            setExtacttimeReloadingTvValue(context, key);
        } else if (type == 10287) {
            setExtacttimeStopStream(context, key);
        } else if (type == 10288) {
            setExtacttimeExitApp(context, key);
        } else if (type == 10289) {
            setExtacttimeExitTvValue(context, key);
        }
    }

    /**
     * Counterpart of getTimerEnd; an unknown code is ignored rather than stored.
     */
    public static void setTimerEnd(Context context, int type, long time) {
        if (type == 10285) {
            setTimerReloadingApp(context, time);
        } else if (type == 10286) {
            setTimerReloadingTv(context, time);
        } else if (type == 10287) {
            setTimerStopStream(context, time);
        } else if (type == 10288) {
            setTimerExitApp(context, time);
        } else if (type == 10289) {
            setTimerExitTv(context, time);
        }
    }

    /**
     * A null context returns def instead of throwing. getInt and getFloat catch read errors and
     * return def; this one lets them propagate.
     */
    public static boolean getBoolean(Context ctx, String key, boolean def) {
        if (ctx != null && ctx.getPackageName() != null && PreferenceManager.getDefaultSharedPreferences(ctx) != null) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(key, def);
        }
        return def;
    }

    /**
     * def is a boxed Long and is unboxed for the SharedPreferences call.
     */
    public static Long getLong(Context c, String key, Long def) {
        if (c != null && c.getPackageName() != null && PreferenceManager.getDefaultSharedPreferences(c) != null) {
            return PreferenceManager.getDefaultSharedPreferences(c).getLong(key, def);
        }
        return def;
    }

    /**
     * def may be null, as in the list getters, and is returned unchanged when the key is absent.
     */
    public static String getString(Context ctx, String key, String def) {
        if (ctx != null && ctx.getPackageName() != null && PreferenceManager.getDefaultSharedPreferences(ctx) != null) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, def);
        }
        return def;
    }

    /**
     * A read that throws, such as a key stored with another type, gives def instead of
     * propagating.
     */
    public static int getInt(Context c, String key, int def) {
        if (c != null && c.getPackageName() != null && PreferenceManager.getDefaultSharedPreferences(c) != null) {
            SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(c);
            try {
                return myPrefs.getInt(key, def);
            } catch (Exception e) {
                return def;
            }
        } else {
            return def;
        }
    }

    /**
     * Same guard and catch as getInt, for float values such as blackscreen.
     */
    public static float getFloat(Context c, String key, float def) {
        if (c != null && c.getPackageName() != null && PreferenceManager.getDefaultSharedPreferences(c) != null) {
            SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(c);
            try {
                return myPrefs.getFloat(key, def);
            } catch (Exception e) {
                return def;
            }
        } else {
            return def;
        }
    }

    /**
     * Returns commit's result: true once the removal is written, false for a null context, a
     * failed commit or a thrown exception, which is printed. The && chains in removeCropBorders
     * and removeAllTimers depend on this value.
     */
    public static boolean removeKey(Context c, String key) {
        try {
            if (c != null && c.getPackageName() != null && PreferenceManager.getDefaultSharedPreferences(c) != null) {
                return PreferenceManager.getDefaultSharedPreferences(c).edit().remove(key).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * setServerUrl writes server_url; empty while unset.
     */
    public static String getServerUrl(Context c) {
        return getString(c, "server_url", "");
    }

    public static void setServerUrl(Context c, String url) {
        putString(c, "server_url", url);
    }

    public static String getPremiumKey(Context c) {
        return getString(c, "premium_key", "");
    }

    public static boolean isPlayerScreenshot(Context c) {
        return getBoolean(c, "player_screenshot", false);
    }

    public static void setPlayerScreenshot(Context c, boolean is) {
        putBoolean(c, "player_screenshot", is);
    }

    // The past depth is set by hand when its priority is "byperiod".
    public static boolean isDepthEpgPeriodManual(Context c) {
        return getDepthEpgPastPriority(c).equals("byperiod");
    }

    // The future depth follows its priority unless that priority is "byepg".
    public static boolean isDepthEpgFuturePriority(Context c) {
        return !getDepthEpgFuturePriority(c).equals("byepg");
    }

    // A playlist filter is active once a list type was saved for the current profile.
    public static boolean isFilterEnabled(Context c) {
        return containsKey(c, getProfileCurrent(c) + "_typeid_last_channels");
    }

    public static boolean isGroupsCollapsed(Context c) {
        return getBoolean(c, "groups_collapsed", false);
    }

    /**
     * Defaults to true; setInternalEnabled writes the same key.
     */
    public static boolean isInternalEnabled(Context c) {
        return getBoolean(c, "internal_enabled", true);
    }

    public static void setInternalEnabled(Context c, boolean is) {
        putBoolean(c, "internal_enabled", is);
    }

    /**
     * Defaults to false; setLoaderFinished writes the same key.
     */
    public static boolean isLoaderFinished(Context c) {
        return getBoolean(c, "loader_finished", false);
    }

    public static void setLoaderFinished(Context c, boolean is) {
        putBoolean(c, "loader_finished", is);
    }

    public static boolean isVisualIdShown(Context c) {
        return getBoolean(c, "show_visual_id", false);
    }

    /**
     * Literal true default; no setter for show_channel_number appears in this class.
     */
    public static boolean showChannelNumber(Context c) {
        return getBoolean(c, "show_channel_number", true);
    }

    public static void setKeycodeDebugEnabled(Context c, boolean is) {
        putBoolean(c, "keycode_debug", is);
    }

    public static void setLoaded(Context c, boolean is) {
        putBoolean(c, "loaded", is);
    }
}
