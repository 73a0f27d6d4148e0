/*
 * Creates trailer card views from the context stored by the base presenter, and binds each
 * TrailerItem by passing it to the view's own bind method; unbinding only defers to the base
 * class.
 */
package app.settings;

import android.content.Context;

public class ChannelCardPresenter extends BaseCardPresenter<TrailerItem, TrailerCardView> {

    public ChannelCardPresenter(Context context) {
        super(context);
    }

    @Override
    public void bindCard(TrailerItem item, TrailerCardView cardView) {
        cardView.bind(item);
    }

    @Override
    public void onUnbindCard(TrailerCardView viewHolder) {
        super.onUnbindCard(viewHolder);
    }

    @Override
    public TrailerCardView createCardView() {
        return new TrailerCardView(getContext());
    }

}
