/*
 * Sets fonts loaded from the app's asset files, and optionally all-caps text, on TextViews,
 * walking view trees from a given root. getTypeface caches each loaded Typeface by asset path, and
 * setTypeface wraps it so that a load failure only returns false. applyRegular, applyLight and
 * applyLightRecursive pick a regular or light file, and a PrefHelper flag chooses between the
 * Roboto and RobotoCondensed families. applyStyle also runs TextFormatter.formatView on every view
 * it visits unless override is set, and lets a FontStyle stored as a view's tag replace the
 * requested style for that view.
 */
package app.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import team.anterra.player.ApplicationBase;

public class ViewStyler {

    /**
     * Style names consumed by applyStyle: regular and light follow the wide preference, while the
     * four prefixed names always select one fixed file.
     */
    public enum FontStyle {
        regular,
        light,
        wide_regular,
        wide_light,
        condenced_regular,
        condenced_bold
    }

    /**
     * Process-wide cache keyed by asset path, filled lazily on first request for each path.
     */
    public static Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    /**
     * Loads the font from assets only on the first request for a path and then returns the cached
     * instance; if createFromAsset throws, nothing is stored and the exception reaches the caller.
     */
    public static Typeface getTypeface(Context context, String fontPath) {
        if (!typefaces.containsKey(fontPath)) {
            Typeface t = Typeface.createFromAsset(context.getAssets(), fontPath);
            typefaces.put(fontPath, t);
        }
        return typefaces.get(fontPath);
    }

    /**
     * Text children are styled in place, child groups are recursed into, and other views are
     * skipped; the root itself is styled only when it is a TextView, because a view cannot be both
     * a ViewGroup and a TextView.
     */
    public static void applyRegular(View tv) {
        if (tv == null)
            return;

        Context context = tv.getContext();

        if (tv instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) tv).getChildCount(); i++) {
                if (((ViewGroup) tv).getChildAt(i) instanceof TextView) {
                    TextView child = (TextView)((ViewGroup) tv).getChildAt(i);
                    // Wide preference true gives Roboto-Regular, false gives
                    // RobotoCondensed-Regular.
                    setTypeface(context, child, PrefHelper.isWideLight(context) ? "fonts/Roboto-Regular.ttf" : "fonts/RobotoCondensed-Regular.ttf");
                    child.setAllCaps(PrefHelper.isUppercase(context));
                } else if (((ViewGroup) tv).getChildAt(i) instanceof ViewGroup) {
                    applyRegular(((ViewGroup) tv).getChildAt(i));
                }
            }
        }

        if (tv instanceof TextView) {
            setTypeface(context,(TextView) tv, PrefHelper.isWideLight(context) ? "fonts/Roboto-Regular.ttf" : "fonts/RobotoCondensed-Regular.ttf");
            ((TextView)tv).setAllCaps(PrefHelper.isUppercase(context));
        }
    }

    /**
     * Same traversal as applyRegular, but with the light files.
     */
    public static void applyLight(View tv) {
        if (tv == null)
            return;

        Context context = tv.getContext();

        if (tv instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) tv).getChildCount(); i++) {
                if (((ViewGroup) tv).getChildAt(i) instanceof TextView) {
                    TextView child = (TextView)((ViewGroup) tv).getChildAt(i);
                    setTypeface(context, child, PrefHelper.isWideLight(context) ? "fonts/Roboto-Light.ttf" : "fonts/RobotoCondensed-Light.ttf");
                    child.setAllCaps(PrefHelper.isUppercase(context));
                } else if (((ViewGroup) tv).getChildAt(i) instanceof ViewGroup) {
                    applyLight(((ViewGroup) tv).getChildAt(i));
                }
            }
        }

        if (tv instanceof TextView) {
            setTypeface(context, (TextView) tv, PrefHelper.isWideLight(context) ? "fonts/Roboto-Light.ttf" : "fonts/RobotoCondensed-Light.ttf");
            ((TextView)tv).setAllCaps(PrefHelper.isUppercase(context));
        }
    }

    /**
     * Routes through applyStyle, so unlike applyRegular it also runs formatView and honours
     * FontStyle tags, and it leaves all-caps untouched.
     */
    public static void applyDefault(View tv) {
        applyStyle(tv, FontStyle.regular);
    }

    /**
     * Any exception, such as a missing asset, returns false and leaves the view's current typeface
     * in place.
     */
    public static boolean setTypeface(Context context, TextView tv, String path){
        try {
            tv.setTypeface(getTypeface(context, path));
            return true;
        }catch (Exception e){
            return false;
        }
    }

    public static void applyLightView(TextView tv){
        applyLightView(tv, false);
    }

    /**
     * With override true only the font is set, so the view keeps whatever caps setting it already
     * has.
     */
    public static void applyLightView(TextView tv, boolean override) {
        if (tv == null)
            return;

        Context context = tv.getContext();
        setTypeface(tv.getContext(), tv, PrefHelper.isWideLight(context) ? "fonts/Roboto-Light.ttf" : "fonts/RobotoCondensed-Light.ttf");

        if (!override)
            tv.setAllCaps(PrefHelper.isUppercase(context));
    }

    /**
     * Same traversal and light files as applyLight.
     */
    public static void applyLightRecursive(View tv) {
        if (tv == null)
            return;

        Context context = tv.getContext();

        if (tv instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) tv).getChildCount(); i++) {
                if (((ViewGroup) tv).getChildAt(i) instanceof TextView) {
                    TextView child = (TextView) ((ViewGroup) tv).getChildAt(i);
                    setTypeface(context, child, PrefHelper.isWideLight(context) ? "fonts/Roboto-Light.ttf" : "fonts/RobotoCondensed-Light.ttf");
                    child.setAllCaps(PrefHelper.isUppercase(context));
                } else if (((ViewGroup) tv).getChildAt(i) instanceof ViewGroup) {
                    applyLightRecursive(((ViewGroup) tv).getChildAt(i));
                }
            }
        }

        if (tv instanceof TextView) {
            setTypeface(context, (TextView) tv, PrefHelper.isWideLight(context) ? "fonts/Roboto-Light.ttf" : "fonts/RobotoCondensed-Light.ttf");
            ((TextView)tv).setAllCaps(PrefHelper.isUppercase(context));
        }
    }

    /**
     * Uses the application context rather than a view's; for example, a smallest width of 360dp
     * gives false and 600dp gives true.
     */
    public static boolean isTablet() {
        return ApplicationBase.getAppContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Null or empty input returns "", never null; otherwise the text is upper-cased only when the
     * uppercase preference is on.
     */
    public static String toDisplayCase(String s, Context context) {
        if (TextUtils.isEmpty(s))
            return "";

        if (PrefHelper.isUppercase(context))
            return s.toUpperCase();
        else
            return s;
    }

    public static void applyStyle(View tv, FontStyle style){
        applyStyle(tv, style, false);
    }

    /**
     * Every child is recursed into with the same style and override, not only text children, so
     * formatView reaches every view in the tree before its font is set.
     */
    public static void applyStyle(View tv, FontStyle style, boolean override) {
        if (tv == null)
            return;

        if (!override)
            TextFormatter.formatView(tv);

        Context context = tv.getContext();
        // Read once per call and reused for regular and light below.
        boolean isWideFont = PrefHelper.isWideLight(context);

        if (tv instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) tv).getChildCount(); i++) {
                applyStyle(((ViewGroup) tv).getChildAt(i), style, override);
            }
        }

        if (tv instanceof TextView) {
            Object stag = tv.getTag();

            FontStyle temp = style;

            // A FontStyle tag wins for this view only; for example, applyStyle(root, light) on a
            // child tagged condenced_bold sets RobotoCondensed-Bold on it, while tags of any other
            // type are ignored.
            if (stag != null && stag instanceof FontStyle)
                temp = (FontStyle) stag;

            switch (temp) {
                case regular:
                    setTypeface(tv.getContext(), (TextView)tv, isWideFont ? "fonts/Roboto-Regular.ttf" : "fonts/RobotoCondensed-Regular.ttf");
                    break;
                case light:
                    setTypeface(tv.getContext(), (TextView)tv, isWideFont ? "fonts/Roboto-Light.ttf" : "fonts/RobotoCondensed-Light.ttf");
                    break;
                case condenced_bold:
                    setTypeface(tv.getContext(), (TextView)tv, "fonts/RobotoCondensed-Bold.ttf");
                    break;
                case condenced_regular:
                    setTypeface(tv.getContext(), (TextView)tv, "fonts/RobotoCondensed-Regular.ttf");
                    break;
                case wide_regular:
                    setTypeface(tv.getContext(), (TextView)tv, "fonts/Roboto-Regular.ttf");
                    break;
                case wide_light:
                    setTypeface(tv.getContext(), (TextView)tv, "fonts/Roboto-Light.ttf");
                    break;
            }
        }
    }

}
