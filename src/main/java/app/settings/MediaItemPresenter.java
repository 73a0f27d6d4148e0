/*
 * Binds rows of a leanback media item list for two kinds of item. For a ContentItem it fills the
 * standard number, name and duration views and changes colours with focus. For a ReviewItem it
 * replaces the row's children with an inflated review card. Theme colours are resolved again on
 * each bind and captured by the focus listeners set here.
 */
package app.settings;

import android.content.Context;
import androidx.leanback.widget.AbstractMediaItemPresenter;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class MediaItemPresenter extends AbstractMediaItemPresenter {

  /**
   * Draws a separator line between rows.
   */
  public MediaItemPresenter() {
    setHasMediaRowSeparator(true);
  }

  @Override
  public void onBindMediaDetails(ViewHolder viewHolder, Object object) {
    Context context = viewHolder.view.getContext();

    // These are resolved on every bind so that the lambdas below capture the colours of the
    // current context's theme.
    int backgroundNormal = ThemeColors.cardMain3(context);
    int backgroundFocused = ThemeColors.selectCard(context);
    int textWhite = ContextCompat.getColor(context, R.color.white_soft);
    int textHighlight = ThemeColors.resolveColorAttr(context, R.attr.colorEpgChoiceActionLive, R.color.base_highlight);

    if (object instanceof ContentItem) {
      ContentItem item = (ContentItem) object;
      // The number is shown only when it is above zero. Zero or a negative number hides the number
      // view but leaves the flipper as it was.
      if (item.getNumber() > 0) {
        viewHolder.getMediaItemNumberViewFlipper().setVisibility(View.VISIBLE);
        viewHolder.getMediaItemNumberView().setVisibility(View.VISIBLE);
        viewHolder.getMediaItemNumberView().setText("" + item.getNumber());
      } else {
        viewHolder.getMediaItemNumberView().setVisibility(View.GONE);
      }
      // Title and description become a single line, joined with a spaced bullet.
      viewHolder.getMediaItemNameView().setText(StringUtils.join(" " + '\u2022' + " ", new String[] { item.getTitle(), item.getDescription() }));
      if (! TextUtils.isEmpty(item.getDuration())) {
        viewHolder.getMediaItemDurationView().setVisibility(View.VISIBLE);
        viewHolder.getMediaItemDurationView().setText("" + item.getDuration());
      } else {
        viewHolder.getMediaItemDurationView().setVisibility(View.GONE);
      }
      // Both branches set all three colours, because a reused view holder would otherwise keep the
      // colours of the item it showed before.
      if (item.isFavorite()) {
        viewHolder.getMediaItemNumberView().setTextColor(textHighlight);
        viewHolder.getMediaItemNameView().setTextColor(textHighlight);
        viewHolder.getMediaItemDurationView().setTextColor(textHighlight);
      } else {
        viewHolder.getMediaItemNumberView().setTextColor(textWhite);
        viewHolder.getMediaItemNameView().setTextColor(textWhite);
        viewHolder.getMediaItemDurationView().setTextColor(textWhite);
      }

      View mediarow = viewHolder.view.findViewById(androidx.leanback.app.R.id.mediaItemRow);
      mediarow.setBackgroundColor(backgroundNormal);
      // The listener is replaced on each bind, so it refers to this bind's item. A focused
      // favourite turns white against the focused background and goes back to the highlight colour
      // when focus leaves. Other items stay white.
      viewHolder.getMediaItemDetailsView().setOnFocusChangeListener((view, hasFocus) -> {
        if (hasFocus) {
          mediarow.setBackgroundColor(backgroundFocused);
          if (item.isFavorite()) {
            viewHolder.getMediaItemNumberView().setTextColor(textWhite);
            viewHolder.getMediaItemNameView().setTextColor(textWhite);
            viewHolder.getMediaItemDurationView().setTextColor(textWhite);
          }
        } else {
          mediarow.setBackgroundColor(backgroundNormal);
          if (item.isFavorite()) {
            viewHolder.getMediaItemNumberView().setTextColor(textHighlight);
            viewHolder.getMediaItemNameView().setTextColor(textHighlight);
            viewHolder.getMediaItemDurationView().setTextColor(textHighlight);
          }
        }
      });
      ViewStyler.applyLightRecursive(viewHolder.getMediaItemNumberView());
      ViewStyler.applyLightRecursive(viewHolder.getMediaItemNameView());
      ViewStyler.applyLightRecursive(viewHolder.getMediaItemDurationView());

    } else if (object instanceof ReviewItem) {
      ReviewItem item = (ReviewItem) object;
      // With a null parent the root's layout_* attributes are not applied. The view is attached by
      // hand below.
      View renderview = LayoutInflater.from(context).inflate(R.layout.card_review_list, null);
      View background = renderview.findViewById(androidx.leanback.R.id.background);
      TextView review = (TextView)renderview.findViewById(R.id.review);
      TextView author = (TextView)renderview.findViewById(R.id.author);
      LinearLayout rating = (LinearLayout)renderview.findViewById(R.id.rating);

      review.setText(item.getReview());
      author.setText(item.getAuthor());
      rating.setVisibility(View.VISIBLE);
      RoundedBackground.setRating(rating, item.getRating());

      // The row itself takes focus, so the listener below is set on viewHolder.view and not on a
      // child.
      viewHolder.view.setFocusable(true);
      viewHolder.view.setFocusableInTouchMode(true);
      ViewStyler.applyLightRecursive(author);
      ViewStyler.applyLightView(review);

      ((ViewGroup) viewHolder.view).removeAllViews();
      ((ViewGroup) viewHolder.view).addView(renderview);

      // When focused, the card gets a rounded background built from the focused colour and the
      // base_internal_padding dimension, and the author turns to the highlight colour. When focus
      // leaves, the background becomes transparent and the author goes back to white.
      viewHolder.view.setOnFocusChangeListener((view, hasFocus) -> {
        if (hasFocus) {
          background.setBackground(RoundedBackground.create(backgroundFocused, context.getResources().getDimensionPixelOffset(R.dimen.base_internal_padding)));
          author.setTextColor(textHighlight);
        } else {
          background.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
          author.setTextColor(textWhite);
        }
      });
    }
  }
}
