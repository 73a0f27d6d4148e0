/*
 * Builds a movie entry from a JSON object, reading every text field for the device's language. It
 * also checks that the entry has a title and something to show, and picks which of the three value
 * fields to show.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MovieItem implements Serializable {
    public String title, iconUrl, value, valueRef, valueQr;

    public MovieItem(){
        title = null;
        iconUrl = null;
        value = null;
        valueRef = null;
        valueQr = null;
    }

    /**
     * Each lookup is wrapped in one try block, so an exception stops the remaining reads and
     * returns a partly filled item with the rest left null.
     */
    public static MovieItem fromJson(Context context, JSONObject itemObject) {

        MovieItem movieItem = new MovieItem();
        // The language acts as the key for every localized string lookup below.
        String deviceKey = DeviceInfo.getLanguage(context);

        try {

            JsonUtils.getString(itemObject, "movie-item_limit_device", deviceKey, null);
            JsonUtils.getString(itemObject, "movie-item_limit_version", deviceKey, null);

            JsonUtils.getInt(itemObject, "movie-item_order", 0);

            movieItem.title = JsonUtils.getString(itemObject, "movie-item_title", deviceKey, null);
            movieItem.iconUrl = JsonUtils.getString(itemObject, "movie-item_icon_url", deviceKey, null);

            movieItem.value = JsonUtils.getString(itemObject, "movie-item_value", deviceKey, null);
            movieItem.valueRef = JsonUtils.getString(itemObject, "movie-item_value_ref", deviceKey, null);
            movieItem.valueQr = JsonUtils.getString(itemObject, "movie-item_value_qr", deviceKey, null);
            // Only the direct value goes through URL resolution; the reference and QR values are
            // kept as read.
            movieItem.value = AppConfig.resolveUrl(movieItem.value);

        }catch (Exception ex){
            ex.printStackTrace();
        }
        return movieItem;
    }

    /**
     * Requires a title plus at least one of the three values, e.g. title "A" with only valueQr set
     * is valid.
     */
    public boolean isValid(){
        return !TextUtils.isEmpty(title) && (!TextUtils.isEmpty(value) || !TextUtils.isEmpty(valueRef) || !TextUtils.isEmpty(valueQr));
    }

    /**
     * Priority is value, then valueRef, then valueQr; with value empty and valueRef "x", the
     * result is "x".
     */
    public String getValueText(){
        return StringUtils.firstNonEmpty(new String[]{value, valueRef, valueQr});
    }
}
