/*
 * Leanback card that shows either a movie or a programme-guide entry with a poster, title, two
 * subtitles, body text, an age badge and a more button. The constructor reads theme colours before
 * initView inflates the layout, looks up the child views and creates marquee controllers for the
 * title and subtitle. The focus listener starts those marquees and gives the more button a rounded
 * background, reverting both when focus is lost. bind delegates to bindItem, which fills the views
 * from whichever of the two item types the wrapper holds. It then sizes the body text by which
 * subtitles are visible.
 */
package app.settings;

import android.content.Context;
import androidx.leanback.R;
import androidx.leanback.widget.BaseCardView;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class SeriesCardView extends BaseCardView {
    public TextView titleView;
    public TextView subtitleView;
    public TextView subtitle2View;
    public TextView bodyView;
    public Button moreButton;
    public View typePeriodView;
    public FrameLayout ageLimitContainer;
    public ImageView posterView;

    public MarqueeController titleMarquee;
    public MarqueeController subtitleMarquee;
    public int defaultBackgroundColor;
    public int focusColor;
    public int transparentColor;

    /**
     * Uses the marquee controllers and moreButton that initView assigns.
     */
    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                titleMarquee.start();
                subtitleMarquee.start();
                // The corner radius comes from the Leanback action-button dimension, so the
                // focused button uses the same rounding as Leanback action buttons.
                moreButton.setBackground(RoundedBackground.create(focusColor,
                        getContext().getResources().getDimensionPixelOffset(R.dimen.lb_action_button_corner_radius)));
            } else {
                titleMarquee.stop();
                subtitleMarquee.stop();
                moreButton.setBackgroundColor(transparentColor);
            }
            // Runs after either background change so the button is laid out again with its new
            // background.
            moreButton.requestLayout();
        }
    };

    public SeriesCardView(Context context) {
        super(context);
        // Colours are read before initView, because initView uses defaultBackgroundColor and
        // transparentColor straight away.
        defaultBackgroundColor = ThemeColors.cardMain3(context);
        focusColor = ThemeColors.actionButtonActive(context);
        transparentColor = ContextCompat.getColor(context, android.R.color.transparent);

        // Focusability lets the card take focus, which is what triggers focusListener.
        setFocusable(true);

        initView();
    }

    public void initView() {
        setCardType(BaseCardView.CARD_TYPE_MAIN_ONLY);
        // Inflating with this card as root attaches the layout to the card and returns the card,
        // so lookups through cardView and through findViewById search the same children.
        View cardView = LayoutInflater.from(getContext())
                .inflate(team.halvatv.android.stb.home.atvcenter.stable.R.layout.card_seria, this);
        setBackgroundColor(defaultBackgroundColor);
        setOnFocusChangeListener(focusListener);
        posterView = cardView.findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.details_overview_poster);
        // The title is looked up by an id from the androidx.work R class, not the app's own R
        // class.
        titleView = cardView.findViewById(androidx.work.R.id.title);
        subtitleView = cardView.findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.subtitle);
        subtitle2View = cardView.findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.subtitle2);
        bodyView = cardView.findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.body);
        ageLimitContainer = cardView.findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.agelimit_container);
        moreButton = findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.more);
        typePeriodView = cardView.findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.type_period);

        // Starts in the same transparent state that focusListener restores on focus loss.
        moreButton.setBackgroundColor(transparentColor);

        ViewStyler.applyLightView(titleView);
        ViewStyler.applyLightView(subtitleView);
        ViewStyler.applyLightRecursive((View) subtitle2View);
        ViewStyler.applyLightRecursive(bodyView);
        ViewStyler.applyRegular(moreButton);

        titleMarquee = new MarqueeController(titleView);
        subtitleMarquee = new MarqueeController(subtitleView);
    }

    public void bindItem(ObjectValue card) {
        // A MovieCard fills the views from its own getters. An empty subtitle or series info hides
        // its view, and typePeriodView is shown only when regular is true.
        if (card.getValue() instanceof MovieCard) {
            MovieCard movieCard = (MovieCard) card.getValue();

            titleView.setText(movieCard.getTitle());
            subtitleView.setText(movieCard.getSubtitle());
            subtitle2View.setText(movieCard.getSeriesInfo());
            bodyView.setText(movieCard.getContentText());
            subtitleView.setVisibility(movieCard.getSubtitle().isEmpty() ? GONE : VISIBLE);
            subtitle2View.setVisibility(movieCard.getSeriesInfo().isEmpty() ? GONE : VISIBLE);
            typePeriodView.setVisibility(movieCard.regular ? VISIBLE : GONE);

            ImageLoader.getInstance().load(posterView, AppCompatResources.getDrawable(posterView.getContext(), team.halvatv.android.stb.home.atvcenter.stable.R.drawable.ic_movie_empty), movieCard.getPoster());

            final FrameLayout ageLimitContainer = this.ageLimitContainer;
            // The badge is sized from the title's text size, truncated to whole pixels: 22.5f
            // becomes 22.
            final View ageLimitView = movieCard.buildAgeRatingView(
                    ageLimitContainer.getContext(), ageLimitContainer, (int) titleView.getTextSize());

            // The old badge is cleared first because a card can be rebound to another item. A null
            // badge hides the container.
            ageLimitContainer.removeAllViews();
            if (ageLimitView != null) {
                ageLimitContainer.addView(ageLimitView);
                ageLimitContainer.setVisibility(VISIBLE);
            } else {
                ageLimitContainer.setVisibility(GONE);
            }
        }

        // This is a separate if, not an else-if. A value of neither type leaves every view as it
        // was, but the line-count step below still runs.
        if (card.getValue() instanceof EpgEntry) {
            EpgEntry movieCard = (EpgEntry) card.getValue();

            titleView.setText(movieCard.getTitle());
            subtitleView.setText(movieCard.getSubtitle(getContext()));
            subtitle2View.setText(movieCard.getSubtitle2());
            bodyView.setText(movieCard.getDescription());
            subtitleView.setVisibility(movieCard.getSubtitle(getContext()).isEmpty() ? GONE : VISIBLE);
            subtitle2View.setVisibility(movieCard.getSubtitle2().isEmpty() ? GONE : VISIBLE);
            // typePeriodView is shown only when isPeriod returns true.
            typePeriodView.setVisibility(movieCard.isPeriod() ? VISIBLE : GONE);

            ImageLoader.getInstance().load(posterView, AppCompatResources.getDrawable(posterView.getContext(), team.halvatv.android.stb.home.atvcenter.stable.R.drawable.ic_movie_empty), movieCard.getImageUrl());

            final FrameLayout ageLimitContainer = this.ageLimitContainer;
            final View ageLimitView = movieCard.buildAgeRatingView(
                    ageLimitContainer.getContext(), ageLimitContainer, (int) titleView.getTextSize());

            ageLimitContainer.removeAllViews();
            if (ageLimitView != null) {
                ageLimitContainer.addView(ageLimitView);
                ageLimitContainer.setVisibility(VISIBLE);
            } else {
                ageLimitContainer.setVisibility(GONE);
            }
        }

        // The body gets more lines as subtitles disappear: 5 with both visible, 7 with only one of
        // them visible, 8 with neither.
        if (subtitleView.getVisibility() == VISIBLE) {
            bodyView.setMaxLines(subtitle2View.getVisibility() == VISIBLE ? 5 : 7);
        } else {
            bodyView.setMaxLines(subtitle2View.getVisibility() == VISIBLE ? 7 : 8);
        }
    }

    /**
     * Entry point for callers; it adds nothing beyond bindItem.
     */
    public void bind(ObjectValue card) {
        bindItem(card);
    }
}
