/*
 * Supplies label cards for channel items to the base card presenter, which creates each
 * LabelCardView through createCardView and fills it through bindCard.
 */
package app.settings;

import android.content.Context;

public class LabelPresenter
        extends BaseCardPresenter<ChannelItem, LabelCardView> {

    public LabelPresenter(Context context, BaseCardPresenter.OnCardLongClickListener onCardLongClickListener) {
        super(context, onCardLongClickListener);
    }

    @Override
    public LabelCardView createCardView() {
        return new LabelCardView(getContext());
    }

    @Override
    public void bindCard(final ChannelItem channelItem, final LabelCardView view) {
        view.bind(channelItem);
    }

    @Override
    public void onUnbindCard(LabelCardView view) {
        super.onUnbindCard(view);
    }

}
