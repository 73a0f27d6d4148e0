/*
 * Shows a screenshot in a focusable main-only card. The constructor loads a placeholder once and
 * inflates the layout. bind then shows the placeholder and starts an asynchronous load of the
 * item's URL through the shared ImageLoader.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.BaseCardView;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class EpisodeCardView extends BaseCardView {
    public ImageView thumb;
    public Drawable placeholder;
    /**
     * URL of the most recent bind; the load callback compares against it so that results from
     * earlier binds are dropped.
     */
    private String boundImageUrl;

    public EpisodeCardView(Context context) {
        super(context);
        setFocusable(true);
        placeholder = AppCompatResources.getDrawable(getContext(), R.drawable.background_default_movie);
        initViews();
    }

    public void initViews() {
        setCardType(BaseCardView.CARD_TYPE_MAIN_ONLY);
        LayoutInflater.from(getContext()).inflate(R.layout.card_episode, this);
        thumb = (ImageView) findViewById(R.id.thumb);
        ViewStyler.applyLightRecursive(this);
    }

    public void bind(Screenshot item) {
        if (thumb != null) {
            // Resetting to the centered placeholder first keeps a reused card from showing the
            // previous item's image while the new one loads.
            thumb.setImageDrawable(placeholder);
            thumb.setScaleType(ImageView.ScaleType.CENTER);
            boundImageUrl = item.getUrl();
            // A null or empty URL leaves the placeholder showing and starts no load.
            if (!TextUtils.isEmpty(item.getUrl())) {
                ImageLoader.getInstance().load(item.getUrl(), new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String id, View view, Bitmap bitmap) {
                        // Only a result whose id equals the currently bound URL is applied, so a
                        // slow load for an earlier item cannot overwrite the newer one.
                        if (!TextUtils.equals(boundImageUrl, id)) return;
                        // The loaded bitmap is cropped to fill the thumbnail, unlike the centered
                        // placeholder.
                        getThumb(EpisodeCardView.this).setScaleType(ImageView.ScaleType.CENTER_CROP);
                        getThumb(EpisodeCardView.this).setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingStarted(String id, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String id, View view) {

                    }
                });
            }
        }

    }

    public static ImageView getThumb(EpisodeCardView cardView) {
        return cardView.thumb;
    }
}
