/*
 * Adapts the generic card presenter to MovieItem2 entries: createCardView() builds a
 * MovieCardView2 from the presenter's context, and bindCard() passes each item straight to that
 * view's bind().
 */
package app.settings;

import android.content.Context;

public class CardPresenter extends BaseCardPresenter<MovieItem2, MovieCardView2> {
    public CardPresenter(Context context) {
        super(context);
    }

    @Override
    public void bindCard(MovieItem2 item, MovieCardView2 cardView) {
        cardView.bind(item);
    }

    @Override
    public void onUnbindCard(MovieCardView2 cardView) {
        super.onUnbindCard(cardView);
    }

    @Override
    public MovieCardView2 createCardView() {
        return new MovieCardView2(getContext());
    }
}
