/*
 * Builds a leanback card with info shown under the content, inflating the review layout into
 * itself and caching its review, author and rating views; bind then fills them from a ReviewItem.
 */
package app.settings;

import android.content.Context;
import androidx.leanback.widget.BaseCardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ReviewCardView extends FocusableCardView {

    public TextView subs;
    public TextView author;
    public LinearLayout rating;

    /**
     * Calls initView right away so that the cached views exist before any bind call uses them.
     */
    public ReviewCardView(Context context) {
        super(context);
        initView();
    }

    public void bind(ReviewItem app) {
        subs.setText(app.getReviewText());
        author.setText(app.getAuthor());
        setRating(app.getRating());
    }

    public void initView() {
        setCardType(BaseCardView.CARD_TYPE_INFO_UNDER);

        // Passing this as root attaches the layout to the card, so v is the card itself and the
        // lookups below search its new children.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.card_review, this);

        subs = (TextView) v.findViewById(R.id.review);
        author = (TextView) v.findViewById(R.id.author);
        rating = (LinearLayout) v.findViewById(R.id.rating);

        ViewStyler.applyStyle(author, ViewStyler.FontStyle.condenced_bold);
        ViewStyler.applyRegular(subs);

        setCardBackground(author, findViewById(R.id.info_container));
        setBackgroundFocusListener();
    }

    /**
     * Makes the rating row visible on every call, then passes the value to RoundedBackground to
     * draw into it.
     */
    public final void setRating(float ratingData) {
        rating.setVisibility(VISIBLE);
        RoundedBackground.setRating(rating, ratingData);
    }
}
