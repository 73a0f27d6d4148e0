/*
 * Loads a banner configuration from JSON text and publishes the result. loadBanners first reads
 * the stored "banners.json" when cloud banners are on or local banners are configured, and falls
 * back to the bundled raw resource; loadRawBanners uses only the raw resource. Both pass the text
 * through parseBanners, keep a one-time copy of the raw text as "rawbanners.json", and post any
 * non-null result to the shared InstanceLiveData instance.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class BannerSource {

    public Long updatePeriod;
    public String location;

    public ArrayList<BannerConfig> items;

    public static BannerSource loadBanners(Context context) {
        BannerSource bannerSource = null;

        // Local mode needs all three conditions: the feature flag, the manual preference and a
        // non-empty main banner URL.
        boolean isLocal = AppConfig.isLocalBannersEnabled() && PrefHelper.isBannersManualEnable(context) && !PrefHelper.getBannerMainUrl(context).isEmpty();

        if (AppConfig.isBannersCloud() || isLocal) {
            String bannersText = FileStore.readFile("banners.json");
            if (!TextUtils.isEmpty(bannersText)) {
                bannerSource = parseBanners(context, bannersText, isLocal ? "BN": "BNO");
            }
        }

        // The raw resource is used only when the stored-file stage was skipped, found empty text
        // or failed to parse.
        if (AppConfig.isRawBannersEnabled() && bannerSource == null) {
            String bannersText = AppUtils.readRawResource(context, R.raw.build_banners_source);
            if (!TextUtils.isEmpty(bannersText)) {
                bannerSource = parseBanners(context, bannersText, "BNB");
            }
            // The copy is written whenever the text is non-empty, even if parsing failed, and an
            // existing copy is never overwritten.
            if (!TextUtils.isEmpty(bannersText) && !FileStore.exists("rawbanners.json")) {
                // save raw file to sources dir
                FileStore.writeFile("rawbanners.json", bannersText);
            }
        }

        // Observers are updated only on success, so a failed load leaves the last posted banners
        // in place.
        if (bannerSource != null) {
            // Update current banners data
            InstanceLiveData.getInstance().postValue(bannerSource);
        }

        return bannerSource;
    }

    /**
     * Runs the same steps as the raw fallback in loadBanners but never reads the stored
     * "banners.json".
     */
    public static BannerSource loadRawBanners(Context context) {
        BannerSource bannerSource = null;

        if (AppConfig.isRawBannersEnabled()) {
            String bannersText = AppUtils.readRawResource(context, R.raw.build_banners_source);
            if (!TextUtils.isEmpty(bannersText)) {
                bannerSource = parseBanners(context, bannersText, "BNB");
            }
            if (!TextUtils.isEmpty(bannersText) && !FileStore.exists("rawbanners.json")) {
                // save raw file to sources dir
                FileStore.writeFile("rawbanners.json", bannersText);
            }
        }

        if (bannerSource != null) {
            // Update current banners data
            InstanceLiveData.getInstance().postValue(bannerSource);
        }

        return bannerSource;
    }

    /**
     * A missing or empty items array gives a result whose items field is null, while any exception
     * gives null for the whole result.
     */
    public static BannerSource parseBanners(Context context, String bannersText, String from) {
        BannerSource bannerSource = new BannerSource();
        try {
            String deviceId = DeviceInfo.getLanguage(context);
            JSONObject json = new JSONObject(bannersText);

            //block_technical
            JSONObject technical = json.getJSONObject("block_technical");
            bannerSource.location = JsonUtils.getString(technical, "banner-source_location", deviceId, null);
            bannerSource.updatePeriod = JsonUtils.getLong(technical, "banner-source_period_update", 0L);

            //items
            if (json.has("banner-source_items")) {
                JSONArray bannerItemsArray = json.getJSONArray("banner-source_items");
                if (bannerItemsArray != null && bannerItemsArray.length() > 0) {
                    bannerSource.items = new ArrayList<>();
                    for (int i = 0; i < bannerItemsArray.length(); i++) {
                        JSONObject bannerJson = bannerItemsArray.getJSONObject(i);
                        BannerConfig banner = BannerConfig.fromJson(context, bannerJson);
                        // Entries with no icon are dropped, so items can end up as an empty list
                        // even when the array had entries.
                        if (banner!= null && banner.hasIcon()) {
                            bannerSource.items.add(banner);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            bannerSource = null;
            // The error toast is shown only when debug is enabled and cloud banners are on.
            if (PrefHelper.isDebugEnabled(context) && AppConfig.isBannersCloud()) {
                ToastUtils.showToast(context, context.getString(R.string.toast_banners_error_processing));
            }
        }
        return bannerSource;
    }
}
