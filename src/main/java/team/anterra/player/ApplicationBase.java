package team.anterra.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.leanback.widget.GuidedAction;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.distribute.Distribute;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import app.settings.AppConfig;
import app.settings.AppStartNotifier;
import app.settings.AppUtils;
import app.settings.AppUtils2;
import app.settings.Channel3;
import app.settings.ChannelOrderManager;
import app.settings.DeviceInfo;
import app.settings.DialogHelper;
import app.settings.FavoritesLiveData;
import app.settings.LocaleUtils;
import app.settings.NetworkTimeTask;
import app.settings.PrefHelper;
import app.settings.Preloader;
import app.settings.TimedValue;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.anterra.player.ui.activities.ActivitySearch;
import team.anterra.player.ui.activities.ActivitySettings;
import team.anterra.player.updatework.UpdateAppcenterWork;
import team.anterra.player.updatework.UpdateCheckWork;
import team.anterra.player.works.loader.LoaderWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ApplicationBase extends Application {

    private static ApplicationBase instance;

    // True once the app itself opens another screen or app (settings, browser, poster ...):
    // the main activity then leaves the front on purpose, not because the user left
    public static boolean internalNavigation;

    // Network time of the last NTP request (NetworkTimeTask)
    public TimedValue timedValue;

    // The time zone of the time_timezone setting, read once (PrefHelper.setTimeTimezone clears it)
    public TimeZone timeZone;

    public static ApplicationBase getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        WorkManager.initialize(this, new Configuration.Builder().build());
        Preloader.preload();
        LocaleUtils.applyAppLocale(this);
        AppStartNotifier.reset();
        startAppCenter();
    }

    // True once the works of the start have been scheduled in this process
    public boolean worksStarted;

    // The works that run on their own schedule from the start of the app's screens (ActivityMain): the EPG check,
    // the update checks and, until it has once run through, the full load of all sources
    public void startWorks() {
        if (worksStarted) {
            return;
        }
        worksStarted = true;
        EpgCheckerWork.checkInitStatus(this);
        UpdateCheckWork.scheduleIfEnabled(false);
        UpdateAppcenterWork.schedule();
        if (!PrefHelper.isLoaderFinished(this)) {
            LoaderWork.enqueue();
        }
    }

    // App Center (update distribution) with the app secret of this flavour; the splash screen sets its listener
    public void startAppCenter() {
        String secret = AppUtils2.getFlavorName(getPackageName());
        if (AppConfig.isAppcenterEnabled() && !TextUtils.isEmpty(secret)) {
            try {
                AppCenter.start(this, secret, Distribute.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static int getVersionCode() {
        return DeviceInfo.getVersionCode();
    }

    public static String getAppName() {
        return instance.getString(R.string.app_name);
    }

    public void saveTimedValue(TimedValue value) {
        timedValue = value;
    }

    public TimedValue loadTimedValue() {
        return timedValue;
    }

    // Current time in ms: the network time when there is one, else the device clock
    public static long getCurrentTime() {
        TimedValue value = instance == null ? null : instance.loadTimedValue();
        return value == null ? System.currentTimeMillis() : value.getValue();
    }

    // The clock that EpgBuilder starts from: the current (network) time
    public static long getTimeOffset() {
        return getCurrentTime();
    }

    // Asks the NTP server again once the network time is missing or a day old (off the main thread at once)
    public static void refreshTime() {
        TimedValue value = instance.loadTimedValue();
        if (value != null && !value.isExpired()) {
            return;
        }
        if (AppUtils.isMainThread()) {
            NetworkTimeTask.start(null);
        } else {
            new NetworkTimeTask(null).doInBackground();
        }
    }

    // The app language: LocaleUtils makes it the default locale
    public Locale getLocale() {
        return Locale.getDefault();
    }

    // PrefHelper.getTimeZoneRaw's setting ("" = the system's); read here so that the application class needs no other class
    public static TimeZone getTimeZone(Context context) {
        if (instance.timeZone == null) {
            String id = PreferenceManager.getDefaultSharedPreferences(context).getString("time_timezone", "");
            instance.timeZone = TextUtils.isEmpty(id) ? TimeZone.getDefault() : TimeZone.getTimeZone(id);
        }
        return instance.timeZone;
    }

    public void clearCache() {
        timeZone = null;
    }

    public static void setPosterPending(boolean value) {
        internalNavigation = value;
    }

    public static void resetState() {
        internalNavigation = false;
    }

    // Every guided list starts with two rows that never take focus, so that its own actions start at position 2:
    // a spacer and a divider (the stylists draw the ids Long.MIN_VALUE + 3 and Long.MIN_VALUE + 2 so)
    public static GuidedAction createHeaderAction(Context context) {
        return new GuidedAction.Builder(context).id(-9223372036854775805L).title("").focusable(false).build();
    }

    public static GuidedAction createBackAction(Context context) {
        return new GuidedAction.Builder(context).id(-9223372036854775806L).title("").focusable(false).build();
    }

    // Ids of the actions that every action menu ends with; they open what the home cards of the same ids open
    public static final int ACTION_SETTINGS = 100000;
    public static final int ACTION_SEARCH = 100033;
    // The programme search that the programme menus add themselves
    public static final int ACTION_SEARCH_PROGRAM = 200002;

    // The actions on one channel that the channel menus handle by id: 1 watch, 2 its programme list, 3 programme details,
    // 96 favourite, 69 archive shown, 660 shown in the menu, 640 enabled, 670 locked, 650 its PIN, 600 delete from the user's
    // own playlist that holds it, 610 save to a playlist
    public static ArrayList<GuidedAction> getChannelActions(Context context, Channel3 channel) {
        ArrayList<GuidedAction> actions = new ArrayList<>();
        actions.add(new GuidedAction.Builder(context).id(-9223372036854775804L).title(context.getString(R.string.actions)).build());
        if (channel.isEnabled(context)) {
            actions.add(channelAction(context, 1L, context.getString(R.string.watch), R.drawable.ic_action_play_square));
        }
        if (PrefHelper.isEpgList(context)) {
            actions.add(channelAction(context, 2L, context.getString(R.string.screen_poster_card), R.drawable.orb_epg_list));
        }
        if (PrefHelper.isEpgDetails(context)) {
            actions.add(channelAction(context, 3L, context.getString(R.string.screen_details), R.drawable.orb_details));
        }
        if (AppConfig.isBookmarksEnabled()) {
            boolean favorite = FavoritesLiveData.getInstance().contains(channel);
            actions.add(channelAction(context, 96L, context.getString(favorite ? R.string.player_action_label_bookmarks_off : R.string.player_action_label_bookmarks_on),
                    favorite ? R.drawable.ic_favor_off : R.drawable.ic_favor_on));
        }
        if (channel.isCatchupAvailable()) {
            actions.add(new GuidedAction.Builder(context).id(69L).title(context.getString(R.string.archive))
                    .description(context.getString(channel.isArchiveEnabled(context) ? R.string.unvisible : R.string.visible))
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_epg_catchup)).build());
        }
        actions.add(channelAction(context, 660L, context.getString(channel.isVisible(context) ? R.string.unvisible : R.string.visible), R.drawable.ic_visibility_off));
        actions.add(channelAction(context, 640L, context.getString(channel.isEnabled(context) ? R.string.channel_disable : R.string.channel_enable), R.drawable.ic_action_block));
        boolean locked = channel.isLocked(context);
        actions.add(channelAction(context, 670L, context.getString(locked ? R.string.channel_unlock : R.string.channel_lock),
                locked ? R.drawable.ic_action_lock_open : R.drawable.ic_action_lock));
        actions.add(channelAction(context, 650L, context.getString(channel.hasCode(context) ? R.string.set_chcode : R.string.set_thechcode), R.drawable.ic_action_lock));
        if (ChannelOrderManager.getInstance().usesDbOrder(channel)) {
            actions.add(channelAction(context, 600L, context.getString(R.string.channel_delete), R.drawable.ic_guideaction_clear_channels));
        }
        if (AppConfig.isChannelsAllowSave()) {
            actions.add(channelAction(context, 610L, context.getString(R.string.save_to), R.drawable.ic_guideaction_source_channels_manual));
        }
        return actions;
    }

    public static GuidedAction channelAction(Context context, long id, String title, int icon) {
        return new GuidedAction.Builder(context).id(id).title(title).description(title)
                .icon(AppCompatResources.getDrawable(context, icon)).build();
    }

    // The actions that every action menu ends with: search and the settings, as far as the build and profile allow them
    public static ArrayList<GuidedAction> getCommonActions(Context context) {
        ArrayList<GuidedAction> actions = new ArrayList<>();
        if (AppConfig.isSearchEnabled() && PrefHelper.isEntryMarked(context, ACTION_SEARCH)) {
            actions.add(channelAction(context, ACTION_SEARCH, context.getString(R.string.search), R.drawable.ic_action_search));
        }
        if (PrefHelper.isEntryMarked(context, ACTION_SETTINGS)) {
            actions.add(channelAction(context, ACTION_SETTINGS, context.getString(R.string.setting_title), R.drawable.ic_menu_dots_settings_inverse2));
        }
        return actions;
    }

    // Runs an action of the menus that the menu itself leaves to the app; every menu hands on each chosen id
    public static void handleAction(Activity activity, int id) {
        if (activity == null) {
            return;
        }
        switch (id) {
            case ACTION_SEARCH:
            case ACTION_SEARCH_PROGRAM:
                setPosterPending(true);
                ActivitySearch.start(activity);
                break;
            case ACTION_SETTINGS:
                setPosterPending(true);
                ActivitySettings.open(activity, ACTION_SETTINGS);
                break;
            default:
                break;
        }
    }

    // The same lists and routing under the names that other menus call them by
    public static ArrayList<GuidedAction> getExtraActions(Context context) {
        return getCommonActions(context);
    }

    public static void onActionSelected(Activity activity, int id) {
        handleAction(activity, id);
    }

    public static void runAction(Activity activity, int id) {
        handleAction(activity, id);
    }

    public static void trackAction(Activity activity, int id) {
        handleAction(activity, id);
    }

    // Opens what an item of a page, an update or the contacts points to: its link, else the app it names (or its
    // store page), else the link that its QR code holds
    public static void openItem(Context context, String title, String value, String valueRef, String valueQr) {
        if (!TextUtils.isEmpty(value)) {
            AppUtils2.openUrlWithControls(context, value, title, getAppName(), false);
        } else if (!TextUtils.isEmpty(valueRef)) {
            setPosterPending(true);
            if (AppUtils2.isAppInstalled(context, valueRef)) {
                AppUtils2.launchApp(context, valueRef);
            } else {
                AppUtils2.openGooglePlay(context, valueRef, title);
            }
        } else if (!TextUtils.isEmpty(valueQr)) {
            DialogHelper.showDialog(context, title, valueQr);
        }
    }

    public static void openContact(Context context, String title, String value, String valueRef, String valueQr) {
        openItem(context, title, value, valueRef, valueQr);
    }

    public static void openLink(Context context, String title, String url) {
        openItem(context, title, url, null, null);
    }

    // An event notice: its text, and its link opened on confirm
    public static void showNotification(Context context, String title, String description, String url, String urlRef, String qrUrl) {
        DialogHelper.showConfirmDialog(context, title, TextUtils.isEmpty(qrUrl) ? description : description + "\n\n" + qrUrl,
                context.getString(R.string.ok), context.getString(R.string.close), new DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        openItem(context, title, url, urlRef, qrUrl);
                    }
                });
    }

    // Preference key of the id of the last report sent (PrefHelper.getCrashReportLabel shows it)
    public static String getReportKey() {
        return "crashreport_id";
    }

    // The device log so far (logcat -d) as text for a report
    public static String getLogcatOutput(Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec("logcat -d");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
}
