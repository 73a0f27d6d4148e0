/*
 * Presenter for LogoItem cards: createCardView makes a LogoCardView with the presenter's context,
 * and bindCard hands each item to that card's own bind method.
 */
package app.settings;

import android.content.Context;

public class CardPresenter3 extends BaseCardPresenter<LogoItem, LogoCardView> {

    public CardPresenter3(Context context) {
        super(context);
    }

    @Override
    public void bindCard(LogoItem item, LogoCardView cardView) {
        cardView.bind(item);
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onUnbindCard(LogoCardView cardView) {
        super.onUnbindCard(cardView);
    }

    @Override
    public LogoCardView createCardView() {
        LogoCardView cardView = new LogoCardView(getContext());
        return cardView;
    }
}
