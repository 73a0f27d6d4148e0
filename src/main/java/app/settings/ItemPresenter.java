/*
 * Presents Screenshot items as EpisodeCardView cards: each card is made with the presenter's
 * context, and binding hands the screenshot to the card.
 */
package app.settings;

import android.content.Context;

public class ItemPresenter extends BaseCardPresenter<Screenshot, EpisodeCardView> {

   public ItemPresenter(Context context) {
      super(context);
   }

   @Override
   public void bindCard(Screenshot screenshot, EpisodeCardView view) {
      view.bind(screenshot);
   }

   @Override
   public void onUnbindCard(EpisodeCardView view) {
      super.onUnbindCard(view);
   }

   @Override
   public EpisodeCardView createCardView() {
      return new EpisodeCardView(getContext());
   }
}
