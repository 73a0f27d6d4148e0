package app.settings;

import android.content.Context;

public class ItemAdapter extends BaseCardPresenter<RecommendedApp, AppRecommendCard> {

	public ItemAdapter(Context context, OnCardLongClickListener onCardLongClickListener) {
		super(context, onCardLongClickListener);
	}



	@Override
	public void onBindCard(RecommendedApp data, AppRecommendCard card) {
		card.bind(data);
	}

	@Override
	public void onUnbindCard(AppRecommendCard card) {
		super.onUnbindCard(card);
	}

	@Override
	public AppRecommendCard onCreateCard() {
		AppRecommendCard card = new AppRecommendCard(getContext());
		return card;
	}
}
