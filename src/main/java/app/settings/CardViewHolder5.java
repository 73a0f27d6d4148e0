package app.settings;

import android.content.Context;

import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * The card of a {@link LabeledPosition}: a tag chip with the label.
 */
public class CardViewHolder5 extends TagCardView {

    public CardViewHolder5(Context context) {
        super(context);
    }

    public void bind(LabeledPosition item) {
        titleView.setText(item.getLabel());
        icon.setVisibility(GONE);
        tagView.setBackground(RoundedBackground.create(defaultColor,
                getContext().getResources().getDimensionPixelOffset(R.dimen.details_tags_radius_small)));
    }
}
