/*
 * Presents LabeledPosition items as CardViewHolder5 cards. The base presenter calls createCardView
 * for each new card and bindCard to pass the item to the holder's own bind.
 */
package app.settings;

import android.content.Context;

public class CardPresenter5 extends BaseCardPresenter<LabeledPosition, CardViewHolder5> {

    public CardPresenter5(Context context) {
        super(context);
    }

    @Override
    public CardViewHolder5 createCardView() {
        return new CardViewHolder5(getContext());
    }

    @Override
    public void bindCard(LabeledPosition item, CardViewHolder5 viewHolder) {
        viewHolder.bind(item);
    }

    @Override
    public void onUnbindCard(CardViewHolder5 viewHolder) {
        super.onUnbindCard(viewHolder);
    }

}
