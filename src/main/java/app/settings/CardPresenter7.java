/*
 * Presents DealRequest items as DealCardView cards: createCardView builds each view from the
 * presenter's context, and bindCard passes the item straight to that view's bind method.
 */
package app.settings;

import android.content.Context;

public class CardPresenter7 extends BaseCardPresenter<DealRequest, DealCardView> {
    public CardPresenter7(Context context, OnCardLongClickListener listener) {
        super(context, listener);
    }

    @Override
    public void bindCard(DealRequest card, DealCardView cardView) {
        cardView.bind(card);
    }

    @Override
    public void onUnbindCard(DealCardView cardView) {
        // Only calls the base cleanup.
        super.onUnbindCard(cardView);
    }

    @Override
    public DealCardView createCardView() {
        return new DealCardView(getContext());
    }
}
