package app.settings;

import android.content.Context;

public class CardAdapter extends BaseCardPresenter<ReviewItem, ReviewCardView> {

    public CardAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(ReviewItem item, ReviewCardView viewHolder) {
        viewHolder.bind(item);
    }

    @Override
    public void unbindViewHolder(ReviewCardView viewHolder) {
        super.unbindViewHolder(viewHolder);
    }

    @Override
    public ReviewCardView createViewHolder() {
        return new ReviewCardView(getContext());
    }
}
