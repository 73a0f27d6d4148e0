/*
 * Card that shows a link's title over a placeholder background and swaps in the link's image once
 * it loads. The constructor builds the layout through initView, and bind fills it for each item.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.leanback.widget.BaseCardView;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class UrlCardView extends FocusableCardView {
    public AppCompatImageView backgroundView;
    public TextView titleText;
    public ImageView iconView;
    /**
     * URL of the latest bind; load callbacks compare against it so a late image for an item bound
     * earlier is dropped.
     */
    private String boundImageUrl;

    public UrlCardView(Context context) {
        super(context);

        setFocusable(true);
        initView();
    }

    public void bind(final LinkItem linkItem) {
        titleText.setText(linkItem.getTitle());
        // Reset to the placeholder first, since a reused card may still show the previous item's
        // image.
        backgroundView.setVisibility(VISIBLE);
        iconView.setVisibility(GONE);
        boundImageUrl = linkItem.getImageUrl();
        // An empty or null URL starts no load and keeps the placeholder, while boundImageUrl has
        // already changed, so loads still pending for the old URL are ignored.
        if (!TextUtils.isEmpty(linkItem.getImageUrl())) {
            ImageLoader.getInstance().load(linkItem.getImageUrl(), new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap image) {
                    if (!TextUtils.equals(boundImageUrl, imageUri)) return;
                    backgroundView.setVisibility(GONE);
                    iconView.setVisibility(VISIBLE);
                    iconView.setImageBitmap(image);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    public void initView() {
        setCardType(BaseCardView.CARD_TYPE_INFO_UNDER);
        setInfoVisibility(BaseCardView.CARD_REGION_VISIBLE_ALWAYS);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflates card_url into this card itself, so the findViewById calls below only work after
        // it.
        inflater.inflate(R.layout.card_url, this);

        iconView = findViewById(R.id.icon);
        backgroundView = findViewById(R.id.icon_background);
        titleText = findViewById(R.id.title);
        ViewStyler.applyLightRecursive(this);
        ViewStyler.applyLightView(titleText);
        setCardBackground(titleText, (View)titleText.getParent());
        setBackgroundFocusListener();
    }
}
