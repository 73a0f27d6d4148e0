/*
 * Builds an account entry from a JSON object and decides whether it can be shown. fromJson reads
 * the icon URL plus a localized title and three value fields. isValid requires a title and at
 * least one value. getDisplayValue passes value, valueRef and valueQr, in that order, to
 * StringUtils.firstNonEmpty.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class AccountItem {
    public String iconUrl = null;
    public String title = null;
    public String value = null;
    public String valueRef = null;
    public String valueQr = null;

    public static AccountItem fromJson(Context context, JSONObject source) {
        AccountItem result = new AccountItem();

        String lang = DeviceInfo.getLanguage(context);
        // An exception stops parsing at that point: fields already read keep their values, the
        // rest stay null, and the item is still returned.
        try {
            result.iconUrl = JsonUtils.getString(source, "account-item_icon_url", null);
            result.iconUrl = AppConfig.resolveUrl(result.iconUrl);
            result.title = JsonUtils.getString(source, "account-item_title", lang, null);
            result.value = JsonUtils.getString(source, "account-item_value", lang, null);
            result.valueRef = JsonUtils.getString(source, "account-item_value_ref", lang, null);
            result.valueQr = JsonUtils.getString(source, "account-item_value_qr", lang, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean isValid() {
        // Example: a title with an empty value but a set valueQr is valid, while an item with no
        // title is never valid.
        return !TextUtils.isEmpty(title) && (!TextUtils.isEmpty(value) || !TextUtils.isEmpty(valueRef) || !TextUtils.isEmpty(valueQr));
    }

    public String getDisplayValue() {
        return StringUtils.firstNonEmpty(new String[]{value, valueRef, valueQr});
    }
}
