/*
 * Builds a contact entry from JSON: an icon URL passed through AppConfig.resolveUrl, plus a title
 * and three alternative values read with the device language. isValid requires a title and at
 * least one value, and getDetails returns the first non-empty of value, valueRef and valueQr, in
 * that order.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class ContactItem {
    public String iconUrl = null;
    public String title = null;
    public String value = null;
    public String valueRef = null;
    public String valueQr = null;

    public static ContactItem parse(Context context, JSONObject json) {

        ContactItem contactItem = new ContactItem();
        String currentLang = DeviceInfo.getLanguage(context);

        try {
            contactItem.iconUrl = AppConfig.resolveUrl(contactItem.iconUrl = JsonUtils.getString(json, "contact-item_icon_url", null));
            contactItem.title = JsonUtils.getString(json, "contact-item_title", currentLang, null);
            contactItem.value = JsonUtils.getString(json, "contact-item_value", currentLang, null);
            contactItem.valueRef = JsonUtils.getString(json, "contact-item_value_ref", currentLang, null);
            contactItem.valueQr = JsonUtils.getString(json, "contact-item_value_qr", currentLang, null);

        } catch (Exception e) {
            // A parse failure still returns the partly filled item, with later fields left null,
            // and isValid is what filters it out.
            e.printStackTrace();
        }

        return contactItem;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(title) && (!TextUtils.isEmpty(value) || !TextUtils.isEmpty(valueRef) || !TextUtils.isEmpty(valueQr));
    }

    public String getDetails() {
        return StringUtils.firstNonEmpty(new String[]{value, valueRef, valueQr});
    }

}
