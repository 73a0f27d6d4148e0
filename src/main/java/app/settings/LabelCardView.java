/*
 * Builds a settings card from the card_label layout and fills it from a ChannelItem. The
 * constructor calls initViews once, which looks up the child views, styles them and hands the
 * title and subtitle to the parent card's scroller and marquee handling. bind can then run again
 * for each item. It sets the texts, picks an icon, and reads the item's state from AppPrefs by id
 * to choose strike-through, faded alpha and which status icons show.
 */
package app.settings;

import android.content.Context;
import android.graphics.Paint;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class LabelCardView extends FocusableCardView {

    public AppCompatImageView iconView;
    public ImageView codeIcon;
    public ImageView enableIcon;
    public TextView titleDescriptionView;
    public TextView descriptionView;
    public TextView titleView;
    public TextView subtitleView;
    public View rootView;
    public View backgroundView;

    public LabelCardView(Context context) {
        super(context);
        ThemeColors.cardMain3(context);
        ThemeColors.resolveColorAttr(context, R.attr.colorMenuTextNoactive, R.color.white_soft);
        ContextCompat.getColor(context, R.color.white_soft02);
        initViews();
    }

    public void setCodeHidden(boolean hidden) {
        codeIcon.setVisibility(hidden ? GONE : VISIBLE);
    }

    /**
     * Must run before bind or either visibility setter, because those use the view fields assigned
     * here.
     */
    public void initViews() {
        setCardType(2);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.card_label, this);
        backgroundView = rootView.findViewById(R.id.bg);
        titleView = rootView.findViewById(androidx.work.R.id.title);
        subtitleView = rootView.findViewById(R.id.subtitle);
        titleDescriptionView = rootView.findViewById(R.id.title_description);
        descriptionView = rootView.findViewById(androidx.leanback.app.R.id.description);
        iconView = rootView.findViewById(androidx.work.R.id.icon);
        enableIcon = rootView.findViewById(R.id.has_enable);
        codeIcon = rootView.findViewById(R.id.has_code);

        ViewStyler.applyLightView(titleView);
        ViewStyler.applyLightView(subtitleView);
        ViewStyler.applyLightView(titleDescriptionView);
        ViewStyler.applyLightView(descriptionView);

        new MarqueeController(titleView);
        new MarqueeController(subtitleView);

        backgroundView.setBackgroundColor(ThemeColors.circleButtonActive(backgroundView.getContext()));

        setCardScroller(titleView);
        setCardSubScroller(subtitleView);
        setupMarquee(titleView, subtitleView);
    }

    /**
     * The enable icon is visible only when hidden is false; bind passes the item's availability,
     * so the icon appears only for unavailable items.
     */
    public void setEnableHidden(boolean hidden) {
        enableIcon.setVisibility(hidden ? GONE : VISIBLE);
    }

    public void bind(final ChannelItem data) {
        titleView.setText(data.getTitle());
        subtitleView.setText(data.getSubtitle());
        // The URL line takes space only when there is a URL; GONE collapses it when the URL is
        // null or empty.
        if (!TextUtils.isEmpty(data.getUrl())) {
            titleDescriptionView.setVisibility(VISIBLE);
            titleDescriptionView.setText(data.getUrl());
        } else {
            titleDescriptionView.setVisibility(GONE);
        }
        descriptionView.setText(data.getSummary());

        // Icon priority: a ready drawable wins, then a logo URL handed to ImageLoader, and only
        // then the drawable resource id.
        if (data.getIcon() != null) {
            iconView.setImageDrawable(data.getIcon());
        } else if (!TextUtils.isEmpty(data.getLogo())) {
            ImageLoader.getInstance().load(data.getLogo(), iconView);
        } else {
            iconView.setImageDrawable(AppCompatResources.getDrawable(getContext(), data.getIconRes()));
        }

        // State rules: with the feature on and the item available but disabled, the text is struck
        // through at full opacity. An item that is available and enabled but inactive fades to
        // 0.4, as does any item when the feature is off or it is unavailable.
        float alpha = 1f;
        int strikeThroughFlags = 0;
        if (AppConfig.isFeatureEnabled() && AppPrefs.isAvailable(getContext(), data.getId())) {
            if (!AppPrefs.isEnabled(getContext(), data.getId())) {
                strikeThroughFlags = Paint.STRIKE_THRU_TEXT_FLAG;
            } else if (!AppPrefs.isActive(getContext(), data.getId())) {
                alpha = 0.4f;
            }
        } else {
            alpha = 0.4f;
        }

        // The code icon shows only when the item has at least one alternative.
        setCodeHidden(AppPrefs.getAlternatives(getContext(), data.getId()).isEmpty());
        setEnableHidden(AppPrefs.isAvailable(getContext(), data.getId()));

        // Paint flags are replaced, not combined, so passing 0 clears a strike-through left by an
        // earlier bind on the same card.
        titleView.setPaintFlags(strikeThroughFlags);
        subtitleView.setPaintFlags(strikeThroughFlags);

        titleView.setAlpha(alpha);
        subtitleView.setAlpha(alpha);

        descriptionView.setAlpha(alpha);

        enableIcon.setAlpha(alpha);
        codeIcon.setAlpha(alpha);
        iconView.setAlpha(alpha);
        backgroundView.setAlpha(alpha);

        descriptionView.setEllipsize(TextUtils.TruncateAt.END);

        // A nonzero item flag set replaces the title's flags, overriding any strike-through there
        // while the subtitle keeps it.
        if (data.getPaintFlags() != 0) {
            titleView.setPaintFlags(data.getPaintFlags());
        }
    }
}
