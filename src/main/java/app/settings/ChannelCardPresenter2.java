/*
 * Adapts BannerItem values into CardView2 cards: it creates each view with the presenter's context
 * and binds an item by handing it to the view. On unbind, it clears the view's image before the
 * base unbind runs.
 */
package app.settings;

import android.content.Context;

public class ChannelCardPresenter2 extends BaseCardPresenter<BannerItem, CardView2> {


    public ChannelCardPresenter2(Context context) {
        super(context);
    }

    @Override
    public void bindCard(BannerItem item, CardView2 cardView) {
        cardView.bind(item);
    }

    @Override
    public void onUnbindCard(CardView2 cardView) {
        cardView.clearImage();
        super.onUnbindCard(cardView);
    }

    @Override
    public CardView2 createCardView() {
        return new CardView2(getContext());
    }


}
