/*
 * Builds an app item from a JSON object and decides whether it is usable. fromJson reads five
 * string fields, passing the device language to each lookup, then passes the value through
 * AppConfig.resolveUrl. isValid and getAnyValue both treat value, valueRef and valueQr as
 * interchangeable alternatives.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class AppItem implements Serializable {

  public String title = null;
  public String iconUrl = null;
  public String value = null;
  public String valueRef = null;
  public String valueQr = null;

  public static AppItem fromJson(Context context, JSONObject obj) {
    AppItem ai = new AppItem();
    String locale = DeviceInfo.getLanguage(context);

    try {
      ai.title = JsonUtils.getString(obj, "app-item_title", locale, null);
      ai.iconUrl = JsonUtils.getString(obj, "app-item_icon_url", locale, null);
      ai.value = JsonUtils.getString(obj, "app-item_value", locale, null);
      ai.valueRef = JsonUtils.getString(obj, "app-item_value_ref", locale, null);
      ai.valueQr = JsonUtils.getString(obj, "app-item_value_qr", locale, null);

      // Only value is resolved; valueRef and valueQr are kept exactly as read.
      ai.value = AppConfig.resolveUrl(ai.value);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return ai;
  }
  /**
   * Needs a title plus at least one of the three values; for example, title "News" with only
   * valueQr set is valid.
   */
  public boolean isValid() { return !TextUtils.isEmpty(title) && (!TextUtils.isEmpty(value) || !TextUtils.isEmpty(valueRef) || !TextUtils.isEmpty(valueQr)); }
  /**
   * Takes the first non-empty value in the order value, valueRef, valueQr.
   */
  public String getAnyValue() { return StringUtils.firstNonEmpty(new String[]{value, valueRef, valueQr}); }
}
