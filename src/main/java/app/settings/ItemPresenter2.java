package app.settings;

import android.content.Context;

public class ItemPresenter2 extends BaseCardPresenter<ObjectValue, SeriesCardView> {
    public ItemPresenter2(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ObjectValue episode, SeriesCardView cardView) {
        cardView.bind(episode);
    }

    @Override
    public void onUnbindView(SeriesCardView cardView) {
        super.onUnbindView(cardView);
    }

    @Override
    public SeriesCardView onCreateView() {
        SeriesCardView v = new SeriesCardView(getContext());
        return v;
    }
}
