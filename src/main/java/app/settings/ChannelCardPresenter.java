package app.settings;

import android.content.Context;

public class ChannelCardPresenter extends BaseCardPresenter<TrailerItem, TrailerCardView> {

    public ChannelCardPresenter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(TrailerItem item, TrailerCardView cardView) {
        cardView.bind(item);
    }

    @Override
    public void onUnbindViewHolder(TrailerCardView viewHolder) {
        super.onUnbindViewHolder(viewHolder);
    }

    @Override
    public TrailerCardView onCreateViewHolder() {
        return new TrailerCardView(getContext());
    }

}
