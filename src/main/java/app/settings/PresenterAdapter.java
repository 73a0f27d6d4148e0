/*
 * Card presenter for PersonContact items. createCardView builds a PersonCardView with the
 * presenter's context, and bindCard fills it from the contact.
 */
package app.settings;

import android.content.Context;

public class PresenterAdapter extends BaseCardPresenter<PersonContact, PersonCardView> {
    public PresenterAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindCard(PersonContact item, PersonCardView cardView) {
        cardView.bind(item);
    }

    @Override
    public void onUnbindCard(PersonCardView cardView) {
        super.onUnbindCard(cardView);
    }

    @Override
    public PersonCardView createCardView() {
        PersonCardView cardView = new PersonCardView(getContext());
        return cardView;
    }
}
