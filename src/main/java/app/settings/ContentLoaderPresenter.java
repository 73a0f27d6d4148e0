/*
 * Card presenter that binds ChannelContent items to VirtualChannelCardView cards, all of which
 * share the one Handler created with the presenter.
 */
package app.settings;

import android.content.Context;
import android.os.Handler;

public class ContentLoaderPresenter extends BaseCardPresenter<ChannelContent, VirtualChannelCardView> {

    public Handler handler = new Handler();

    public ContentLoaderPresenter(Context context, OnCardLongClickListener onCardLongClickListener) {
        super(context, onCardLongClickListener);
    }

    @Override
    public VirtualChannelCardView createCardView() {
        return new VirtualChannelCardView(getContext(), handler);
    }

    @Override
    public void bindCard(ChannelContent item, VirtualChannelCardView view) {
        view.setContent(item);
    }

    @Override
    public void onUnbindCard(VirtualChannelCardView view) {
        super.onUnbindCard(view);
        view.cleanup(view);
    }

    public void clearPending() {
        // A null token removes every callback and message on the shared handler, for all cards at
        // once.
        handler.removeCallbacksAndMessages(null);
    }

}
