/*
 * Presents ChannelRequest items as ChannelCardView cards. Every card is built with the one shared
 * handler, so cancelPending clears the pending work of all cards at once.
 */
package app.settings;

import android.content.Context;
import android.os.Handler;

public class ContentCardPresenter extends BaseCardPresenter<ChannelRequest, ChannelCardView> {
    public ChannelCardView cardView;
    public Handler handler = new Handler();

    public ContentCardPresenter(Context context, OnCardLongClickListener eventListener) {
        super(context, eventListener);
    }

    @Override
    public void bindCard(ChannelRequest request, ChannelCardView cardView) {
        // Holds only the most recently bound card.
        this.cardView = cardView;
        cardView.bind(request);
    }

    @Override
    public void onUnbindCard(ChannelCardView cardView) {
        super.onUnbindCard(cardView);

        // Each card frees its resources when its view holder is unbound.
        cardView.releaseResources(cardView);
    }

    @Override
    public ChannelCardView createCardView() {
        return new ChannelCardView(getContext(), handler);
    }

    public void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }
}
