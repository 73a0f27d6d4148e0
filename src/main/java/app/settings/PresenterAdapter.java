package app.settings;

import android.content.Context;

public class PresenterAdapter extends BaseCardPresenter<PersonContact, PersonCardView> {
    public PresenterAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PersonContact item, PersonCardView cardView) {
        cardView.bind(item);
    }

    @Override
    public void onUnbindViewHolder(PersonCardView cardView) {
        super.onUnbindViewHolder(cardView);
    }

    @Override
    public PersonCardView onCreateView() {
        PersonCardView cardView = new PersonCardView(getContext());
        return cardView;
    }
}
