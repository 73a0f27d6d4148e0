/*
 * Shows a trailer as a focusable card with a title and a thumbnail, inflated from a card layout
 * into the view itself. bind first shows a centered placeholder, then asks ImageLoader for the
 * item's image and, when it arrives, crops it to fill the thumbnail. boundImageUrl holds the URL
 * of the latest bind, so a late result for an earlier item is dropped when the card is reused.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class TrailerCardView extends FocusableCardView {

    public TextView titleText;
    public ImageView thumbView;
    private String boundImageUrl;

    public TrailerCardView(Context context) {
        super(context);
        init();
    }

    public void init() {
        setCardType(2);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.card_trailer, this);

        titleText = view.findViewById(R.id.title);
        thumbView = view.findViewById(R.id.thumb);

        ViewStyler.applyLightView(titleText);

        setCardBackground(titleText, (View) titleText.getParent());

        setBackgroundFocusListener();
    }

    public void bind(final TrailerItem item) {
        if (thumbView != null) {
            thumbView.setScaleType(ImageView.ScaleType.CENTER);
            thumbView.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.background_default_movie));
            // Recorded even when the URL is empty, so an image still loading for a previous item
            // no longer matches and is ignored.
            boundImageUrl = item.getImageUrl();
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                ImageLoader.getInstance().load(item.getImageUrl(), new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The card may have been bound to another item since this request began;
                        // its image is then discarded.
                        if (!TextUtils.equals(boundImageUrl, imageUri)) return;
                        getThumbView(TrailerCardView.this).setScaleType(ImageView.ScaleType.CENTER_CROP);
                        getThumbView(TrailerCardView.this).setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        }

        titleText.setText(item.getTitle());

        // Styling runs after the title is set and covers the whole card, inflated children
        // included.
        ViewStyler.applyLightRecursive(this);
    }

    public static ImageView getThumbView(TrailerCardView trailerCardView) {
        return trailerCardView.thumbView;
    }
}
