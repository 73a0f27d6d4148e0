/*
 * Wraps an AppCard as a recommended-app content item and exposes its title, subtitle, package name
 * and visibility flags to the UI. Equality compares the card's text fields rather than identity,
 * and title and subtitle are shown only as a pair.
 */
package app.settings;

import android.app.Activity;
import android.text.TextUtils;

import java.io.Serializable;

import team.anterra.player.ui.activities.ActivityOptions;

public class RecommendedApp extends ContentItem2 implements Serializable {

    public AppCard app;

    /**
     * The device field already exists here because field initializers run before the constructor
     * body. It gets a copy of the card's two flags taken at construction, so later changes to the
     * card's flags do not reach it, while isShown reads the card directly.
     */
    public RecommendedApp(AppCard app) {
        super(ContentType.APP_RECOMENDED);
        this.app = app;
        device.root = app.visibleRoot;
        device.master = app.visibleMaster;
    }

    @Override
    public boolean equals(Object obj) {
        // Two recommended apps are equal when title, subtitle, package name and download URL all
        // match, with null equal only to null; any other object falls back to the parent's
        // equality.
        if (obj instanceof RecommendedApp){
            RecommendedApp r = (RecommendedApp)obj;
            return equalStrings(app.title, r.app.title)
                    && equalStrings(app.subtitle, r.app.subtitle)
                    && equalStrings(app.packageName, r.app.packageName)
                    && equalStrings(app.downloadUrl, r.app.downloadUrl);
        }
        return super.equals(obj);
    }

    public boolean hasTitleAndSubtitle(){
        return !TextUtils.isEmpty(app.title) && !TextUtils.isEmpty(app.subtitle);
    }

    public void open(Activity activity){
        ActivityOptions.open(activity, app);
    }

    /**
     * If either the title or the subtitle is empty, both getters return an empty string, so one is
     * never shown without the other.
     */
    public String getSubtitle() {
        return hasTitleAndSubtitle()?app.subtitle:"";
    }

    public String getTitle() {
        return hasTitleAndSubtitle()?app.title:"";
    }

    public String getPackageName() {
        return app.packageName;
    }

    // shown to the current profile: the master profile and the root profile each have their flag
    public boolean isShown() {
        return DeviceInfo.isUnlocked() ? app.visibleMaster : app.visibleRoot;
    }

    public boolean isSubscribed(){
        return app != null && app.subscribed;
    }

    public boolean equalStrings(String obj1, String obj2){
        if (obj1 == null){
            return obj2 == null;
        } else {
            return obj1.equals(obj2);
        }
    }

    /**
     * The app's flags in the apps mapping: shown to the root and to the master profile
     */
    public static class DeviceFlags implements Serializable {
        public boolean root;
        public boolean master;
    }

    public DeviceFlags device = new DeviceFlags();

    public String getId() {
        return app.packageName;
    }

    public boolean canHide() {
        return app.canHide;
    }

    /**
     * Key of the card's enable and code preferences
     */
    public long getKey() {
        return getItemId();
    }
}
