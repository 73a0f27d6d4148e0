package app.settings;

import android.content.Context;

public class CardPresenter5 extends BaseCardPresenter<LabeledPosition, CardViewHolder5> {

    public CardPresenter5(Context context) {
        super(context);
    }

    @Override
    public CardViewHolder5 onCreateViewHolder() {
        return new CardViewHolder5(getContext());
    }

    @Override
    public void onBindViewHolder(LabeledPosition item, CardViewHolder5 viewHolder) {
        viewHolder.bind(item);
    }

    @Override
    public void onUnbindViewHolder(CardViewHolder5 viewHolder) {
        super.onUnbindViewHolder(viewHolder);
    }

}
