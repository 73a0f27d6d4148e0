/*
 * Presents RecommendedApp items as AppRecommendCard views: createCardView builds an empty card
 * from the presenter's context, and bindCard fills it with one item.
 */
package app.settings;

import android.content.Context;

public class ItemAdapter extends BaseCardPresenter<RecommendedApp, AppRecommendCard> {

	public ItemAdapter(Context context, OnCardLongClickListener onCardLongClickListener) {
		super(context, onCardLongClickListener);
	}



	@Override
	public void bindCard(RecommendedApp data, AppRecommendCard card) {
		card.bind(data);
	}

	@Override
	public void onUnbindCard(AppRecommendCard card) {
		super.onUnbindCard(card);
	}

	@Override
	public AppRecommendCard createCardView() {
		AppRecommendCard card = new AppRecommendCard(getContext());
		return card;
	}
}
