package app.settings;

import android.app.Activity;
import android.text.TextUtils;

import java.io.Serializable;

import team.anterra.player.ui.activities.ActivityOptions;

public class RecommendedApp extends ContentItem2 implements Serializable {

    public AppCard appCard;

    public RecommendedApp(AppCard appCard) {
        super(ItemType.APP_RECOMENDED);
        this.appCard = appCard;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RecommendedApp){
            RecommendedApp r = (RecommendedApp)obj;
            return equalStrings(appCard.title, r.appCard.title)
                    && equalStrings(appCard.subtitle, r.appCard.subtitle)
                    && equalStrings(appCard.id, r.appCard.id)
                    && equalStrings(appCard.extra, r.appCard.extra);
        }
        return super.equals(obj);
    }

    public boolean hasTitleAndSubtitle(){
        return !TextUtils.isEmpty(appCard.title) && !TextUtils.isEmpty(appCard.subtitle);
    }

    public void open(Activity activity){
        ActivityOptions.open(activity, appCard);
    }

    public String getSubtitle() {
        return hasTitleAndSubtitle()?appCard.subtitle:"";
    }

    public String getTitle() {
        return hasTitleAndSubtitle()?appCard.title:"";
    }

    public boolean isSubscribed(){
        return appCard != null && appCard.subscribed;
    }

    public boolean equalStrings(String obj1, String obj2){
        if (obj1 == null){
            return obj2 == null;
        } else {
            return obj1.equals(obj2);
        }
    }

}
