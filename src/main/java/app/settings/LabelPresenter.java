package app.settings;

import android.content.Context;

public class LabelPresenter
        extends BaseCardPresenter<ChannelItem, LabelCardView> {

    public LabelPresenter(Context context, BaseCardPresenter.OnCardLongClickListener onCardLongClickListener) {
        super(context, onCardLongClickListener);
    }

    @Override
    public LabelCardView createView() {
        return new LabelCardView(getContext());
    }

    @Override
    public void bindView(final ChannelItem channelItem, final LabelCardView view) {
        view.bind(channelItem);
    }

    @Override
    public void unbindView(LabelCardView view) {
        super.unbindView(view);
    }

}
