package app.settings;

import android.content.Context;

public class CardPresenter4 extends BaseAdapter<TagItem, TagCardView> {
    public CardPresenter4(Context context) {
        super(context);
    }

    @Override
    public TagCardView onCreateViewHolder() {
        return new TagCardView(getContext());
    }

    @Override
    public void onBindViewHolder(TagItem item, TagCardView view) {
        view.bind(item);
    }

    @Override
    public void onUnbindViewHolder(TagCardView view) {
        super.onUnbindViewHolder(view);
    }
}
