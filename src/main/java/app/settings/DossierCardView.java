/*
 * Builds a focusable card with a square image, a title, a body text and a button, all inflated
 * from a layout into the card itself. The constructor resolves the theme colors before calling
 * init(), because init() and the focus listener both read them. bind() fills the image and texts
 * from a DossierItem. Focus changes swap the button between a rounded fill in the focused color
 * and a transparent background.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DossierCardView extends BaseCardView {

    public TextView title;
    public TextView body;
    public View content;
    public ImageView poster;
    public Button moreButton;

    /**
     * Resolved once in the constructor, so a theme change after construction is not picked up.
     */
    public int backgroundColor, focusedColor, transparentColor;

    public DossierCardView(Context context) {
        super(context);
        backgroundColor = ThemeColors.circleButtonActive(context);
        focusedColor = ThemeColors.actionButtonActive(context);
        transparentColor = ContextCompat.getColor(context, android.R.color.transparent);

        setFocusable(true);

        init();
    }

    /**
     * Field initializers run after super(context) and before the constructor body, so this
     * listener already exists when init() registers it.
     */
    public View.OnFocusChangeListener focusListener = (v, hasFocus) -> {

        if (hasFocus) {
            // The corner radius comes from the leanback action button dimension, so the focused
            // button matches the library's action buttons.
            moreButton.setBackground(RoundedBackground.create(focusedColor, getContext().getResources().getDimensionPixelOffset(R.dimen.lb_action_button_corner_radius)));
        } else {
            moreButton.setBackgroundColor(transparentColor);
        }
        moreButton.requestLayout();
    };

    public void init() {
        setCardType(BaseCardView.CARD_TYPE_MAIN_ONLY);
        // Inflating with this card as root attaches the layout to the card and returns the card,
        // so content refers to the card rather than to the layout's top view.
        content = LayoutInflater.from(getContext()).inflate(team.halvatv.android.stb.home.atvcenter.stable.R.layout.card_dossier, this);
        setBackgroundColor(backgroundColor);

        setOnFocusChangeListener(focusListener);

        moreButton = (Button)findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.more);
        title = (TextView)findViewById(androidx.work.R.id.title);
        body = (TextView)findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.body);
        poster = (ImageView) findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.details_overview_poster);
        RelativeLayout root = (RelativeLayout)findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.root_container);
        // Copying width into height keeps the poster square, as long as the layout gives it a
        // fixed pixel width.
        poster.getLayoutParams().height = poster.getLayoutParams().width;
        // The text column is limited to half of the full short-description width.
        root.getLayoutParams().width = getContext().getResources().getDimensionPixelOffset(team.halvatv.android.stb.home.atvcenter.stable.R.dimen.short_desc_width_full)/2;


        // The button starts in the unfocused look that the focus listener restores.
        moreButton.setBackgroundColor(transparentColor);

        ViewStyler.applyLightView(this.title);
        ViewStyler.applyLightView(this.body);
        ViewStyler.applyRegular(this.moreButton);
    }

    public void bind(DossierItem item) {
        // The drawable resource is passed to the loader along with the item's image URL; the texts
        // are set right after the load call.
        ImageLoader
                .getInstance()
                .load(this.poster, team.halvatv.android.stb.home.atvcenter.stable.R.drawable.build_legalname_contactscreen_logo, item.getImageUrl());
        this.title.setText(item.getTitle());
        this.body.setText(item.getBody());
    }


}
