package app.settings;

import android.content.Context;

public class CardPresenter7 extends BaseCardPresenter<DealRequest, DealCardView> {
    public CardPresenter7(Context context, OnCardLongClickListener listener) {
        super(context, listener);
    }

    @Override
    public void onBindViewHolder(DealRequest card, DealCardView cardView) {
        cardView.bind(card);
    }

    @Override
    public void onUnbindViewHolder(DealCardView cardView) {
        super.onUnbindViewHolder(cardView);
    }

    @Override
    public DealCardView onCreateViewHolder() {
        return new DealCardView(getContext());
    }
}
