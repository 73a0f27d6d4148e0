package app.settings;

import android.content.Context;

public class ItemPresenter extends BaseCardPresenter<Screenshot, EpisodeCardView> {

   public ItemPresenter(Context context) {
      super(context);
   }

   @Override
   public void onBindViewHolder(Screenshot screenshot, EpisodeCardView view) {
      view.bind(screenshot);
   }

   @Override
   public void onUnbindViewHolder(EpisodeCardView view) {
      super.onUnbindViewHolder(view);
   }

   @Override
   public EpisodeCardView onCreateView() {
      return new EpisodeCardView(getContext());
   }
}
