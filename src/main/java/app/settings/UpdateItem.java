/*
 * Builds an update entry from JSON, reading each field through `JsonUtils` with the device
 * language. Only `value` is then passed through `AppConfig.resolveUrl`. `isValid` needs a title
 * and at least one of the three values. `getAllValues` returns the first non-empty value, in the
 * order value, reference, QR.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UpdateItem implements Serializable {
    public String title = null;
    public String iconUrl = null;
    public String value = null;
    public String valueRef = null;
    public String valueQr = null;

    public static UpdateItem fromJson(Context ctx, JSONObject jo) {
        UpdateItem item = new UpdateItem();
        String locale = DeviceInfo.getLanguage(ctx);
        // An exception stops the remaining lookups, but the partly filled item is still returned;
        // `isValid` lets callers reject it.
        try {
            item.title = JsonUtils.getString(jo, "update-item_title", locale, null);
            item.iconUrl = JsonUtils.getString(jo, "update-item_icon_url", locale, null);
            item.value = JsonUtils.getString(jo, "update-item_value", locale, null);
            item.valueRef = JsonUtils.getString(jo, "update-item_value_ref", locale, null);
            item.valueQr = JsonUtils.getString(jo, "update-item_value_qr", locale, null);
            // Resolution is applied to `value` only; `valueRef` and `valueQr` keep their raw JSON
            // text.
            item.value = AppConfig.resolveUrl(item.value);
        }
        catch (Exception e)
        { e.printStackTrace(); }
        return item;
    }

    public boolean isValid() {
        // For example, a title with only a QR value is valid, while a missing title is invalid
        // even if all three values are set.
        return !TextUtils.isEmpty(title) && (!TextUtils.isEmpty(value) || !TextUtils.isEmpty(valueRef) || !TextUtils.isEmpty(valueQr));
    }

    public String getAllValues() {
        String[] values = new String[] { value, valueRef, valueQr };
        // The order sets the priority: `value` wins over `valueRef`, and `valueRef` wins over
        // `valueQr`.
        return StringUtils.firstNonEmpty(values);
    }
}
