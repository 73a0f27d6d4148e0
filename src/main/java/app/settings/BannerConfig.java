/*
 * Holds the display fields of one banner, read from JSON, and gives out a BannerItem only for a
 * matching category. fromJson reads each key through JsonUtils and passes the device language as
 * an extra argument for the title, subtitle and toast. If reading fails, the error is printed and
 * the partly filled object is still returned, with unread fields left null.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class BannerConfig {
  public String iconUrl = null;
  public String title = null;
  public String subtitle = null;
  public String toast = null;
  public String url = null;
  public String category;

  public static BannerConfig fromJson(Context context, JSONObject json) {
    BannerConfig item = new BannerConfig();
    String fallback = DeviceInfo.getLanguage(context);
    try {
      item.iconUrl = JsonUtils.getString(json, "banner-item_icon_url", null);
      item.title = JsonUtils.getString(json, "banner-item_title", fallback, null);
      item.subtitle = JsonUtils.getString(json, "banner-item_subtitle", fallback, null);
      item.toast = JsonUtils.getString(json, "banner-item_toast", fallback, null);
      item.url = JsonUtils.getString(json, "banner-item_url", null);
      item.category = JsonUtils.getString(json, "banner-item_category", null);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return item;
  }

  public BannerItem getItem(String category) {
    // A null category never matches. The match ignores case, so a stored "ALL" serves every
    // requested category.
    if (this.category != null && (this.category.equalsIgnoreCase("all") || this.category.equalsIgnoreCase(category))) {
      return new BannerItem(this.title, this.subtitle, this.url, this.toast, this.iconUrl);
    }
    return null;
  }

  public boolean hasIcon() {
    return !TextUtils.isEmpty(iconUrl);
  }
}
