/*
 * Wraps one SharedPreferences file named AppCenter behind static getters and setters, so any class
 * can read and write settings without a Context. init must run before any other method, because
 * preferences stays null until then. Every write opens an editor, changes one key and calls apply,
 * which updates memory at once and writes the file in the background.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;

public class PreferencesStore {
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static SharedPreferences preferences;

    /**
     * Synchronized and guarded by the null check, so only the first call takes effect; later calls
     * with another Context are ignored.
     */
    public static synchronized void init(Context context) {
        if (PreferencesStore.context == null) {
            PreferencesStore.context = context;
            // MODE_PRIVATE limits the file to this app's user id.
            preferences = PreferencesStore.context.getSharedPreferences("AppCenter", Context.MODE_PRIVATE);
        }
    }

    @Nullable
    public static String getString(@NonNull String key) {
        // Returns null when the key is missing.
        return getString(key, null);
    }

    /**
     * Each put applies on its own, so a sequence of puts is not written as one atomic change.
     */
    public static void putString(@NonNull String key, @Nullable String value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putStringSet(@NonNull String key, @Nullable Set<String> value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    public static void putInt(@NonNull String key, int value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }


    public static void putBoolean(@NonNull String key, boolean value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static String getString(@NonNull String key, String defVal) {
        return preferences.getString(key, defVal);
    }

    public static Set<String> getStringSet(@NonNull String key) {
        return getStringSet(key, null);
    }

    public static void putLong(@NonNull String key, long value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }


    public static long getLong(@NonNull String key) {
        // Missing keys read as 0 here and in getInt(key), so a stored 0 cannot be told apart from
        // an absent key.
        return getLong(key, 0);
    }

    public static long getLong(@NonNull String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public static Set<String> getStringSet(@NonNull String key, Set<String> defVal) {
        return preferences.getStringSet(key, defVal);
    }

    public static int getInt(@NonNull String key) {
        return getInt(key, 0);
    }

    public static int getInt(@NonNull String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static void remove(@NonNull String key) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }

    public static boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
