package app.settings;

import android.content.Context;

public class ChannelCardPresenter2 extends BaseCardPresenter<BannerItem, CardView2> {


    public ChannelCardPresenter2(Context context) {
        super(context);
    }

    @Override
    public void bindItem(BannerItem item, CardView2 cardView) {
        cardView.bind(item);
    }

    @Override
    public void unbindCard(CardView2 cardView) {
        cardView.clear();
        super.unbindCard(cardView);
    }

    @Override
    public CardView2 createCard() {
        return new CardView2(getContext());
    }


}
