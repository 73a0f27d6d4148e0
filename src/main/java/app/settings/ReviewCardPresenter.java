/*
 * Presents AppDevice items as AppCardView cards: createCardView builds a view from the presenter's
 * context, and bindCard passes the device to that view's bind method.
 */
package app.settings;

import android.content.Context;

public class ReviewCardPresenter extends BaseCardPresenter<AppDevice, AppCardView> {

    public ReviewCardPresenter(Context c, OnCardLongClickListener cardLongClickListener) {
        super(c, cardLongClickListener);
    }

    @Override
    public void bindCard(AppDevice device, AppCardView cardView) {
        cardView.bind(device);
    }

    @Override
    public void onUnbindCard(AppCardView cardView) {
        super.onUnbindCard(cardView);
    }

    @Override
    public AppCardView createCardView() {
        return new AppCardView(getContext());
    }
}
