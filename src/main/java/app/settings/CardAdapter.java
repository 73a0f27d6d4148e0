/*
 * Presenter for ReviewItem cards: it builds each ReviewCardView from the presenter's context and
 * binds an item by passing it to the view's bind method, while unbinding defers entirely to the
 * base class.
 */
package app.settings;

import android.content.Context;

public class CardAdapter extends BaseCardPresenter<ReviewItem, ReviewCardView> {

    public CardAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindCard(ReviewItem item, ReviewCardView viewHolder) {
        viewHolder.bind(item);
    }

    @Override
    public void onUnbindCard(ReviewCardView viewHolder) {
        super.onUnbindCard(viewHolder);
    }

    @Override
    public ReviewCardView createCardView() {
        return new ReviewCardView(getContext());
    }
}
