/*
 * Shows one season as a main-only card with a poster, title, body and a more button. The
 * constructor reads the theme and transparent colors before calling initViews, which inflates
 * card_season, applies the card background and installs focusListener. Focus on the card swaps the
 * more button's background between a rounded focus-colored shape and transparent. bind fills the
 * poster, title and body from a SeasonItem.
 */
package app.settings;

import android.content.Context;
import androidx.leanback.R;
import androidx.leanback.widget.BaseCardView;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class SeasonCard extends BaseCardView {

    public ImageView poster;
    public TextView title;
    public TextView body;
    public Button more;
    public int backgroundColor;
    public View inflated;
    public int focusColor;
    public int transparentColor;

    public SeasonCard(Context context) {
        super(context);
        // The colors are read before initViews because it applies backgroundColor and
        // transparentColor, which would still be 0 if initViews ran first.
        backgroundColor = ThemeColors.cardMain3(context);
        focusColor = ThemeColors.actionButtonActive(context);
        transparentColor = ContextCompat.getColor(context, android.R.color.transparent);
        setFocusable(true);
        initViews();
    }

    /**
     * This field initializer runs before the constructor body, so the listener exists when
     * initViews registers it.
     */
    public View.OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                Context context = getContext();
                // The corner radius comes from leanback's action button dimension, through the R
                // imported from androidx.leanback.
                getMoreButton(SeasonCard.this).setBackground(RoundedBackground.create(focusColor,
                        context.getResources().getDimensionPixelOffset(R.dimen.lb_action_button_corner_radius)));
            } else {
                getMoreButton(SeasonCard.this).setBackgroundColor(transparentColor);
            }
            getMoreButton(SeasonCard.this).requestLayout();
        }
    };

    public void initViews() {
        setCardType(CARD_TYPE_MAIN_ONLY);

        inflated = LayoutInflater.from(getContext())
                .inflate(team.halvatv.android.stb.home.atvcenter.stable.R.layout.card_season, this);

        setBackgroundColor(backgroundColor);
        setOnFocusChangeListener(focusListener);

        more = findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.more);
        title = findViewById(androidx.work.R.id.title);
        body = findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.body);
        poster = findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.details_overview_poster);

        more.setBackgroundColor(transparentColor);

        ViewStyler.applyLightView(title);
        ViewStyler.applyLightView(body);
        ViewStyler.applyRegular(more);
    }

    public void bind(SeasonItem item) {
        ImageLoader.getInstance().load(poster,
                team.halvatv.android.stb.home.atvcenter.stable.R.drawable.ic_movie_empty, item.getPosterUrl());
        title.setText(item.getTitle());
        body.setText(item.getBody());
    }

    /**
     * Static accessor that the focus listener uses to reach the more button of the enclosing card.
     */
    public static Button getMoreButton(SeasonCard card) {
        return card.more;
    }
}
