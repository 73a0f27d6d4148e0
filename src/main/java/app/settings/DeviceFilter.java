/*
 * Describes a device-targeting rule read from JSON, where an empty or unset field means "any".
 * matches compares each set field with the running device's build display string, manufacturer,
 * model, SDK level and Android TV status. score ranks filters by how specific they are. fromJson
 * builds a filter only when at least one field is set, and returns null otherwise or when parsing
 * throws.
 */
package app.settings;

import android.os.Build;
import android.text.TextUtils;

import org.json.JSONObject;

import team.anterra.player.ApplicationBase;

public class DeviceFilter {
    public Boolean androidTv;
    public String firmware;
    public String manufacturer;
    public String model;
    public Integer sdk;

    public DeviceFilter(String firmware, String manufacturer, String model, Integer sdk, Boolean androidTv) {
        this.firmware = firmware;
        this.manufacturer = manufacturer;
        this.model = model;
        this.sdk = sdk;
        this.androidTv = androidTv;
    }

    /**
     * Asked through the application context on every call, so the TV status is never cached.
     */
    public static Boolean currentAndroidTv() {
        return DeviceInfo.isAndroidTv(ApplicationBase.getAppContext());
    }

    // Device

    public boolean matches() {
        if (!TextUtils.isEmpty(this.firmware) && !this.firmware.equals(Build.DISPLAY)) {
            return false;
        }

        if (!TextUtils.isEmpty(this.manufacturer) && !this.manufacturer.equals(Build.MANUFACTURER)) {
            return false;
        }

        if (!TextUtils.isEmpty(this.model) && !this.model.equals(Build.MODEL)) {
            return false;
        }

        // An sdk of zero or below means no SDK constraint; fromJson stores 0 when the key is
        // absent.
        if (this.sdk > 0 && this.sdk != Build.VERSION.SDK_INT) {
            return false;
        }

        if (this.androidTv != null && this.androidTv != currentAndroidTv()) {
            return false;
        }

        return true;
    }

    /**
     * Each set field adds its own decimal weight, so a firmware filter outranks any mix of the
     * lower fields. For example, manufacturer plus sdk plus androidTv gives 1000 + 10 + 1 = 1011,
     * still below 10000.
     */
    public int score() {
        int score = 0;

        if (!TextUtils.isEmpty(this.firmware)) {
            score += 10000;
        }

        if (!TextUtils.isEmpty(this.manufacturer)) {
            score += 1000;
        }

        if (!TextUtils.isEmpty(this.model)) {
            score += 100;
        }

        if (this.sdk > 0) {
            score += 10;
        }

        if (this.androidTv != null) {
            score += 1;
        }

        return score;
    }

    //
    // HELPERS
    //

    public static DeviceFilter fromJson(JSONObject json) {
        try {
            if (json != null) {
                String firmware = null;
                String manufacturer = null;
                String model = null;
                // Starts at 0 rather than null so that the checks in matches and score, which test
                // sdk > 0, treat a missing key as unset.
                Integer sdk = 0;
                Boolean androidtv = null;

                if (json.has("limit-filter_firmware")) {
                    firmware = json.getString("limit-filter_firmware");
                }

                // The manufacturer is read from the key spelled limit-filter_manufactured.
                if (json.has("limit-filter_manufactured")) {
                    manufacturer = json.getString("limit-filter_manufactured");
                }

                if (json.has("limit-filter_model")) {
                    model = json.getString("limit-filter_model");
                }

                if (json.has("limit-filter_sdk")) {
                    sdk = json.getInt("limit-filter_sdk");
                }

                if (json.has("limit-filter_androidtv")) {
                    androidtv = json.getBoolean("limit-filter_androidtv");
                }

                // Только если задано, хоть одно из полей
                if (!(TextUtils.isEmpty(firmware) && TextUtils.isEmpty(manufacturer) && TextUtils.isEmpty(model) && sdk <= 0 && androidtv == null)) {
                    return new DeviceFilter(firmware, manufacturer, model, sdk, androidtv);
                }
            }
        } catch (Exception e) {
            // A value of the wrong type makes getString, getInt or getBoolean throw. The method
            // then returns null, the same as for a filter with nothing set.
            e.printStackTrace();
        }
        return null;
    }
}
