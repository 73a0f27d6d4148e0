/*
 * Builds logo views from one shared inflated template and can flatten them into bitmaps.
 * createLogoView picks image sizes by LogoStyle and fills the image slot with a center-cropped
 * bitmap on the theme card color. An optional Badge then draws into the template's badge
 * container. The createLogoBitmap overloads pass that view to viewToBitmap, which measures, lays
 * out and draws it offscreen, while drawableToBitmap separately rasterizes any Drawable.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class LogoViews {
    /**
     * Uses size both as fixedSize and as the badge size, so for example a 200 px request with 10
     * px padding gives a thumb image of 190 by 290 px.
     */
    public static Bitmap createLogoBitmap(Context context, LogoStyle style, int size, Bitmap bitmapSource, Badge badge) {
        View view = LogoViews.createLogoView(context, style, size, size, bitmapSource, badge);
        return LogoViews.viewToBitmap(view);
    }

    /**
     * Passes zero sizes and no badge, so only the poster and squad styles, whose sizes come from
     * dimension resources, get sizes that do not depend on the arguments.
     */
    public static Bitmap createLogoBitmap(Context context, LogoStyle style, Bitmap bitmapSource) {
        View view = LogoViews.createLogoView(context, style, 0, 0, bitmapSource, null);
        return LogoViews.viewToBitmap(view);
    }

    public static View createLogoView(final Context context, LogoStyle style, int fixedSize, int size, Bitmap bitmap, Badge badge) {
        View result;
        ImageView imageView;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A non-positive size falls back to fixedSize; size only reaches Badge.render, while
        // fixedSize drives the thumb dimensions.
        if (size <= 0) {
            size = fixedSize;
        }

        result = null;
        // Subtracted from each image width and height set below.
        int imagePadding = context.getResources().getDimensionPixelOffset(R.dimen.base_internal_padding);

        // All four LogoStyle values have a case, so result is null only if none matches; a null
        // style makes the switch throw NullPointerException, which is not caught here.
        switch (style) {
            case logo_thumb_shadow:
            // Both thumb styles share this branch and get a 2:3 image whose height is 1.5 times
            // fixedSize, each side then reduced by the padding.
            case logo_thumb: {
                result = inflater.inflate(R.layout.logo_template_thumb_shadow, null);
                FrameLayout root = (FrameLayout) result.findViewById(R.id.root);

                imageView = result.findViewById(androidx.leanback.app.R.id.logo);
                imageView.setBackgroundColor(ThemeColors.cardMain1(context));
                imageView.getLayoutParams().width = fixedSize - imagePadding;
                imageView.getLayoutParams().height = (int) (fixedSize * 1.5f) - imagePadding;

                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    // Center crop fills the fixed frame and trims overflow; without a bitmap only
                    // the background color shows.
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                if (badge != null) {
                    ViewGroup badgeLayout = result.findViewById(R.id.badge);
                    badge.render(context, size, badgeLayout);
                }
                break;
            }
            case logo_squad_shadow: {
                result = inflater.inflate(R.layout.logo_template_thumb_shadow, null);
                // Only this style replaces the template background, with a circular shadow
                // drawable.
                result.setBackground(AppCompatResources.getDrawable(context, R.drawable.shadow_circular));

                imageView = result.findViewById(androidx.leanback.app.R.id.logo);
                imageView.setBackgroundColor(ThemeColors.cardMain1(context));
                // Width and height both come from poster_movie_width, giving a square image
                // regardless of fixedSize.
                imageView.getLayoutParams().width = context.getResources().getDimensionPixelOffset(R.dimen.poster_movie_width) - imagePadding;
                imageView.getLayoutParams().height = context.getResources().getDimensionPixelOffset(R.dimen.poster_movie_width) - imagePadding;

                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                if (badge != null) {
                    ViewGroup badgeLayout = (ViewGroup) result.findViewById(R.id.badge);
                    badge.render(context, size, badgeLayout);
                }
                break;
            }
            case logo_poster_shadow: {
                result = inflater.inflate(R.layout.logo_template_thumb_shadow, null);

                imageView = result.findViewById(androidx.leanback.app.R.id.logo);
                imageView.setBackgroundColor(ThemeColors.cardMain1(context));

                // Poster size comes from dimension resources, so fixedSize is ignored here; size
                // still reaches the badge.
                imageView.getLayoutParams().width = context.getResources().getDimensionPixelOffset(R.dimen.poster_movie_width) - imagePadding;
                imageView.getLayoutParams().height = context.getResources().getDimensionPixelOffset(R.dimen.poster_movie_height) - imagePadding;

                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                if (badge != null) {
                    ViewGroup badgeLayout = result.findViewById(R.id.badge);
                    badge.render(context, size, badgeLayout);
                }
                break;
            }
        }

        return result;
    }

    /**
     * logo_thumb and logo_thumb_shadow render identically because they share one case.
     */
    public enum LogoStyle {
        logo_thumb, logo_thumb_shadow, logo_poster_shadow, logo_squad_shadow
    }

    //
    // HELPERS
    //

    public static Bitmap viewToBitmap(View view) {
        try {
            // The template was inflated without a parent, so it gets wrap-content params before
            // measuring.
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            // UNSPECIFIED lets the view report its own preferred size, which then sets the bitmap
            // dimensions; layout must run before draw so children have positions.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

            // A zero measured width or height makes createBitmap throw, which the catch below
            // turns into a null return.
            Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);

            return bitmap;
        } catch (Exception e) {
            // Any failure is logged and reported as null, so callers must check the result.
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Returns the drawable's own backing bitmap rather than a copy, so changing or recycling
        // it affects the drawable too.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Create a new bitmap
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);

        // Draw drawable into the bitmap
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas for the drawable to fill it; the Math.max above keeps
        // drawables with no intrinsic size, which report -1, at a valid 1 by 1 bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
}
