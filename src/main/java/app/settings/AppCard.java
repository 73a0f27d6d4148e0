/*
 * Builds an app recommendation card from a JSON object and opens it when it is chosen. fromJson
 * reads localized strings and flags, sorts the raw download link into one of three sources,
 * resolves the image and download URLs through AppConfig, and parses the nested item list. open
 * then acts on that source by starting a download, opening the Google Play page or following the
 * link. Equality looks only at title, package name, banner URL and download URL, and isValid needs
 * both a title and a package name.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class AppCard implements Serializable {

    public String packageName;
    public String title;
    public String subtitle;
    public String version;
    public String releaseDate;
    public String bannerUrl;
    public String iconUrl;
    public String faviconUrl;

    public String downloadUrl;
    public boolean visibleRoot;
    public boolean visibleMaster;
    public boolean canHide;
    public boolean forRussian;
    public boolean forOther;
    public boolean isOperator;
    public boolean subscribed;
    public int order;
    public String badge;

    public ArrayList<AppItem> items;

    public AppSource source;
    public static enum AppSource { recomendedGooglePlay, recomendedAptoid, recomendedDownload }

    /**
     * Never returns null. Any exception is printed and swallowed, so every field after the failing
     * step keeps its default (null, false or 0), and callers should check isValid. Every string
     * lookup gets the device language as its third argument.
     */
    public static AppCard fromJson(Context context, JSONObject jAppCard){
        AppCard res=new AppCard();

        final String tSettings = DeviceInfo.getLanguage(context);

        try {
            res.title = JsonUtils.getString(jAppCard, "app-card_title", tSettings, null);
            res.subtitle = JsonUtils.getString(jAppCard, "app-card_content_description", tSettings, null);
            res.packageName = JsonUtils.getString(jAppCard, "app-card_package_name", tSettings, null);
            res.version= JsonUtils.getString(jAppCard, "app-card_version", tSettings, null);
            res.releaseDate = JsonUtils.getString(jAppCard, "app-card_date", tSettings, null);
            res.bannerUrl = JsonUtils.getString(jAppCard, "app-card_banner_url", tSettings, null);
            res.faviconUrl = JsonUtils.getString(jAppCard, "app-card_favicon_url", tSettings, null);
            res.iconUrl = JsonUtils.getString(jAppCard, "app-card_icon_url", tSettings, null);
            res.downloadUrl = JsonUtils.getString(jAppCard, "app-card_download_url", tSettings, null);
            res.badge = JsonUtils.getString(jAppCard, "app-card_badge", tSettings, null);

            res.visibleRoot = JsonUtils.getBoolean(jAppCard, "app-card_visible_root", true);
            res.visibleMaster = JsonUtils.getBoolean(jAppCard, "app-card_visible_master", true);
            // On an unlocked device the master flag decides canHide, and otherwise the root flag
            // does. Both flags default to true when their keys are absent.
            res.canHide = DeviceInfo.isUnlocked() ? res.visibleMaster : res.visibleRoot;
            res.forRussian = JsonUtils.getBoolean(jAppCard, "app-card_visible_rus", true);
            res.forOther = JsonUtils.getBoolean(jAppCard, "app-card_visible_other", true);

            // A preference is seeded from visibleRoot only when the checked key is not stored yet.
            if (!PrefHelper.containsKey(context, "show_app_" + res.packageName))
                PrefHelper.putValue(context, res.packageName, res.visibleRoot);
            res.subscribed = PrefHelper.isSubscribed(context, res.packageName);

            res.order = JsonUtils.getInt(jAppCard, "app-card_order", 0);

            if (!TextUtils.isEmpty(res.downloadUrl) && (res.downloadUrl.contains("play.google.com/store/apps/details?id=") || res.downloadUrl.contains("market://details?id=")))
                res.source = AppSource.recomendedGooglePlay;
            else if (!TextUtils.isEmpty(res.downloadUrl) && res.downloadUrl.contains(".aptoide.com/download"))
                res.source = AppSource.recomendedAptoid;
            else
                res.source = AppSource.recomendedDownload;

            res.bannerUrl = AppConfig.resolveUrl(res.bannerUrl);
            res.faviconUrl= AppConfig.resolveUrl(res.faviconUrl);
            res.iconUrl=AppConfig.resolveUrl(res.iconUrl);
            res.downloadUrl = AppConfig.resolveUrl(res.downloadUrl);

            // items stays null when the key is missing or the array is empty. Otherwise, entries
            // that are null or fail isValid are skipped, so the list can still end up empty. A
            // non-object entry throws and stops parsing through the catch.
            if (jAppCard.has("app-card_items")) {
                JSONArray jAppItems = jAppCard.getJSONArray("app-card_items");
                if (jAppItems != null && jAppItems.length() > 0) {
                    res.items = new ArrayList<AppItem>();
                    for (int i = 0; i < jAppItems.length(); i++) {
                        JSONObject jAppItem = jAppItems.getJSONObject(i);
                        AppItem item = AppItem.fromJson(context, jAppItem);
                        if (item!=null && item.isValid())
                            res.items.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public boolean equals(Object o) {
        // Two cards match when all four strings match, with two nulls counting as equal. Anything
        // that is not an AppCard falls back to identity.
        if (o instanceof AppCard){
            AppCard ac = (AppCard) o;
            return equalStrings(title, ac.title)  && equalStrings(packageName, ac.packageName)  &&  equalStrings(bannerUrl, ac.bannerUrl)   &&  equalStrings(downloadUrl, ac.downloadUrl);
        }
        return super.equals(o);
    }

    public boolean equalStrings(String s1, String s2){
        if (s1==null)
            return s2==null;
        else
            return s1.equals(s2);
    }

    /**
     * Returns an empty string when version is empty. For example, version "2.1" with no release
     * date gives the version label, a colon, two spaces and "2.1". A release date adds a space,
     * the from label, a space and the date.
     */
    public String versionText(Context context){
        StringBuilder sber=new StringBuilder();
        if (!TextUtils.isEmpty(version)){
            sber.append(context.getString(R.string.version));
            sber.append(": ");
            sber.append(" ");
            sber.append(version);
            if (!TextUtils.isEmpty(releaseDate)){
                sber.append(" ");
                sber.append(context.getString(R.string.from));
                sber.append(" ");
                sber.append(releaseDate);
            }
        }

        return sber.toString();
    }

    /**
     * Acts on the source chosen in fromJson. A direct download starts only when the URL is
     * non-empty and is not already downloading, and all pending downloads are cancelled first. The
     * store and link paths call sendPlayPauseBroadcast before opening anything.
     */
    public void open(Context context){
        Log.d("AppRecomended", "mDownloadUrl=" + downloadUrl + " mPackageName=" + packageName + " mTypeAppSource=" + source);

        if (source==AppSource.recomendedDownload && !TextUtils.isEmpty(downloadUrl)){
            boolean isLog = PendingDownloadsLiveData.isDownloading(downloadUrl);

            if (!isLog) {
                PendingDownloadsLiveData.cancelAll();
                PendingDownloadsLiveData.startDownload(downloadUrl, packageName);
            }
        }
        else if (source==AppSource.recomendedGooglePlay){
            if (!TextUtils.isEmpty(packageName)) {
                ActivityMain.sendPlayPauseBroadcast(context);
                AppUtils2.openGooglePlay(context, packageName, title);
            }
        }
        else if (source==AppSource.recomendedAptoid){
            // An Aptoide-sourced card prefers its link and opens the Google Play page only when
            // the link is empty and a package name exists.
            if (!TextUtils.isEmpty(downloadUrl)) {
                ActivityMain.sendPlayPauseBroadcast(context);
                AppUtils2.openLink(context, downloadUrl, title);
            }
            else if (!TextUtils.isEmpty(packageName)) {
                ActivityMain.sendPlayPauseBroadcast(context);
                AppUtils2.openGooglePlay(context, packageName, title);
            }
        }
    }

    public boolean isValid(){
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(packageName);
    }

}
