package app.settings;

import android.content.Context;

public class CardPresenter3 extends BaseCardPresenter<LogoItem, LogoCardView> {

    public CardPresenter3(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(LogoItem item, LogoCardView cardView) {
        cardView.bind(item);
    }

    @Override
    public void unbindViewHolder(LogoCardView cardView) {
        super.unbindViewHolder(cardView);
    }

    @Override
    public LogoCardView createViewHolder() {
        LogoCardView cardView = new LogoCardView(getContext());
        return cardView;
    }
}
