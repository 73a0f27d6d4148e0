/*
 * Turns images from files, resources, drawables and network addresses into bitmaps and drawables,
 * and maps color codes and genre text to names, hex strings and icon resources. Most drawable
 * converters follow one pattern: a BitmapDrawable yields its own bitmap, while other drawables get
 * bounds equal to a fresh ARGB_8888 canvas and are drawn into it. The alpha and state helpers work
 * on copies made from the drawable's constant state, so other users of the same resource are not
 * changed. All methods are static and keep no fields; prepare and recycle act only on the list the
 * caller passes in.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.VectorDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class BitmapUtils {

    /**
     * Resolves path against the directory from FileStore.externalFile("", ""); a missing file, an
     * undecodable one or any exception yields null rather than an error.
     */
    public static Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;

        try {
            File dir = FileStore.externalFile("", "");

            File file = new File(dir, path);

            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Draws the drawable over a bitmap of the given size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // Only this case ignores width and height: the backing bitmap is returned as is, so it
        // keeps its own size and is shared with the drawable, not copied.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawableCompat
                || drawable instanceof VectorDrawable
                || drawable instanceof AdaptiveIconDrawable) {
            // Vector and adaptive icons are rendered at the requested size, so asking for 48 by 48
            // gives a 48 by 48 bitmap whatever the drawable's intrinsic size.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }

        // Any other drawable type ends here, and so does null, since null fails every instanceof
        // test.
        throw new IllegalArgumentException("unsupported drawable type");
    }

    /**
     * Draws the drawable with the given alpha (0..1) over a bitmap of its own size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, float alpha) {
        // The alpha goes onto a copy, so the caller's drawable keeps its own alpha; with alpha 0.5
        // the copy gets (int) 127.5 = 127.
        Drawable d = setDrawableAlpha(drawable, alpha);

        // A BitmapDrawable is redrawn into a new bitmap because returning its backing bitmap would
        // drop the alpha, which only takes effect when the drawable is drawn.
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            Bitmap source = ((BitmapDrawable) d).getBitmap();
            Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
            return bitmap;
        }

        // Other drawables, and a BitmapDrawable without a bitmap, go through the one-argument
        // converter, which draws them at intrinsic size and so applies the alpha as well.
        return drawableToBitmap(d);
    }

    /**
     * Returns a mutable copy of the bitmap, or null for none.
     */
    public static Bitmap copyBitmap(Bitmap bitmap) {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Crops the bitmap to a circle.
     */
    public static Bitmap circleCrop(Bitmap source) {

        // Get Bitmap Result
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        // The circle is centered with a radius of half the shorter side, so a 200 by 100 source
        // keeps a 100-pixel disc in the middle and everything outside it stays transparent;
        // integer division rounds odd sizes down.
        canvas.drawCircle(source.getWidth() / 2, source.getHeight() / 2, Math.min(source.getWidth(), source.getHeight()) / 2, paint);
        // SRC_IN keeps source pixels only where the circle was already drawn, so the circle's
        // color never shows, only its coverage; the circle must be drawn before this mode is set.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Source and destination rects both span the whole bitmap, so pixels are copied one to one
        // without scaling.
        canvas.drawBitmap(source, rect, rect, paint);

        return output;
    }

    /**
     * Скачивает изображение по адресу src и сохраняет его в виде файла с именем path
     */
    public static void saveImage(final String path, String src) {
        saveImage(path, src, null);
    }

    /**
     * Скачивает изображение по адресу src и сохраняет его в виде файла с именем path.
     * <p>
     * После загрузки отображает изображение в imageView, если он задан
     */
    public static void saveImage(final String path, String src, final ImageView imageView) {

        // Returns at once; saving and display happen later in onLoadingComplete, so the file does
        // not exist yet when this method returns, and a cancelled load saves nothing.
        ImageLoader.getInstance().load(src, new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                try {
                    Log.i(FileStore.TAG, "SAVE IMAGE " + path);

                    // The file goes under the same directory that loadBitmap(String) reads from,
                    // so the same path string reads the saved image back.
                    File root = FileStore.externalFile("", "");

                    File myFile = new File(root, path);
                    FileOutputStream out = new FileOutputStream(myFile);

                    // PNG is lossless, so the quality value 10 does not lower the image quality.
                    loadedImage.compress(Bitmap.CompressFormat.PNG, 10, out);
                    out.close();

                    Log.i(FileStore.TAG, "SAVE IMAGE SUCCESS " + myFile.getCanonicalPath());
                } catch (IOException e) {
                    e.printStackTrace();

                    Log.e(FileStore.TAG, "SAVE IMAGE ERROR " + path);
                }
                // The view is updated even when writing the file failed, since this check follows
                // the try block.
                if (imageView != null) {
                    imageView.setImageBitmap(null);
                    imageView.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Converts a drawable resource into a bitmap.
     *
     * @param context    Usable Context
     * @param drawableId Drawable ID
     * @return bitmap of the resource, or null if the ID is 0
     */
    /** The bitmap of a drawable resource (as resourceToBitmap). */
    public static Bitmap loadBitmap(Context context, int drawableId) {
        return resourceToBitmap(context, drawableId);
    }

    /**
     * Returns null for ID 0; a resource that resolves to neither a bitmap nor a vector drawable
     * throws IllegalArgumentException.
     */
    public static Bitmap resourceToBitmap(Context context, int drawableId) {
        if (drawableId != 0) {
            final Drawable drawable = AppCompatResources.getDrawable(context, drawableId);

            if (drawable instanceof BitmapDrawable) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Equal input and target densities make the scale factor 1, so the bitmap keeps
                // the file's pixel size: a 96 by 96 image from a low-density folder stays 96 by 96
                // on a high-density screen instead of being scaled up.
                options.inSampleSize = 1;
                options.inDensity = 1;
                options.inTargetDensity = 1;

                // The resource is decoded again from its ID rather than taken from the drawable,
                // so that the density options above apply.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId, options);

                if (bitmap != null) {
                    // DENSITY_NONE stops later drawing from rescaling the bitmap by screen
                    // density.
                    bitmap.setDensity(Bitmap.DENSITY_NONE);
                }

                return bitmap;
            } else if (drawable instanceof VectorDrawableCompat || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && drawable instanceof VectorDrawable) {
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                bitmap.setDensity(Bitmap.DENSITY_NONE);

                return bitmap;
            }

            // Any other drawable type reaches this throw, and so does a null drawable.
            throw new IllegalArgumentException("unsupported drawable type");
        }

        return null;
    }

    /**
     * Removes the color saturation of the drawable.
     *
     * @param d the drawable to convert
     * @return a grayscale version of the drawable
     */
    public static Drawable toGrayscale(Drawable d) {
        // The given object itself is changed and returned, not a copy; getStateDrawable passes it
        // a mutated copy for that reason.
        if (d != null) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 maps each pixel to its gray luminance while keeping alpha.
            matrix.setSaturation(0f);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            d.setColorFilter(filter);
            return d;
        }

        return null;
    }

    /**
     * Creates a drawable of a fixed color.
     */
    public static Drawable colorDrawable(int color) {
        // A plain ShapeDrawable reports an intrinsic size of 0, so it fills whatever bounds it
        // gets, and drawableToBitmap(Drawable) renders it as a single pixel.
        ShapeDrawable sd = new ShapeDrawable(new RectShape());
        sd.getPaint().setColor(color);

        return sd;
    }

    /**
     * Null gives null; a BitmapDrawable with a bitmap gives its own backing bitmap, shared rather
     * than copied, so recycling the result also affects the drawable.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        if (drawable != null) {
            // Sizes of 0 or -1, as color and shape drawables report, cannot size a bitmap, so one
            // pixel is used instead.
            if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 px
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Set alpha for drawable
     *
     * @param drawable Drawable object
     * @param alpha    alpha values
     * @return Drawable
     */
    @SuppressWarnings("deprecation")
    public static Drawable setDrawableAlpha(Drawable drawable, float alpha) {
        // Without a constant state no copy can be made, so the drawable comes back unchanged and
        // without the new alpha; null comes back as null.
        if (drawable != null && drawable.getConstantState() != null) {
            drawable = drawable.getConstantState().newDrawable().mutate();
            // Scales 0..1 to 0..255 and truncates: 1.0 gives 255, 0.5 gives 127, 0.1 gives 25.
            drawable.setAlpha((int) (alpha * 255));
        }

        return drawable;
    }

    /**
     * Returns a copy of the icon; a disabled one is grayed out and half transparent.
     */
    public static Drawable getStateDrawable(Context context, Drawable drawable, boolean enabled) {
        // The copy comes from the constant state, so the drawable must have one; the caller's
        // drawable is never changed.
        Drawable d = mutateDrawable(context, drawable, true);

        if (!enabled) {
            toGrayscale(d);
            // 128 of 255 leaves a disabled icon about half transparent, on top of the gray filter.
            d.setAlpha(128);
        }

        return d;
    }

    public static Drawable drawableForRes(int resId) {
        // ID 0 gives null without a lookup; other IDs are resolved with the application context
        // from ApplicationBase.
        return resId == 0 ? null : AppCompatResources.getDrawable(ApplicationBase.getAppContext(), resId);
    }

    /**
     * Fills the list with a swatch of each colour of the colour set, unless it holds them already.
     */
    public static void prepare(Context context, ArrayList<Bitmap> bitmaps) {
        // A non-empty list is left as it is, so calling prepare again adds nothing, even if the
        // list holds fewer entries than there are colors; once recycle has emptied it, the list is
        // filled anew.
        if (bitmaps.isEmpty()) {
            for (int color : ThemeColors.colorList()) {
                // Each swatch goes through drawableToBitmap(Drawable), so its size is the
                // drawable's intrinsic size, or 1 by 1 when that is not positive, in the order
                // ThemeColors.colorList gives.
                bitmaps.add(drawableToBitmap(RoundedBackground.createShapeDrawable(color, 1)));
            }
        }
    }

    /**
     * Recycles the bitmaps of the list and empties it.
     */
    public static void recycle(ArrayList<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            // A recycled bitmap can no longer be drawn, so nothing may still show a bitmap from
            // this list; the list must not contain null.
            bitmap.recycle();
        }
        // Emptying the list lets a later prepare refill it.
        bitmaps.clear();
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        Drawable d = null;

        try {
            // The application's resources set the drawable's target density; any exception while
            // building it yields null.
            d = new BitmapDrawable(ApplicationBase.getInstance().getResources(), bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return d;
    }

    /**
     * Returns a mutated copy of the drawable, so that changes do not affect other users of the same resource.
     */
    public static Drawable mutateDrawable(Context context, Drawable drawable, boolean isSDKAbove5) {
        // newDrawable gives a separate instance from the shared state and mutate gives it state of
        // its own, so later alpha or filter changes stay on this copy.
        return drawable.getConstantState().newDrawable().mutate();
    }

    /**
     * Get local names for colors
     *
     * @param context is used to retrieve strings from resources
     * @return the localized names, or empty strings for unknown codes
     */
    public static ArrayList<String> colorNames(Context context, String[] codes) {
        // The result is parallel to codes: one entry per code in the same order, so index i names
        // codes[i].
        ArrayList<String> finalArray = new ArrayList<>();

        for (String code : codes) {
            // Unknown codes keep this empty string so positions still line up; a null code throws
            // NullPointerException in the switch.
            String name = "";

            switch (code) {
                case "white":
                    name = context.getResources().getString(R.string.setting_profile_color_white);
                    break;

                case "black":
                    name = context.getResources().getString(R.string.setting_profile_color_black);
                    break;

                case "red":
                    name = context.getResources().getString(R.string.setting_profile_color_red);
                    break;

                case "orange":
                    name = context.getResources().getString(R.string.setting_profile_color_orange);
                    break;

                case "yellow":
                    name = context.getResources().getString(R.string.setting_profile_color_yellow);
                    break;

                case "green":
                    name = context.getResources().getString(R.string.setting_profile_color_green);
                    break;

                case "blue":
                    name = context.getResources().getString(R.string.setting_profile_color_blue);
                    break;

                case "indigo":
                    name = context.getResources().getString(R.string.setting_profile_color_indigo);
                    break;

                case "violet":
                    name = context.getResources().getString(R.string.setting_profile_color_violet);
                    break;
            }

            finalArray.add(name);
        }

        return finalArray;
    }

    /**
     * Get hex color codes for web colors
     */
    public static ArrayList<String> colorHexCodes(String[] codes) {
        ArrayList<String> finalArray = new ArrayList<>();

        for (String code : codes) {
            // As in colorNames, unknown codes give an empty string so the list keeps one entry per
            // code; matching is exact and case-sensitive, so "White" is unknown.
            String value = "";

            switch (code) {
                case "white":
                    value = "#ffffff";
                    break;

                case "black":
                    value = "#000000";
                    break;

                case "red":
                    value = "#ff0000";
                    break;

                case "orange":
                    value = "#ff7500";
                    break;

                case "yellow":
                    value = "#f5cf00";
                    break;

                case "green":
                    value = "#00ff30";
                    break;

                case "blue":
                    value = "#00ffff";
                    break;

                case "indigo":
                    value = "#0000ff";
                    break;

                case "violet":
                    value = "#6100a7";
                    break;
            }

            finalArray.add(value);
        }

        return finalArray;
    }

    /**
     * Возвращает resource drawable жанра по введенной строке. Если жанр не распознан,
     * возвращает ic_category при returnDefault, иначе 0.
     */
    public static int genreDrawableId(String str, boolean returnDefault) {
        // Lowercasing with the default locale and trimming make matching case-insensitive; a null
        // str throws NullPointerException.
        str = str.toLowerCase().trim();

        // Tests run in order and the first substring match wins, so the order settles overlaps:
        // "kids show" returns the entertainment icon because "show" is tested before "kids".
        if (str.contains("природа") || str.contains("животн") || str.contains("animal") || str.contains("wildlife")
        ) {
            return R.drawable.ic_menu_genre_animal;
        } else if (str.contains("arts") || str.contains("искусство") || str.contains("живопись")) {
            return R.drawable.ic_menu_genre_art;
        } else if (str.contains("drama") || str.contains("драма")) {
            return R.drawable.ic_menu_genre_drama;
        } else if (str.contains("comedy") || str.contains("комедия")) {
            return R.drawable.ic_menu_genre_comedy;
        } else if (str.contains("education") || str.contains("образован") || str.contains("культур")) {
            return R.drawable.ic_menu_genre_education;
        } else if (str.contains("entertainment") || str.contains("развл") || str.contains("show") || str.contains("шоу")) {
            return R.drawable.ic_menu_genre_entertainment;
        } else if (str.contains("мульт") || str.contains("mult") || str.contains("family") || str.contains("семейн") ||
                str.contains("kids") || str.contains("детск")) {
            return R.drawable.ic_menu_genre_child;
        } else if (str.contains("gaming") || str.contains("game") || str.contains("play") || str.contains("игр")) {
            return R.drawable.ic_menu_genre_game;
        } else if (str.contains("music") || str.contains("музык") || str.contains("клип")) {
            return R.drawable.ic_menu_genre_music;
        } else if (str.contains("news") || str.contains("новости")) {
            return R.drawable.ic_menu_genre_news;
        } else if (str.contains("premier") || str.contains("премьера")) {
            return R.drawable.ic_menu_genre_premier;
        } else if (str.contains("худож")) {
            // This test comes before the "фильм" one, so "художественный фильм" returns cinema2
            // rather than cinema.
            return R.drawable.ic_menu_genre_cinema2;
        } else if (str.contains("movie") || str.contains("фильм")) {
            return R.drawable.ic_menu_genre_cinema;
        } else if (str.contains("serial") || str.contains("сериал")) {
            return R.drawable.ic_menu_genre_serial;
        } else if (str.contains("передача")) {
            return R.drawable.ic_menu_genre_tv;
        } else if (str.contains("sport") || str.contains("спорт")) {
            return R.drawable.ic_menu_genre_sport;
        } else if (str.contains("mystic") || str.contains("мистика")) {
            return R.drawable.ic_menu_genre_mystery;
        } else if (str.contains("new") || str.contains("новинк")) {
            // Strings containing "news" were taken earlier, so only ones like "new releases" or
            // "новинки" reach here.
            return R.drawable.ic_menu_genre_new;
        } else if (str.contains("adventur") || str.contains("travel") || str.contains("приключен") || str.contains("путешеств")) {
            return R.drawable.ic_menu_genre_adventure;
        } else if (str.contains("action") || str.contains("боевик")) {
            return R.drawable.ic_menu_genre_action;
        } else if (str.contains("детектив") || str.contains("detective")) {
            return R.drawable.ic_menu_genre_detective;
        } else {
            // With returnDefault false, 0 signals no match, the same value that resourceToBitmap
            // and drawableForRes treat as no resource.
            return returnDefault ? R.drawable.ic_category : 0;
        }
    }
}
