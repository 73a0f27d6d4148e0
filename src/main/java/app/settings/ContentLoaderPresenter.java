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
    public void onBindItem(ChannelContent item, VirtualChannelCardView view) {
        view.bindChannel(item);
    }

    @Override
    public void onCardCreated(VirtualChannelCardView view) {
        super.onCardCreated(view);
        view.onAttached(view);
    }

    public void clearPending() {
        handler.removeCallbacksAndMessages(null);
    }

}
