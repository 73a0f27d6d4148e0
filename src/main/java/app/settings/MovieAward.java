/*
 * Builds an award entry from a JSON object, reading keys with the device language, and lets
 * callers drop entries lacking a title or value through isValid.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MovieAward implements Serializable {

    public String title = null;

    public String value = null;

    /**
     * Any exception is caught and printed, so a partly filled or empty item is still returned.
     */
    public static MovieAward fromJson(Context context, JSONObject json) {

        MovieAward item = new MovieAward();

        String arg = DeviceInfo.getLanguage(context);

        try {

            JsonUtils.getString(json, "movie-award_limit_device", arg, null);
            JsonUtils.getString(json, "movie-award_limit_version", arg, null);
            JsonUtils.getInt(json, "movie-award_order", 0);

            item.title = JsonUtils.getString(json, "movie-award_title", arg, null);
            JsonUtils.getString(json, "movie-award_icon_url", arg, null);

            item.value = JsonUtils.getString(json, "movie-award_value", arg, null);
            // The raw value goes through AppConfig.resolveUrl before being stored.
            item.value = AppConfig.resolveUrl(item.value);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(value);
    }
}
