/*
 * Presents TagItem objects as TagCardView cards: the overridden hooks create each view from the
 * presenter's context and bind an item by handing it to the view's own bind method.
 */
package app.settings;

import android.content.Context;

public class CardPresenter4 extends BaseCardPresenter<TagItem, TagCardView> {
    public CardPresenter4(Context context) {
        super(context);
    }

    @Override
    public TagCardView createCardView() {
        return new TagCardView(getContext());
    }

    @Override
    public void bindCard(TagItem item, TagCardView view) {
        view.bind(item);
    }

    @Override
    public void onUnbindCard(TagCardView view) {
        super.onUnbindCard(view);
    }
}
