/*
 * Shows a deal's page card as a focusable card with a banner, a logo, a title and an optional
 * badge. The constructor runs init, which inflates the layout and looks up the child views. It
 * then loads the placeholder and computes the badge size. bind fills those views from a request's
 * page, so init must have run before bind.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class DealCardView extends FocusableCardView {

    public ImageView banner;
    public ImageView logo;
    public TextView title;
    public ViewGroup badgeContainer;

    /**
     * Factor applied to the half card height to get logoSize; for example, a 100 px dimension
     * gives 161 px after the int cast truncates.
     */
    public float ratio = 1.61f;
    public Drawable placeholder;
    public int logoSize;

    public DealCardView(Context context) {
        super(context);
        init();
        setFocusable(true);
        placeholder = AppCompatResources.getDrawable(context, R.drawable.ic_menu_page);
        logoSize = (int) (context.getResources().getDimensionPixelSize(R.dimen.card_app_height_half) * ratio);
    }

    public void bind(DealRequest request) {
        Context context = getContext();
        PageCard card = request.getPage();
        // Resets both images before any load starts, so a rebound card does not keep the previous
        // item's pictures while the new ones are pending.
        banner.setImageDrawable(null);
        logo.setImageDrawable(placeholder);

        if (!TextUtils.isEmpty(card.iconUrl)) {
            logo.setVisibility(VISIBLE);
            ImageLoader.getInstance().load(card.iconUrl, logo);
        } else {
            logo.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(card.bannerUrl)) {
            banner.setVisibility(VISIBLE);
            ImageLoader.getInstance().load(card.bannerUrl, banner);
        } else {
            banner.setVisibility(GONE);
        }
        title.setText(card.title);
        if (!TextUtils.isEmpty(card.badge)) {
            new Badge(card.badge).render(context, logoSize, badgeContainer);
        } else {
            // Without a badge the container is emptied, so a badge from an earlier bind does not
            // remain on the card.
            badgeContainer.removeAllViews();
        }
    }

    public void init() {
        setCardType(CARD_TYPE_INFO_UNDER);
        setInfoVisibility(CARD_REGION_VISIBLE_ALWAYS);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.card_deal, this);

        banner = findViewById(R.id.banner);
        logo = findViewById(R.id.favicon);
        title = findViewById(R.id.title);
        badgeContainer = findViewById(R.id.badge_container);

        ViewStyler.applyLightRecursive(this);
        setCardBackground(title, (View) title.getParent());
        updateLayout();
    }
}
