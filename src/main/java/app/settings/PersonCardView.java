/*
 * Shows a contact as a focusable card with a circular photo and a name under it. The constructor
 * reads both colors, then init inflates the card layout, finds and styles its views, and registers
 * the focus listener. bind shows a placeholder and loads the contact's photo asynchronously, and
 * it records the requested url so that callbacks from an earlier bind are ignored. On focus the
 * title scrolls and the info area gets a rounded highlight, and losing focus reverses both.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.leanback.R;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PersonCardView extends FocusableCardView {

    public int focusColor;
    public int transparentColor;

    public ImageView thumb;
    public TextView titleText;
    public TextView descriptionText;
    public View infoContainer;
    public MarqueeController marquee;
    /**
     * Url of the most recent bind. Load callbacks compare it with the url they were started for.
     */
    private String boundImageUrl;

    public PersonCardView(Context context) {
        super(context);
        focusColor = ThemeColors.selectCard(context);
        transparentColor = ContextCompat.getColor(context, android.R.color.transparent);
        // Runs after both colors are set because init applies transparentColor to the card and
        // info area.
        init();
    }

    public void bind(final PersonContact contact) {

        // If the layout has no thumb view, no image work is done, but the name is still set below.
        if (thumb != null) {
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The placeholder goes in first so a reused card never keeps the previous contact's
            // photo while loading.
            thumb.setImageDrawable(AppCompatResources.getDrawable(getContext(), team.halvatv.android.stb.home.atvcenter.stable.R.drawable.orb_account));
            final String requestedUrl = contact.getImageUrl();
            // Updated even when the new url is empty, so any pending callback from an earlier bind
            // is then ignored.
            boundImageUrl = requestedUrl;

            if (!TextUtils.isEmpty(contact.getImageUrl())) {
                ImageLoader.getInstance().load(contact.getImageUrl(), new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // For example, a card is bound to url A, then to B before A finishes. A's
                        // callback sees that boundImageUrl is B and returns, so A's photo never
                        // replaces B's.
                        if (!TextUtils.equals(boundImageUrl, requestedUrl)) {
                            return;
                        }
                        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        thumb.setImageBitmap(BitmapUtils.circleCrop(loadedImage));
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view) {
                        if (!TextUtils.equals(boundImageUrl, requestedUrl)) {
                            return;
                        }
                        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        thumb.setImageDrawable(AppCompatResources.getDrawable(getContext(), team.halvatv.android.stb.home.atvcenter.stable.R.drawable.orb_account));
                    }
                });
            }
        }

        titleText.setText(contact.getName());
        // Only the name is shown, and the description is hidden on every bind.
        descriptionText.setVisibility(GONE);
    }

    public void init() {
        setCardType(CARD_TYPE_INFO_UNDER);
        // Inflates into this view, so the findViewById calls below search the card's own children.
        View view = LayoutInflater.from(getContext()).inflate(team.halvatv.android.stb.home.atvcenter.stable.R.layout.card_person, this);
        view.setBackgroundColor(transparentColor);

        infoContainer = findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.info_container);
        titleText = (TextView) findViewById(androidx.work.R.id.title);
        descriptionText = (TextView) findViewById(androidx.leanback.app.R.id.description);
        thumb = (ImageView) findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.thumb);

        ViewStyler.applyLightRecursive(titleText);
        ViewStyler.applyLightView(descriptionText);

        infoContainer.setBackgroundColor(transparentColor);

        // The focus listener starts this when the card gains focus and stops it when focus is
        // lost.
        marquee = new MarqueeController(titleText);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setForeground(null);
        }

        // focusListener is a field initializer, which runs before the constructor body, so it is
        // already set when init registers it.
        setOnFocusChangeListener(focusListener);
    }

    public OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            if (hasFocus) {
                marquee.start();
                // The corner radius comes from leanback's action button dimension, and losing
                // focus goes back to a flat transparent color.
                infoContainer.setBackground(RoundedBackground.create(focusColor, getContext().getResources().getDimensionPixelOffset(R.dimen.lb_action_button_corner_radius)));

            } else {
                marquee.stop();
                infoContainer.setBackgroundColor(transparentColor);
            }

            infoContainer.requestLayout();
        }
    };

}
