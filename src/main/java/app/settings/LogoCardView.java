package app.settings;

import android.content.Context;
import android.widget.ImageView;

/**
 * The card of a {@link LogoItem}: the person card with its logo shown whole.
 */
public class LogoCardView extends PersonCardView {

    public LogoCardView(Context context) {
        super(context);
    }

    public void bind(LogoItem item) {
        super.bind(item);
        thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
}
