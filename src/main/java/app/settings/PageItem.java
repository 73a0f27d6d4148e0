/*
 * Serializable item of a content page, holding a title, icon URL and three alternative value
 * fields. parse reads each field from JSON in the device language, then passes value through
 * AppConfig.resolveUrl. isValid and getUrl both treat value, valueRef and valueQr as
 * interchangeable sources of the link.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PageItem implements Serializable {
    public String iconUrl = null;
    public String title = null;
    public String value = null;
    public String valueQr = null;
    public String valueRef = null;

    public static PageItem parse(Context context, JSONObject json) {
        PageItem entry = new PageItem();
        String language = DeviceInfo.getLanguage(context);
        try {
            entry.title = JsonUtils.getString(json, "page-item_title", language, null);
            entry.iconUrl = JsonUtils.getString(json, "page-item_icon_url", language, null);
            entry.value = JsonUtils.getString(json, "page-item_value", language, null);
            entry.valueRef = JsonUtils.getString(json, "page-item_value_ref", language, null);
            entry.valueQr = JsonUtils.getString(json, "page-item_value_qr", language, null);
            entry.value = AppConfig.resolveUrl(entry.value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entry;
    }

    public boolean isValid() {
        // Valid means a title plus at least one of value, valueRef or valueQr.
        return !TextUtils.isEmpty(this.title) && (!TextUtils.isEmpty(this.value) || !TextUtils.isEmpty(this.valueRef) || !TextUtils.isEmpty(this.valueQr));
    }

    public String getUrl() {
        // Order gives priority: value first, then valueRef, then valueQr.
        return StringUtils.firstNonEmpty(this.value, this.valueRef, this.valueQr);
    }
}
