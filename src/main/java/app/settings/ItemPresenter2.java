/*
 * Card presenter that creates a SeriesCardView for each card and binds an ObjectValue to it
 * through the view's bind method; unbinding is left to the base class.
 */
package app.settings;

import android.content.Context;

public class ItemPresenter2 extends BaseCardPresenter<ObjectValue, SeriesCardView> {
    public ItemPresenter2(Context context) {
        super(context);
    }

    @Override
    public void bindCard(ObjectValue episode, SeriesCardView cardView) {
        cardView.bind(episode);
    }

    @Override
    public void onUnbindCard(SeriesCardView cardView) {
        super.onUnbindCard(cardView);
    }

    @Override
    public SeriesCardView createCardView() {
        SeriesCardView v = new SeriesCardView(getContext());
        return v;
    }
}
