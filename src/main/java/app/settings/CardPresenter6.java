package app.settings;

import android.content.Context;

public class CardPresenter6 extends BaseCardPresenter<DossierItem, DossierCardView> {

    public CardPresenter6(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(DossierItem item, DossierCardView cardView) {
        cardView.bind(item);
    }

    @Override
    public void onUnbindViewHolder(DossierCardView view) {
        super.onUnbindViewHolder(view);
    }

    @Override
    public DossierCardView onCreateViewHolder() {
        return new DossierCardView(getContext());
    }
}
