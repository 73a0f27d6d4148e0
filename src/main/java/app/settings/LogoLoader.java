/*
 * Turns a channel or app image into a styled logo bitmap and fades it into an ImageView. The image
 * comes from one of four places: a URL loaded asynchronously by ImageLoader, the encrypt drawable
 * (marked by its resource id as a string), a local file, or nothing, in which case only the name
 * text is drawn. buildLogoView inflates one layout per LogoTemplate group, sizes it from the
 * requested width, and adds a badge and channel number. viewToBitmap then measures, lays out and
 * draws that detached view into an ARGB_8888 bitmap.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class LogoLoader {

    /**
     * Picks the layout and scaling in buildLogoView; several values share one case, and
     * logo_icon_inverse matches none of them.
     */
    public enum LogoTemplate {
        logo_icon,
        logo_icon_shadow,
        logo_icon_inverse,
        logo_icon_channel,
        logo_icon_channel_shadow,
        logo_complex_icon_channel,
        logo_complex_icon_channel_shadow,
        logo_complex_icon_app_shadow,
        logo_complex_icon_shadow,
        logo_complex_icon_fit,
        logo_complex_icon_crop
    }

    /**
     * A null view is ignored; a null bitmap is still set, which leaves the view empty. Any running
     * animation is cancelled, then alpha goes from 0 to 1 over 200 ms.
     */
    public static void fadeInBitmap(ImageView imageView, Bitmap bitmap) {
        if (imageView != null) {
            imageView.clearAnimation();
            imageView.setAlpha(0f);
            imageView.setImageBitmap(bitmap);

            ViewCompat.animate(imageView)
                    .setDuration(200)
                    .alpha(1f);
        }
    }

    /**
     * The logo source is checked in this order: empty means text only, then a URL, then the
     * encrypt marker, then a file path.
     */
    public static void loadLogo(final Context context, final ImageView imageView, final LogoTemplate template, final int dimension, String text, final String logo, final int channelNumber, final Badge badge, final int channelTextColor) {
        if (TextUtils.isEmpty(logo)) {
            Bitmap bitmap = renderLogoBitmap(context, template, dimension, text, badge, channelTextColor);
            fadeInBitmap(imageView, bitmap);
        } else {
            if (AppUtils.isUrl(logo)) {
                // The callbacks arrive later, so the ImageView tag records the state: empty while
                // loading, then error or success.
                ImageLoader.getInstance().load(logo, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        imageView.setTag("empty");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view) {
                        imageView.setTag("error");
                        // On failure the template is still built without an image, so the name
                        // text and frame appear.
                        Bitmap bitmap = viewToBitmap(buildLogoView(context, template, dimension, null, channelNumber, text, badge, channelTextColor));
                        fadeInBitmap(imageView, bitmap);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        imageView.setTag("success");
                        Bitmap bitmap = viewToBitmap(buildLogoView(context, template, dimension, loadedImage, channelNumber, text, badge, channelTextColor));
                        fadeInBitmap(imageView, bitmap);
                    }
                });
            } else {
                // A logo equal to the encrypt drawable's resource id, as a string, selects that
                // drawable as the image.
                if (logo.equalsIgnoreCase(String.valueOf(R.drawable.ic_encrypt_on))) {
                    Bitmap scrambledLogo = BitmapUtils.copyBitmap(BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_encrypt_on), 0.3f));
                    if (scrambledLogo != null) {
                        imageView.setAlpha(0.3f);
                        Bitmap bitmap = viewToBitmap(buildLogoView(context, template, dimension, scrambledLogo, channelNumber, text, badge, channelTextColor));
                        fadeInBitmap(imageView, bitmap);
                    }
                } else {
                    File logoFile = new File(logo);
                    // Otherwise the logo is a file path; a missing or empty file, or one
                    // BitmapFactory cannot decode, leaves the ImageView unchanged.
                    if (logoFile.exists() && logoFile.length() > 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap originalBitmap = BitmapFactory.decodeFile(logo, options);
                        if (originalBitmap != null) {
                            Bitmap bitmap = viewToBitmap(buildLogoView(context, template, dimension, originalBitmap, channelNumber, text, badge, channelTextColor));
                            fadeInBitmap(imageView, bitmap);
                        }
                    }
                }
            }

        }
    }

    /**
     * Unlike loadLogo, results are reported to the caller's listener, and a missing local file
     * falls back to the name text.
     */
    public static void loadChannelLogo(final Context context, final ImageView imageView, final LogoTemplate template, final int dimension, final Channel3 channel, final int channelTextColor, final ImageLoader.ImageLoadListener imageLoadListener) {
        if (imageView == null || channel == null)
            return;

        // Locked channels get the encrypt marker and skip the record search.
        String logo = channel.isLocked(context) ? String.valueOf(R.drawable.ic_encrypt_on) : "";
        final String text = channel.getName();
        int channelNumber = 0;

        if (!logo.equalsIgnoreCase(String.valueOf(R.drawable.ic_encrypt_on))) {
            // Take the last usable record, stopping early at the first existing local logo file
            for (ChannelRecord channelRecord : channel.getRecords()) {
                // For example, with enabled records A holding a URL and B holding a file path that
                // does not exist, logo ends as B's path and falls back to text below; if B's file
                // exists, the loop stops at B.
                if (channelRecord != null && channelRecord.isEnabled()) {
                    logo = channelRecord.getUrl();
                    channelNumber = channelRecord.getIdOrder();
                    if (AppUtils.isLocalPath(logo)) {
                        File logoFile = new File(logo);
                        if (logoFile.exists() && logoFile.length() > 0) {
                            break;
                        }
                    }
                }
            }
        }

        // Empty when the channel is not locked and has no enabled record.
        if (!TextUtils.isEmpty(logo)) {
            if (AppUtils.isUrl(logo)) {
                final String id = logo;
                final int number = channelNumber;
                // The render uses the order number captured before the call, and the listener
                // hears of completion after the logo is shown. A failed load only reaches the
                // listener and leaves the ImageView as it was.
                ImageLoader.getInstance().load(id, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (imageLoadListener != null)
                            imageLoadListener.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view) {
                        if (imageLoadListener != null)
                            imageLoadListener.onLoadingFailed(imageUri, view);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Bitmap bitmap = viewToBitmap(buildLogoView(context, template, dimension, loadedImage,
                                number, text, channel.getBadge(), channelTextColor));
                        fadeInBitmap(imageView, bitmap);
                        if (imageLoadListener != null)
                            imageLoadListener.onLoadingComplete(imageUri, view, loadedImage);
                    }
                });
            } else {
                if (logo.equalsIgnoreCase(String.valueOf(R.drawable.ic_encrypt_on))) {
                    Bitmap scrambledLogo = BitmapUtils.copyBitmap(BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_encrypt_on), 0.3f));
                    if (scrambledLogo != null) {
                        imageView.setAlpha(0.3f);

                        // For local images, the listener hears of completion before the logo is
                        // built.
                        if (imageLoadListener != null)
                            imageLoadListener.onLoadingComplete(logo, null, scrambledLogo);

                        Bitmap bitmap = viewToBitmap(buildLogoView(context, template, dimension, scrambledLogo,
                                channelNumber, text, channel.getBadge(), channelTextColor));
                        fadeInBitmap(imageView, bitmap);
                    }
                } else {
                    File logoFile = new File(logo);
                    if (logoFile.exists() && logoFile.length() > 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap originalBitmap = BitmapFactory.decodeFile(logo, options);
                        if (originalBitmap != null) {
                            if (imageLoadListener != null)
                                imageLoadListener.onLoadingComplete(logo, null, originalBitmap);

                            Bitmap bitmap = viewToBitmap(buildLogoView(context, template, dimension, originalBitmap,
                                    channelNumber, text, channel.getBadge(), channelTextColor));
                            fadeInBitmap(imageView, bitmap);
                        }
                    } else {
                        // A missing or empty file gives a text-only logo.
                        fadeInBitmap(imageView, renderLogoBitmap(context, template, dimension, text, channel.getBadge(), channelTextColor));
                    }
                }
            }
        } else {
            fadeInBitmap(imageView, renderLogoBitmap(context, template, dimension, text, channel.getBadge(), channelTextColor));
        }
    }

    public static Bitmap renderLogoBitmap(Context context, LogoTemplate template, int dimension, String text, Badge badge, int channelTextColor) {
        // Channel number -1 never passes the > 0 checks, so these renders never show a number.
        return viewToBitmap(createLogoView(context, template, dimension, null, text, badge, channelTextColor));
    }

    public static View createLogoView(Context context, LogoTemplate template, int dimension, Bitmap logo, String text, Badge badge, int channelTextColor) {
        return buildLogoView(context, template, dimension, logo, -1, text, badge, channelTextColor);
    }

    /**
     * Returns a detached, unmeasured view; a channelNumber above 0 may add a number label, and a
     * null badge skips the badge.
     */
    public static View buildLogoView(Context context, LogoTemplate template, int dimension, Bitmap logo, int channelNumber, String text, Badge badge, int channelTextColor) {
        View view = null;
        final LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Logo height derived from the width by a fixed aspect ratio
        int height = (int) (dimension / 1.7391304f);

        // Example: dimension 200 gives height (int)(200 / 1.7391304) = 115, which is used for
        // image height, badge size and number text size below.
        switch (template) {
            case logo_complex_icon_fit:
            case logo_complex_icon_crop:
            case logo_complex_icon_shadow:
            case logo_complex_icon_app_shadow:
                // Four templates share this layout and differ only in scale type and padding.
                view = layoutInflater.inflate(R.layout.logo_template_complex_icon_app_shadow, null);
                ImageView imageView = (ImageView) view.findViewById(androidx.leanback.app.R.id.logo);

                imageView.getLayoutParams().width = dimension;
                imageView.getLayoutParams().height = height;
                imageView.setBackgroundColor(ThemeColors.cardMain1(context));

                if (logo != null) {
                    imageView.setImageBitmap(logo);
                    // With an image, logo_complex_icon_shadow keeps it whole (CENTER_INSIDE) and
                    // the other three crop; the fit and crop rules below then override this even
                    // when no image is given.
                    imageView.setScaleType(template == LogoTemplate.logo_complex_icon_shadow ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.CENTER_CROP);
                }

                if (template == LogoTemplate.logo_complex_icon_fit) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setPadding(10, 10, 10, 10);
                }
                if (template == LogoTemplate.logo_complex_icon_crop) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setPadding(30, 30, 30, 30);
                }

                if (badge != null) {
                    ViewGroup badgeView = (ViewGroup) view.findViewById(R.id.badge);
                    // The badge gets the logo height so it scales with the logo.
                    badge.render(context, height, badgeView);
                }
                break;
            case logo_complex_icon_channel:
            case logo_complex_icon_channel_shadow:
                // A square name box, height on each side, sits next to the image; with height 115
                // its text is 115 / 2.6, about 44 px.
                view = layoutInflater.inflate(template == LogoTemplate.logo_complex_icon_channel ? R.layout.logo_template_complex_icon_channel : R.layout.logo_template_complex_icon_channel_shadow, null);
                TextView textView = (TextView) view.findViewById(R.id.channel);
                ImageView imageView2 = (ImageView) view.findViewById(androidx.leanback.app.R.id.logo);

                textView.setTextColor(channelTextColor);
                textView.setBackgroundColor(ThemeColors.cardMain2(context));
                textView.getLayoutParams().width = height;
                textView.getLayoutParams().height = height;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 2.6f);
                ViewStyler.applyStyle(textView, ViewStyler.FontStyle.condenced_regular);

                imageView2.getLayoutParams().width = dimension;
                imageView2.getLayoutParams().height = height;
                imageView2.setBackgroundColor(ThemeColors.cardMain1(context));

                if (logo != null) {
                    imageView2.setImageBitmap(logo);
                    imageView2.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }

                // text must be non-null here; the name box is filled even when an image is
                // present.
                textView.setText(text.toString());

                if (badge != null) {
                    ViewGroup badgeView = (ViewGroup) view.findViewById(R.id.badge);
                    badge.render(context, height, badgeView);
                }

                // The number is shown only for a positive order and when the preference allows it;
                // height / 5 is integer division, e.g. 115 / 5 = 23 px.
                if (channelNumber > 0 && PrefHelper.showChannelNumber(ApplicationBase.getContext())) {
                    TextView channelNumView = new TextView(context);
                    channelNumView.setText(String.valueOf(channelNumber));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(2, -6, 0, 0);
                    channelNumView.setLayoutParams(params);
                    channelNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 5);
                    ViewStyler.applyStyle(channelNumView, ViewStyler.FontStyle.condenced_bold);
                    ViewGroup badgeLayout = (ViewGroup) view.findViewById(R.id.badge);
                    badgeLayout.addView(channelNumView);
                }
                break;
            case logo_icon:
            case logo_icon_shadow:
                boolean isShadowLogo = template == LogoTemplate.logo_icon_shadow;
                // Image-only template; badge and number go straight into the root layout rather
                // than a badge container.
                view = layoutInflater.inflate(isShadowLogo ? R.layout.logo_template_icon_shadow : R.layout.logo_template_icon, null);

                ImageView imageLogo = (ImageView) view.findViewById(androidx.leanback.app.R.id.logo);
                RelativeLayout iconLayout = (RelativeLayout) view.findViewById(R.id.root);
                imageLogo.getLayoutParams().width = dimension;
                imageLogo.getLayoutParams().height = height;
                imageLogo.setBackgroundColor(ThemeColors.cardMain1(context));

                if (logo != null) {
                    imageLogo.setImageBitmap(logo);
                    imageLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }

                if (badge != null) {
                    badge.render(context, height, iconLayout);
                }

                if (channelNumber > 0 && PrefHelper.showChannelNumber(ApplicationBase.getContext())) {
                    TextView channelNumView = new TextView(context);
                    channelNumView.setText(String.valueOf(channelNumber));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(2, -6, 0, 0);
                    channelNumView.setLayoutParams(params);
                    channelNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 5);
                    ViewStyler.applyStyle(channelNumView, ViewStyler.FontStyle.condenced_bold);
                    iconLayout.addView(channelNumView);
                }
                break;

            case logo_icon_channel:
            case logo_icon_channel_shadow:
                // Here the name box is sized from dimension, not height: dimension 200 gives a 200
                // by 200 box with text 200 / 2.6, about 77 px, while the image stays 200 by 115.
                boolean isChannelLogo = template == LogoTemplate.logo_icon_channel;
                view = layoutInflater.inflate(isChannelLogo ? R.layout.logo_template_icon_channel : R.layout.logo_template_icon_channel_shadow, null);
                TextView channelTextView = (TextView) view.findViewById(R.id.channel);
                ImageView iconImageView = (ImageView) view.findViewById(androidx.leanback.app.R.id.logo);
                iconImageView.setBackgroundColor(ThemeColors.cardMain1(context));
                channelTextView.setTextColor(channelTextColor);
                channelTextView.setBackgroundColor(ThemeColors.cardMain2(context));
                channelTextView.getLayoutParams().width = dimension;
                channelTextView.getLayoutParams().height = dimension;
                channelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension / 2.6f);
                ViewStyler.applyStyle(channelTextView, ViewStyler.FontStyle.condenced_regular);
                channelTextView.setText(text);

                iconImageView.getLayoutParams().width = dimension;
                iconImageView.getLayoutParams().height = height;

                if (logo != null) {
                    iconImageView.setImageBitmap(logo);
                    iconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }

                if (badge != null) {
                    ViewGroup badgeView = (ViewGroup) view.findViewById(R.id.badge);
                    badge.render(context, height, badgeView);
                }

                if (channelNumber > 0 && PrefHelper.showChannelNumber(ApplicationBase.getContext())) {
                    TextView channelNumView = new TextView(context);
                    channelNumView.setText(String.valueOf(channelNumber));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(2, -6, 0, 0);
                    channelNumView.setLayoutParams(params);
                    channelNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 5);
                    ViewStyler.applyStyle(channelNumView, ViewStyler.FontStyle.condenced_bold);
                    ViewGroup badgeLayout = (ViewGroup) view.findViewById(R.id.badge);
                    badgeLayout.addView(channelNumView);
                }
                break;
        }

        // Runs for every template; for logo_icon_inverse, view is still null at this point.
        ViewStyler.applyDefault(view);

        return view;
    }

    /**
     * The view drawn into a bitmap with rounded corners
     */
    public static Bitmap roundCorners(View view) {
        // Renders the plain bitmap first; a failed render yields null.
        Bitmap source = viewToBitmap(view);
        if (source == null) {
            return null;
        }
        // A new ARGB_8888 bitmap starts fully transparent, so pixels outside the rounded rectangle
        // stay clear.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source pixels inside the shape; shape and source are the same
        // size, so CLAMP only affects the edges.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Corner radius comes from the base_internal_padding dimension, in pixels.
        float radius = view.getResources().getDimension(R.dimen.base_internal_padding);
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    public static Bitmap viewToBitmap(View view) {
        try {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Any layout params the view had are replaced with WRAP_CONTENT.
            view.setLayoutParams(lp);
            // UNSPECIFIED lets the view take the sizes its children were given in buildLogoView,
            // so the bitmap size follows those sizes.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Layout at the origin must come before draw, or the children would have no positions.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

            // Bitmap.createBitmap throws for a zero width or height; that, or any other failure,
            // is caught and yields null.
            Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                    view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Draws the view tree directly, without ever attaching it to a window.
            view.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
