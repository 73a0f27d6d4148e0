package team.anterra.player;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.leanback.widget.GuidedAction;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.TimeZone;

import app.settings.Preloader;
import app.settings.TimedValue;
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
        return value == null ? System.currentTimeMillis() : value.getCurrentValue();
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

    public static void setInternalNavigation(boolean value) {
        internalNavigation = value;
    }

    public static void resetState() {
        internalNavigation = false;
    }

    // Every guided list starts with two rows that never take focus, so that its own actions start at position 2:
    // a spacer and a divider (the stylists draw the ids Long.MIN_VALUE + 3 and Long.MIN_VALUE + 2 so)
    public static GuidedAction createHeaderAction(Context context) {
        return new GuidedAction.Builder(context).id(-9223372036854775805L).focusable(false).build();
    }

    public static GuidedAction createDividerAction(Context context) {
        return new GuidedAction.Builder(context).id(-9223372036854775806L).focusable(false).build();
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
