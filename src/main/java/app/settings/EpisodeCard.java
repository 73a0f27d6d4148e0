/*
 * Card view that inflates card_episode into itself and loads an episode's image into its thumb
 * view, with ic_movie_empty as the placeholder.
 */
package app.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class EpisodeCard extends FocusableCardView {

   public ImageView subs;

   public EpisodeCard(Context context) {
      super(context);
      setFocusable(true);
      initView();
   }

   public void bind(EpisodeItem episode) {

      // Does nothing when the layout has no thumb view, since findViewById then left subs null.
      if(subs != null) {
         subs.setScaleType(ImageView.ScaleType.CENTER);
         ImageLoader.getInstance().load(subs, R.drawable.ic_movie_empty, episode.getImageUrl());
      }
   }

   public void initView() {

      setCardType(2);

      LayoutInflater inflater = LayoutInflater.from(getContext());
      inflater.inflate(R.layout.card_episode, this);

      subs = (ImageView)findViewById(R.id.thumb);
   }
}
