/*
 * Shows a BannerItem as a card with an image, a title and an optional description. The constructor
 * inflates card_universe into the view itself through initViews. After that, bind fills in the
 * content and applies active or inactive styling, and clearImage drops the thumbnail. An image
 * resource id takes precedence over an image path. Known path strings map to bundled banner
 * drawables, and any other path is handed to ImageLoader. An image resource of -101 skips the
 * image entirely and centers both texts on a transparent background instead.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class CardView2 extends FocusableCardView {
    public TextView titleText;
    public TextView descriptionText;
    public ImageView thumb;

    public CardView2(Context context) {
        super(context);

        initViews();
    }

    /**
     * Because inflate is called with this as parent, it returns this card itself, so styling root
     * styles the whole card.
     */
    public View root;

    /**
     * The layout's background is captured at inflation and restored for active items after an
     * inactive bind painted the card black.
     */
    private Drawable defaultBackground;

    public void bind(BannerItem item) {
        // For this value no image is loaded; the background goes transparent, the text container
        // gets a large minimum height, and the title and description are centered.
        if (item.getImageRes() == -101) {
            setBackgroundColor(titleText.getContext().getResources().getColor(android.R.color.transparent));
            ((LinearLayout) titleText.getParent()).setMinimumHeight(9999);
            titleText.setGravity(Gravity.CENTER);
            descriptionText.setGravity(Gravity.CENTER);
        } else {
            if (thumb != null) {
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (item.getImageRes() != 0) {
                    try {
                        Drawable drawable = AppCompatResources.getDrawable(thumb.getContext(), item.getImageRes());
                        // Bitmap resources are decoded through BitmapUtils, while other drawable
                        // types are set directly. Any exception is only printed, leaving the
                        // previous image in place.
                        if (drawable instanceof BitmapDrawable) {
                            thumb.setImageBitmap(BitmapUtils.loadBitmap(thumb.getContext(), item.getImageRes()));
                        } else {
                            thumb.setImageDrawable(drawable);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!TextUtils.isEmpty(item.getImagePath())) {
                    // Paths are matched with their leading slash. For example, "/main_banner_3"
                    // selects R.drawable.main_banner_3, while any unmatched string goes to
                    // ImageLoader.
                    switch (item.getImagePath()){
                        case "/main_banner_0":
                            thumb.setImageResource(R.drawable.main_banner_0);
                            break;
                        case "/main_banner_1":
                            thumb.setImageResource(R.drawable.main_banner_1);
                            break;
                        case "/main_banner_2":
                            thumb.setImageResource(R.drawable.main_banner_2);
                            break;
                        case "/main_banner_3":
                            thumb.setImageResource(R.drawable.main_banner_3);
                            break;
                        case "/main_banner_4":
                            thumb.setImageResource(R.drawable.main_banner_4);
                            break;
                        case "/main_banner_5":
                            thumb.setImageResource(R.drawable.main_banner_5);
                            break;
                        case "/main_banner_6":
                            thumb.setImageResource(R.drawable.main_banner_6);
                            break;
                        case "/main_banner_7":
                            thumb.setImageResource(R.drawable.main_banner_7);
                            break;
                        case "/main_banner_donate":
                            thumb.setImageResource(R.drawable.main_banner_donate);
                            break;
                        default:
                            ImageLoader.getInstance().load(item.getImagePath(), thumb);
                    }
                }
            }
        }
        titleText.setText(item.getTitle());
        // A null or empty description hides the description view entirely instead of leaving a
        // blank line.
        if (!TextUtils.isEmpty(item.getDescription())) {
            descriptionText.setText(item.getDescription());
            descriptionText.setVisibility(VISIBLE);
        } else {
            descriptionText.setVisibility(GONE);
        }
        // Inactive cards get a black background, text at 0.2 and the thumbnail at 0.5; active
        // cards restore the saved background and full opacity.
        if (!item.isActive()) {
            root.setBackgroundColor(titleText.getContext().getResources().getColor(android.R.color.black));
            titleText.setAlpha(0.2f);
            descriptionText.setAlpha(0.2f);
            thumb.setAlpha(0.5f);
        } else {
            root.setBackground(defaultBackground);
            titleText.setAlpha(1f);
            descriptionText.setAlpha(1f);
            thumb.setAlpha(1f);
        }
        // Only non-zero flags are applied; zero leaves the title's existing flags untouched.
        if (item.getPaintFlags() != 0) {
            titleText.setPaintFlags(item.getPaintFlags());
        }
    }

    public void clearImage() {
        if (thumb != null) {
            thumb.setImageDrawable(null);
        }
    }

    public void initViews() {
        setCardType(0);
        // Inflating with this as root attaches the layout's children to this card.
        root = LayoutInflater.from(getContext()).inflate(R.layout.card_universe, this);
        defaultBackground = root.getBackground();
        titleText = findViewById(R.id.title);
        descriptionText = findViewById(R.id.description);
        // The description is limited to a single line whatever the layout specifies.
        descriptionText.setMaxLines(1);
        thumb = findViewById(R.id.thumb);

        ViewStyler.applyLightRecursive(titleText);
        ViewStyler.applyLightView(descriptionText);
    }
}
