/*
 * Card presenter for ChannelCategoryItem rows: it creates a ChannelCategoryView from the
 * presenter's context and binds each item by handing it to that view.
 */
package app.settings;

import android.content.Context;

public class ItemPresenter3 extends BaseCardPresenter<ChannelCategoryItem, ChannelCategoryView> {

    public ItemPresenter3(Context context) {
        super(context);
    }

    @Override
    public void bindCard(ChannelCategoryItem item, ChannelCategoryView view) {
        view.bind(item);
    }

    @Override
    public void onUnbindCard(ChannelCategoryView view) {
        super.onUnbindCard(view);
    }

    @Override
    public ChannelCategoryView createCardView() {
        return new ChannelCategoryView(getContext());
    }

}
