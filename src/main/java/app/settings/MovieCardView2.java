/*
 * Shows a focusable card with a movie's thumbnail, title and optional description. The constructor
 * inflates the card layout and styles the text views through initViews. bind then fills the views
 * from a MovieItem2 and starts an asynchronous thumbnail load through ImageLoader. Each bind
 * replaces pendingThumbListener, and a listener draws its bitmap only while it is still the
 * pending one, so a card rebound to another item ignores an earlier, slower load.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class MovieCardView2 extends FocusableCardView {
    public TextView description;
    public ImageView thumb;
    public TextView title;
    /**
     * Listener of the latest thumbnail request; bind sets it to null or to a new listener, and the
     * identity check in onLoadingComplete depends on it.
     */
    private ThumbLoadListener pendingThumbListener;

    class ThumbLoadListener implements ImageLoader.ImageLoadListener {
        ThumbLoadListener() {
        }

        @Override
        public void onLoadingStarted(String uri, View view) {
        }

        @Override
        public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
            // Ignore this result if bind has since started a newer load, or cleared the listener
            // for an item without a thumbnail URL.
            if (MovieCardView2.this.pendingThumbListener != this) {
                return;
            }
            MovieCardView2.getThumb(MovieCardView2.this).setScaleType(ImageView.ScaleType.CENTER_CROP);
            MovieCardView2.getThumb(MovieCardView2.this).setImageBitmap(loadedImage);
        }

        @Override
        public void onLoadingCancelled(String uri, View view) {
        }
    }

    public MovieCardView2(Context context) {
        super(context);
        initViews();
    }

    public void initViews() {
        setCardType(2);
        LayoutInflater.from(getContext()).inflate(R.layout.card_movie, this);
        this.title = (TextView) findViewById(R.id.title);
        this.description = (TextView) findViewById(R.id.description);
        this.thumb = (ImageView) findViewById(R.id.thumb);
        ViewStyler.applyLightView(this.title);
        ViewStyler.applyLightView(this.description);
        setupTitleView(this.title, (View) this.title.getParent());
        setupCard();
    }

    public void bind(MovieItem2 item) {
        if (this.thumb != null) {
            // Clear the previous item's picture before loading, so a rebound card never shows the
            // old image; a finished load switches the scale type to CENTER_CROP.
            this.thumb.setScaleType(ImageView.ScaleType.CENTER);
            this.thumb.setImageDrawable(null);
            this.pendingThumbListener = null;
            if (!TextUtils.isEmpty(item.getThumbUrl())) {
                this.pendingThumbListener = new ThumbLoadListener();
                ImageLoader.getInstance().load(item.getThumbUrl(), this.pendingThumbListener);
            }
        }
        this.title.setText(item.getTitle());
        if (TextUtils.isEmpty(item.getDescription())) {
            // 8 is View.GONE, so an empty description takes no space; 0 below is View.VISIBLE,
            // which a card previously bound to an item without a description needs.
            this.description.setVisibility(8);
            return;
        }
        this.description.setText(item.getDescription());
        this.description.setVisibility(0);
    }

    public static ImageView getThumb(MovieCardView2 card) {
        return card.thumb;
    }
}
