package app.settings;

import android.content.Context;

public class ItemPresenter3 extends BaseCardPresenter<ChannelCategoryItem, ChannelCategoryView> {

    public ItemPresenter3(Context context) {
        super(context);
    }

    @Override
    public void onBindItem(ChannelCategoryItem item, ChannelCategoryView view) {
        view.bind(item);
    }

    @Override
    public void onUnbindView(ChannelCategoryView view) {
        super.onUnbindView(view);
    }

    @Override
    public ChannelCategoryView onCreateView() {
        return new ChannelCategoryView(getContext());
    }

}
