package app.settings;

import android.content.Context;

public class CardPresenter extends BaseCardPresenter<MovieItem2, MovieCardView2> {
    public CardPresenter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(MovieItem2 item, MovieCardView2 cardView) {
        cardView.bind(item);
    }

    @Override
    public void onUnbindViewHolder(MovieCardView2 cardView) {
        super.onUnbindViewHolder(cardView);
    }

    @Override
    public MovieCardView2 onCreateView() {
        return new MovieCardView2(getContext());
    }
}
