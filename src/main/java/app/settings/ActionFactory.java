package app.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.leanback.widget.GuidedAction;

import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * A setting by its action id, out of the screen that owns it: the action to list it (hidden settings, main-screen
 * shortcuts), its guidance texts and the screen to change it.
 */
public class ActionFactory {

    // { action id, owner screen, title, description (0: none), icon }. The owner is the id of the section or of the
    // action that opens the screen holding the setting; a section is its own owner.
    public static final int[][] SETTINGS = {
            {100000, 100000, R.string.setting_base_title, R.string.setting_base_title_description, R.drawable.ic_settings_base},
            {100010, 100010, R.string.setting_interface_title, R.string.setting_interface_title_description, R.drawable.ic_settings_interface},
            {100011, 100011, R.string.setting_player_title, R.string.setting_player_title_description, R.drawable.ic_settings_player},
            {100012, 100012, R.string.setting_navigation_title, R.string.setting_navigation_title_description, R.drawable.ic_settings_navigation},
            {100013, 100013, R.string.setting_region_title, R.string.setting_region_title_description, R.drawable.ic_settings_region},
            {100016, 100016, R.string.setting_data_title, R.string.setting_data_title_description, R.drawable.ic_settings_data},
            {100014, 100014, R.string.setting_debug_title, R.string.setting_debug_title_description, R.drawable.ic_settings_debug},
            {100009, 100009, R.string.setting_apk_title, R.string.setting_apk_title_description, R.drawable.ic_settings_apk},
            {100008, 100008, R.string.setting_device_title, R.string.setting_device_title_description, R.drawable.ic_settings_device},
            {10003, 100000, R.string.setting_base_voicepreffer_title, 0, R.drawable.ic_guideaction_voicesearch},
            {10004, 100000, R.string.setting_base_webbrowser_title, R.string.setting_base_webbrowser_title_description, R.drawable.ic_guideaction_webbrowser},
            {10008, 100000, R.string.setting_base_mergechannels_title, 0, R.drawable.ic_guideaction_mergechannels},
            {10015, 100000, R.string.setting_base_httptimeout_title, 0, R.drawable.ic_guideaction_timeout},
            {10016, 100000, R.string.setting_base_startonboot_title, 0, R.drawable.ic_guideaction_startonboot},
            {10017, 100000, R.string.setting_interface_hidenavigationbar_title, 0, R.drawable.ic_guideaction_navbar},
            {10025, 100010, R.string.setting_interface_infoicon_title, R.string.setting_interface_infoicon_title_description, R.drawable.ic_guideaction_interface_icons},
            {10028, 100010, R.string.setting_interface_datetime_title, R.string.setting_interface_datetime_title_description, R.drawable.ic_guideaction_datetime},
            {10002, 100011, R.string.setting_player_default_title, 0, R.drawable.ic_guideaction_decoder},
            {10007, 100011, R.string.setting_player_aspectdefault_title, 0, R.drawable.ic_guideaction_aspectratio},
            {10009, 100011, R.string.setting_player_playerscreenshoot_title, 0, R.drawable.ic_guideaction_playerscreenshoot},
            {10013, 100011, R.string.setting_player_blackscreen_title, 0, R.drawable.ic_guideaction_blackscreen},
            {10024, 100011, R.string.setting_info_softaudio_title, R.string.setting_info_softaudio_title_description, R.drawable.ic_guideaction_ac3},
            {10026, 100011, R.string.setting_player_useragent_title, 0, R.drawable.ic_guideaction_useragent},
            {10034, 100011, R.string.setting_player_restartchannel_title, 0, R.drawable.ic_guideaction_relanchchannel},
            {10006, 100012, R.string.setting_interface_focusgenrelist_title, 0, R.drawable.ic_settings_returntogrouplist},
            {10012, 100012, R.string.setting_navigation_remote_title, R.string.setting_navigation_remote_title_description, R.drawable.ic_settings_remote},
            {10005, 100013, R.string.setting_region_epglanguage_title, 0, R.drawable.ic_guideaction_epglanguage},
            {10011, 100013, R.string.setting_region_timezone_title, 0, R.drawable.ic_guideaction_timezone},
            {10014, 100013, R.string.setting_region_agelimit_title, 0, R.drawable.ic_guideaction_agelimitsystem},
            {10018, 100013, R.string.setting_region_applanguage_title, 0, R.drawable.ic_guideaction_language},
            {10033, 100013, R.string.setting_region_epglocal_title, 0, R.drawable.ic_guideaction_epglanguage},
            {10035, 100013, R.string.setting_info_ntptime_title, 0, R.drawable.ic_guideaction_country},
            {10036, 100013, R.string.checkconnection_title_url, 0, R.drawable.ic_guideaction_checkconnection},
            {10037, 100013, R.string.checkconnection_gen_title, 0, R.drawable.ic_guideaction_checkconnection},
            {10020, 100016, R.string.setting_data_clear_title, R.string.setting_data_clear_title_description, R.drawable.ic_settings_clear},
            {10039, 10012, R.string.setting_navigation_ok_title, 0, R.drawable.ic_setings_remote_ok},
            {10040, 10012, R.string.setting_navigation_back_title, 0, R.drawable.ic_setings_remote_back},
            {10041, 10012, R.string.setting_navigation_menu_title, 0, R.drawable.ic_setings_remote_menu},
            {10042, 10012, R.string.setting_navigation_dpadright_title, 0, R.drawable.ic_settings_remote},
            {10043, 10012, R.string.setting_navigation_dpadleft_title, 0, R.drawable.ic_settings_remote},
            {10044, 10012, R.string.setting_navigation_dpadup_title, 0, R.drawable.ic_settings_remote},
            {10045, 10012, R.string.setting_navigation_dpaddown_title, 0, R.drawable.ic_settings_remote},
            {10046, 10025, R.string.setting_interface_showdecodername_title, R.string.setting_interface_showdecodername_title_description, R.drawable.ic_guideaction_showdecoder},
            {10047, 10025, R.string.setting_interface_showcatchupicon_title, R.string.setting_interface_showcatchupicon_title_description, R.drawable.ic_guideaction_showcatchup},
            {10048, 10025, R.string.setting_interface_showaudioicon_title, R.string.setting_interface_showaudioicon_title_description, R.drawable.ic_guideaction_showaudio},
            {10049, 10025, R.string.setting_interface_showparentcontrol_title, R.string.setting_interface_showparentcontrol_title_description, R.drawable.ic_guideaction_showparentcontrol},
            {10050, 10025, R.string.setting_interface_showsubtitleicon_title, R.string.setting_interface_showsubtitleicon_title_description, R.drawable.ic_guideaction_showsubtitle},
            {10051, 10025, R.string.setting_interface_showteletexticon_title, R.string.setting_interface_showteletexticon_title_description, R.drawable.ic_guideaction_showteletext},
            {10052, 10025, R.string.setting_interface_showactionicon_title, R.string.setting_interface_showactionicon_title_description, R.drawable.ic_guideaction_showaction},
            {10053, 10025, R.string.setting_interface_showadsicon_title, R.string.setting_interface_showadsicon_title_description, R.drawable.ic_guideaction_showads},
            {10054, 10004, R.string.setting_base_externalwebbrowser_title, 0, R.drawable.ic_guideaction_webbrowser_external},
            {10055, 10004, R.string.setting_base_webbrowseruseragent_title, 0, R.drawable.ic_guideaction_webbrowser_useragent},
            {10056, 10004, R.string.setting_base_webbrowserhomepage_title, 0, R.drawable.ic_guideaction_webbrowser_homepage},
            {10057, 10004, R.string.setting_base_webbrowserhelperpage_title, 0, R.drawable.ic_guideaction_webbrowser_helperpage},
            {10058, 10004, R.string.setting_base_webbrowserstopplayer_title, 0, R.drawable.ic_guideaction_webbrowser},
            {10059, 10004, R.string.setting_base_webbrowserdialog_title, 0, R.drawable.ic_guideaction_webbrowser},
            {10060, 10028, R.string.setting_interface_showextendedtime_title, R.string.setting_interface_showextendedtime_title_description, R.drawable.ic_guideaction_datetime_showdate},
            {10061, 10028, R.string.setting_interface_showextendedtime_playerclock_title, 0, R.drawable.ic_guideaction_playerclock},
            {10062, 10028, R.string.setting_interface_showextendedtime_playerclockangle_title, 0, R.drawable.ic_guideaction_datetime},
            {10238, 10033, R.string.setting_region_epglocal_title, 0, R.drawable.ic_guideaction_epglanguage},
            {10239, 10033, R.string.setting_region_epgshowlang_title, 0, R.drawable.ic_guideaction_epglanguage},
            {10240, 10033, R.string.setting_region_epgshownolang_title, 0, R.drawable.ic_guideaction_epglanguage},
            {10170, 10020, R.string.setting_clear_latest_channels_title, R.string.setting_clear_latest_channels_title_description, R.drawable.ic_guideaction_clear_channels_last},
            {10192, 100014, R.string.setting_debug_user_title, R.string.setting_debug_user_title_description, R.drawable.ic_settings_debug},
            {10199, 100014, R.string.setting_debug_emaillogcat_crashreport_title, 0, R.drawable.ic_guideaction_reporttime},
            {10200, 100014, R.string.setting_debug_showmessages_title, 0, R.drawable.ic_guideaction_debug_showinfo},
            {10207, 100014, R.string.setting_info_crash_sentry_id, 0, R.drawable.ic_guideaction_log_sended_last},
            {10115, 10192, R.string.setting_debug_user_email_title, 0, R.drawable.ic_settings_debug},
            {10118, 10192, R.string.setting_debug_user_telega_title, 0, R.drawable.ic_settings_debug},
            {10120, 100009, R.string.setting_info_version_title, 0, R.drawable.ic_guideaction_version},
            {10121, 100009, R.string.refreshing_app_title, 0, R.drawable.ic_guideaction_findnewversion},
            {10208, 100008, R.string.setting_info_enabledac3_title, 0, R.drawable.ic_guideaction_ac3_info},
            {10209, 100008, R.string.setting_info_enabled_hdmi_title, 0, R.drawable.ic_guideaction_hdmi_info},
            {10210, 100008, R.string.setting_info_enabled_display_title, 0, R.drawable.ic_guideaction_display_info},
    };

    public Context context;

    public ActionFactory(Context context) {
        this.context = context;
    }

    public static int[] find(int id) {
        for (int[] setting : SETTINGS) {
            if (setting[0] == id) {
                return setting;
            }
        }
        return null;
    }

    public boolean hasAction(int id) {
        return find(id) != null;
    }

    public GuidedAction createAction(int id) {
        int[] setting = find(id);
        if (setting == null) {
            return null;
        }
        return new GuidedAction.Builder(context)
                .id(id)
                .icon(AppCompatResources.getDrawable(context, setting[4]))
                .title(context.getString(setting[2]))
                .description(setting[3] != 0 ? context.getString(setting[3]) : "")
                .hasNext(true)
                .build();
    }

    public ActionInfo getActionInfo(int id) {
        int[] setting = find(id);
        if (setting == null) {
            return null;
        }
        return new ActionInfo(context.getString(setting[2]), setting[3] != 0 ? context.getString(setting[3]) : "",
                context.getString(find(setting[1])[2]), AppCompatResources.getDrawable(context, setting[4]));
    }

    // The screen that holds the setting
    public BaseGuidedFragment2 createFragment(int id, Activity activity) {
        int[] setting = find(id);
        if (setting == null) {
            return null;
        }
        String breadcrumb = activity.getString(R.string.hidden_settings);
        switch (setting[1]) {
            case 10012:
                return InterfaceSettingsFragment.RemoteNavigationFragment.newInstance(breadcrumb);
            case 10025:
                return new InterfaceSettingsFragment.IconToggleFragment();
            case 10004:
                return new InterfaceSettingsFragment.WebBrowserStep();
            case 10028:
                return new InterfaceSettingsFragment.DateTimeSettingsFragment();
            case 10033:
                return RegionSettingsFragment.newInstance();
            case 10020:
                return DataClearFragment.newInstance();
            case 10192:
                return DebugSettingsFragment.UserFragment.newInstance(breadcrumb);
            case 100014:
                return DebugSettingsFragment.newInstance(breadcrumb);
            case 100009:
                return SettingsFragment2.newInstance();
            case 100008:
                return SettingsDeviceFragment.newInstance();
            default:
                return InterfaceSettingsFragment.forMode(setting[1]);
        }
    }

    public static class ActionInfo {
        public String title;
        public String description;
        public String breadcrumb;
        public Drawable icon;

        public ActionInfo(String title, String description, String breadcrumb, Drawable icon) {
            this.title = title;
            this.description = description;
            this.breadcrumb = breadcrumb;
            this.icon = icon;
        }

        public String title() {
            return title;
        }

        public String description() {
            return description;
        }

        public String breadcrumb() {
            return breadcrumb;
        }

        public Drawable icon() {
            return icon;
        }
    }
}
