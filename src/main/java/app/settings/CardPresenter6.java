/*
 * Presents DossierItem values as DossierCardView cards. createCardView builds each view from the
 * presenter's context, bindCard hands the item to the view's bind, and unbinding defers to the
 * base presenter.
 */
package app.settings;

import android.content.Context;

public class CardPresenter6 extends BaseCardPresenter<DossierItem, DossierCardView> {

    public CardPresenter6(Context context) {
        super(context);
    }

    @Override
    public void bindCard(DossierItem item, DossierCardView cardView) {
        cardView.bind(item);
    }

    @Override
    public void onUnbindCard(DossierCardView view) {
        super.onUnbindCard(view);
    }

    @Override
    public DossierCardView createCardView() {
        return new DossierCardView(getContext());
    }
}
