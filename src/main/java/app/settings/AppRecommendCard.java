/*
 * Renders one recommended-app card in a leanback row. The constructor inflates the layout and
 * looks up child views through initViews, then loads the operator and user icons and computes the
 * badge height. bind depends on those looked-up views. It sets icons, alphas and visibilities from
 * the item's AppCard flags, the subscription preference, and the install and download state.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.BaseCardView;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class AppRecommendCard extends FocusableCardView {

    public ImageView logo;
    public View infoContainer;
    public TextView title;
    public ViewGroup badgeContainer;
    public Drawable operatorIcon;
    public Drawable userIcon;
    public ImageView appIcon;
    public View container;
    public View progressDownload;
    public View downloadButton;
    public float scale = 1.61f;
    public int heightHalf;
    public ImageView hideButton;
    public ImageView hideMenu;
    public View root;


    public AppRecommendCard(Context context) {
        super(context);
        initViews();
        setFocusable(true);
        operatorIcon = AppCompatResources.getDrawable(context, R.drawable.ic_menu_apps_operator);
        userIcon = AppCompatResources.getDrawable(context, R.drawable.ic_menu_apps_user);
        // The scaled size is truncated to int, so a 99 px dimension gives (int) 159.39 = 159. The
        // result is passed to Badge.render in bind.
        heightHalf = (int) (context.getResources().getDimensionPixelSize(R.dimen.card_app_height_half) * scale);
    }

    /**
     * A card may be reused for another item, so each view state is set on both branches instead of
     * being left over from the previous bind.
     */
    public void bind(RecommendedApp item) {
        Context context = getContext();
        AppCard app = item.app;

        // The operator or user icon is set first, so it is what appIcon holds before ImageLoader
        // fills it from iconUrl.
        appIcon.setImageDrawable(app.isOperator ? operatorIcon : userIcon);

        if (!TextUtils.isEmpty(app.iconUrl)) {
            appIcon.setVisibility(VISIBLE);
            ImageLoader.getInstance().load(app.iconUrl, appIcon);
        } else {
            appIcon.setVisibility(GONE);
        }

        //container
        ((View) container.getParent()).setAlpha(HomeRowsFragment3.dimInactive ? 0.3f : 1);

        // True when the app cannot be hidden or its package is not subscribed. Either case dims
        // infoContainer and root to 0.3 alpha.
        boolean isChannelEmpty = !app.canHide || !PrefHelper.isSubscribed(context, app.packageName);

        infoContainer.setAlpha(isChannelEmpty ? 0.3f : 1);
        root.setAlpha(!isChannelEmpty ? 1 : 0.3f);

        AppUtils.setVisible(hideButton, !app.canHide);
        AppUtils.setVisible(hideMenu, !PrefHelper.isSubscribed(context, app.packageName));

        // The banner is cleared before loading so a reused card does not show the previous item's
        // banner while the new one loads.
        logo.setImageDrawable(null);
        ImageLoader.getInstance().load(app.bannerUrl, logo);

        title.setText(app.title);
        // An empty badge clears badgeContainer, so a badge from an earlier bind does not linger.
        if (!TextUtils.isEmpty(app.badge)) {
            Badge badge = new Badge(app.badge);
            badge.render(context, heightHalf, badgeContainer);
        } else {
            badgeContainer.removeAllViews();
        }

        downloadButton.setVisibility(AppUtils2.isAppInstalled(context, app.packageName) ? GONE : VISIBLE);
        progressDownload.setVisibility(PendingDownloadsLiveData.isDownloading(app.downloadUrl) ? VISIBLE : GONE);
    }

    public void initViews() {
        setCardType(BaseCardView.CARD_TYPE_INFO_UNDER);
        setInfoVisibility(BaseCardView.CARD_REGION_VISIBLE_ALWAYS);

        // The layout is inflated into this card itself, so the findViewById calls below search the
        // new layout and must come after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.card_app_recomended, this);
        logo = findViewById(androidx.work.R.id.icon);
        appIcon = findViewById(R.id.favicon);
        title = findViewById(androidx.work.R.id.title);
        badgeContainer = findViewById(R.id.badge_container);
        downloadButton = findViewById(R.id.download);
        progressDownload = findViewById(R.id.progress_download);
        infoContainer = findViewById(R.id.info_container);
        root = findViewById(R.id.root);
        hideButton = findViewById(R.id.hide_b);
        hideMenu = findViewById(R.id.hide_m);
        container = findViewById(R.id.container);

        progressDownload.setVisibility(GONE);

        ViewStyler.applyLightView(title);

        initTitle(title, (View) title.getParent());
        initDefaults();

    }
}
