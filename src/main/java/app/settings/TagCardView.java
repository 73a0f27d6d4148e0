/*
 * Shows a tag as a focusable card with a title and an optional icon on a rounded background whose
 * color follows focus. The layout is inflated into the card, so tagView is the card itself, and
 * the transparent color set in init() is replaced by the rounded GradientDrawable that bind()
 * installs. The focus listener then recolors that same drawable in place and switches the title
 * between marquee scrolling and end ellipsis. The listener casts the background to
 * GradientDrawable, so bind() has to run before the card first gains focus.
 */
package app.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import androidx.leanback.widget.BaseCardView;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class TagCardView extends BaseCardView {


    public TextView titleView;
    public ImageView icon;

    public View tagView;

    /**
     * Unfocused and focused fill colors, resolved from the theme once in the constructor.
     */
    public int defaultColor;
    public int focusedColor;

    public TagCardView(Context context) {
        super(context);
        defaultColor = ThemeColors.circleButtonActive(context);
        focusedColor = ThemeColors.actionButtonActive(context);

        setFocusable(true);

        init();
    }

    public View.OnFocusChangeListener focusListener = (v, hasFocus) -> {
        // Recolors the drawable that createBackground() made, so the corner radius chosen for the
        // tag type is kept.
        GradientDrawable backgroundDrawable = ((GradientDrawable) tagView.getBackground());
        backgroundDrawable.setColor(hasFocus ? focusedColor : defaultColor);
        tagView.setBackground(backgroundDrawable);
        if (hasFocus) {
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // Marquee text only scrolls while the view is selected, so selection is set together
            // with the ellipsize mode.
            titleView.setSelected(true);
        } else {
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setSelected(false);
        }
        // Forces a redraw, because the drawable was changed in place.
        tagView.invalidate();
    };

    public void init() {
        setCardType(BaseCardView.CARD_TYPE_MAIN_ONLY);
        tagView = LayoutInflater.from(getContext()).inflate(R.layout.card_tag, this);
        setBackgroundColor(Color.TRANSPARENT);

        setOnFocusChangeListener(focusListener);

        titleView = (TextView)findViewById(androidx.work.R.id.title);
        icon = (ImageView) findViewById(androidx.work.R.id.icon);

        ViewStyler.applyLightView(this.titleView);
    }

    public void bind(TagItem item) {
        titleView.setText(item.getTitle());
        // A null icon resource means the tag has no icon, and the icon view is then removed from
        // layout with GONE.
        Integer iconRes = item.getIconRes();

        // A new drawable for each bind starts in the default color, even if the reused card is
        // focused at that moment.
        tagView.setBackground(createBackground(item));

        if (iconRes == null) {
            icon.setVisibility(GONE);
        } else {
            icon.setVisibility(VISIBLE);
            icon.setImageDrawable(AppCompatResources.getDrawable(getContext(), iconRes));
        }
    }

    /**
     * GENRE and CATEGORY tags get the small corner radius and every other tag type gets the big
     * one; for example, a GENRE tag gets a drawable with details_tags_radius_small in
     * defaultColor.
     */
    public final GradientDrawable createBackground(TagItem item) {
        if (item.getTagType() == TagItem.TagType.GENRE || item.getTagType() == TagItem.TagType.CATEGORY) {
            return RoundedBackground.create(defaultColor, getContext().getResources().getDimensionPixelOffset(R.dimen.details_tags_radius_small));

        } else {
            return RoundedBackground.create(defaultColor, getContext().getResources().getDimensionPixelOffset(R.dimen.details_tags_radius_big));
        }
    }
}
