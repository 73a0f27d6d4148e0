/*
 * Builds a page card from a JSON object. parse reads each string field for the device language,
 * resolves the favicon, icon and banner URLs through AppConfig, and keeps only items that
 * PageItem.parse returns non-null and valid. Any error is printed, and the card built so far is
 * returned, never null.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageCard implements Serializable {
    public String title = null;
    public String titleDescription = null;
    public String contentDescription = null;
    public String faviconUrl = null;
    public String iconUrl = null;
    public String bannerUrl = null;
    public String badge = null;

    /**
     * Stays null when the JSON has no items array or the array is empty. It can also end up as an
     * empty list when every item is rejected.
     */
    public ArrayList<PageItem> items;

    public boolean hasTitle() {
        return !TextUtils.isEmpty(title);
    }

    public PageCard() {
    }

    /**
     * An exception stops parsing where it happens, and fields already set are kept. For example,
     * if the third item is not an object, getJSONObject throws and the card keeps only the valid
     * items before it.
     */
    public static PageCard parse(Context context, JSONObject jcard) {
        PageCard card = new PageCard();
        String lang = DeviceInfo.getLanguage(context);

        try {
            card.title = JsonUtils.getString(jcard, "page-card_title", lang, null);
            card.titleDescription = JsonUtils.getString(jcard, "page-card_title_description", lang, null);
            card.contentDescription = JsonUtils.getString(jcard, "page-card_content_description", lang, null);
            card.faviconUrl = JsonUtils.getString(jcard, "page-card_favicon_url", lang, null);
            card.iconUrl = JsonUtils.getString(jcard, "page-card_icon_url", lang, null);
            card.bannerUrl = JsonUtils.getString(jcard, "page-card_banner_url", lang, null);
            card.badge = JsonUtils.getString(jcard, "page-card_badge", lang, null);

            // Runs after all strings are read, so the three URLs are resolved in one place
            // whatever the language lookup returned.
            card.faviconUrl = AppConfig.resolveUrl(card.faviconUrl);
            card.iconUrl = AppConfig.resolveUrl(card.iconUrl);
            card.bannerUrl = AppConfig.resolveUrl(card.bannerUrl);

            if (jcard.has("page-card_items")) {
                JSONArray jitems = jcard.getJSONArray("page-card_items");
                if (jitems != null && jitems.length() > 0) {
                    card.items = new ArrayList<>();
                    for (int i = 0; i < jitems.length(); i++) {
                        JSONObject jitem = jitems.getJSONObject(i);
                        PageItem item = PageItem.parse(context, jitem);
                        // Items that parse to null or fail isValid are dropped silently, so the
                        // list may be shorter than the JSON array.
                        if (item != null && item.isValid()) {
                            card.items.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return card;
    }
}
