/*
 * Loads font files from the app's assets, keeping them in a static cache keyed by asset path, and
 * applies them to `TextView`s, optionally across a whole view tree. `loadTypeface` creates a
 * typeface on first request. `applyTypeface` wraps it and reports failure as `false`.
 * `applyFontRecursive` walks children before the view itself and applies the monospace asset when
 * `textType` is 8.
 */
package app.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontUtils2 {

    /**
     * Static, so typefaces live for the whole process; entries are never removed.
     */
    public static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    public static Typeface loadTypeface(Context context, String assetFile) {
        // If `createFromAsset` throws, nothing is put in the cache, and a later call tries to load
        // the file again.
        if (!typefaceCache.containsKey(assetFile)) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), assetFile);
            typefaceCache.put(assetFile, tf);
        }
        return typefaceCache.get(assetFile);
    }

    public static boolean applyTypeface(Context context, TextView tv, String assetFile) {
        try {
            Typeface tf = loadTypeface(context, assetFile);
            tv.setTypeface(tf);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    public static void applyFontRecursive(View v, int textType) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                applyFontRecursive(child, textType);
            }
        }

        if (v instanceof TextView) {
            // Any other `textType` value leaves the view tree unchanged.
            if (textType == 8) {
                try { applyTypeface(v.getContext(), (TextView) v, "fonts/DroidSansMono.ttf"); } catch (Exception e) { e.printStackTrace(); }
            }
        }
    }
}
