/*
 * Resolves, stores and formats the app's UI colours for cards, menus, selection, buttons, progress
 * bars, toasts, dialogs, status messages and network icons. Most colour getters start from a theme
 * attribute or colour resource; when themeSetting() returns 1050 they let a hex string from
 * AppConfig and then a stored preference replace it. The Context overloads delegate to those
 * getters, and the setters write the preference keys that the getters and the Hex(Context)
 * variants read back. applyDefaultColors seeds the keys from the base colours. themeSetting()
 * rereads the "app_theme" value that saveTheme writes on every call, so a theme change shows on
 * the next getter call with no cache to clear.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.preference.PreferenceManager;
import androidx.core.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;

import java.util.ArrayList;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * All members are static, and the getters take their Context from the application singleton, so
 * they can be called from code that holds no Context.
 */
public class ThemeColors {

    /**
     * Names handed to BitmapUtils.colorHexCodes by colorList(); the order of this array sets the
     * order of the colours returned.
     */
    public static String[] colorNames = {
        "white",
        "black",
        "red",
        "orange",
        "yellow",
        "green",
        "blue",
        "indigo",
        "violet"
    };

    /**
     * Its single entry is the style returned by themeStyle(), which resolveTheme reads attributes
     * from.
     */
    public static int[] themeStyles = {
        R.style.Theme_Base
    };

    /** Colour swatches of the colour set, shown while a theme colour is chosen. */
    public static ArrayList<Bitmap> baseBitmapSet = new ArrayList<>();

    /**
     * Passes the cached swatch bitmaps to BitmapUtils.recycle when they are no longer needed.
     */
    public static void clearCache() {

        BitmapUtils.recycle(baseBitmapSet);
    }

    /**
     * Delegates to circleButtonActive(), which resolves against the application context rather
     * than ctx.
     */
    public static int circleButtonActive(Context ctx) {

        return circleButtonActive();
    }

    /**
     * Reads the stored "app_theme_color_toast_error" key directly, with toastError(ctx) only as
     * the default, so a value written by a setter or by applyDefaultColors is reported even under
     * theme 0, where toastError() ignores it. Integer.toHexString prints the unsigned ARGB int,
     * e.g. 0xFFE53935 gives "#ffe53935"; an alpha below 0x10 drops leading zeros and gives fewer
     * than eight digits.
     */
    public static String toastErrorHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_toast_error", toastError(ctx))
        );
    }

    /**
     * toastWait() reads this key only while themeSetting() is 1050; toastWaitHex(ctx) reads it in
     * either theme.
     */
    public static void setToastWait(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_toast_wait", color);
    }

    /**
     * Builds the colour in three layers. It starts from the theme attribute
     * colorCardChannelBackground, or base_brand when the theme does not define it. Under theme
     * 1050 an AppConfig hex replaces it unless that hex is empty or "theme", and a stored
     * "app_theme_color_cardmain1" value is then taken over both. Under any other theme the
     * AppConfig and stored values are skipped.
     */
    public static int cardMain1() {

        // The attribute resolves against the application context's theme, not against an
        // activity's.
        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = resolveColorAttr(
            ctx,
            R.attr.colorCardChannelBackground,
            R.color.base_brand
        );

        // Example: with theme 1050, AppConfig returning "#FF0000" and no stored key, the result is
        // 0xFFFF0000; after setCardMain1 has stored a colour, that colour is returned instead.
        if (themeSetting() == 1050) {

            String hex = AppConfig.getCardMainColor1();

            // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and a set of colour names, and
            // throws IllegalArgumentException for any other string; this method lets that
            // exception propagate.
            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            // The value computed so far is passed only as the default, so a key stored by a setter
            // or by applyDefaultColors takes precedence.
            value = PrefHelper.getInt(ctx, "app_theme_color_cardmain1", value);
        }

        return value;
    }

    /**
     * Reads the stored selection-card key in either theme, with selectCard(ctx) as the default,
     * and formats it as unsigned hex.
     */
    public static String selectCardHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_selectcard", selectCard(ctx))
        );
    }

    /**
     * Delegates to toastNotification(); the colour comes from the application context.
     */
    public static int toastNotification(Context ctx) {

        return toastNotification();
    }

    /**
     * Delegates to iconNotification(); the colour comes from the application context.
     */
    public static int iconNotification(Context ctx) {

        return iconNotification();
    }

    /**
     * Reads "app_theme_color_nicon_not" in either theme, falling back to iconNotification(ctx),
     * and formats it with a leading "#".
     */
    public static String iconNotificationHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_nicon_not", iconNotification(ctx))
        );
    }

    /**
     * Delegates to progressMain(), the colour of the full-width background layer in
     * getProgressDrawable.
     */
    public static int progressMain(Context ctx) {

        return progressMain();
    }

    /**
     * Stored for searchButtonActive(), which reads the key only under theme 1050.
     */
    public static void setSearchButtonActive(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_btnsearch_a", color);
    }

    /**
     * Delegates to statusNotification().
     */
    public static int statusNotification(Context ctx) {

        return statusNotification();
    }

    public static int toastDebug(Context ctx) {

        return toastDebug();
    }

    /**
     * Delegates to selectCard().
     */
    public static int selectCard(Context ctx) {

        return selectCard();
    }

    /**
     * cardMain2() reads this key only under theme 1050.
     */
    public static void setCardMain2(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_cardmain2", color);
    }

    /**
     * Delegates to selectMain().
     */
    public static int selectMain(Context ctx) {

        return selectMain();
    }

    /**
     * Read by progressBuffer(), whose colour becomes the secondary-progress layer of
     * getProgressDrawable.
     */
    public static void setProgressBuffer(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_pbbuffer", color);
    }

    /**
     * Delegates to progressActive().
     */
    public static int progressActive(Context ctx) {

        return progressActive();
    }

    /**
     * Formats toastWarn() as returned, so under theme 0 it shows the base colour even when a value
     * is stored; toastWarnHex(ctx) shows the stored one.
     */
    public static String toastWarnHex() {

        return "#" + Integer.toHexString(
            toastWarn()
        );
    }

    /**
     * Reads the stored status-notification key in either theme, with statusNotification(ctx) as
     * the default.
     */
    public static String statusNotificationHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_status_not", statusNotification(ctx))
        );
    }

    /**
     * Stores the theme number that themeSetting() returns. Only 1050 switches the getters to their
     * AppConfig and stored colours; any other number follows the base branch.
     */
    public static void saveTheme(int type) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
            ApplicationBase.getInstance().getApplicationContext()
        );

        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so the next getter call already sees the new theme.
        prefs.edit().putInt("app_theme", type).apply();
    }

    /**
     * Formats interfaceMain3() as returned, so the stored key counts only under theme 1050.
     */
    public static String interfaceMain3Hex() {

        return "#" + Integer.toHexString(
            interfaceMain3()
        );
    }

    /**
     * selectText() reads this key only under theme 1050.
     */
    public static void setSelectText(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_selecttext", color);
    }

    /**
     * Reads the stored status-error key in either theme, with statusError(ctx) as the default.
     */
    public static String statusErrorHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_status_error", statusError(ctx))
        );
    }

    /**
     * Formats selectMain() as returned, following the same theme rule as the getter.
     */
    public static String selectMainHex() {

        return "#" + Integer.toHexString(
            selectMain()
        );
    }

    /**
     * Delegates to searchButton().
     */
    public static int searchButton(Context ctx) {

        return searchButton();
    }

    /**
     * searchButton() uses this key only under theme 1050; the accent colour from AppConfig applies
     * in either theme.
     */
    public static void setSearchButton(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_btnsearch", color);
    }

    /**
     * Reads "app_theme_color_pbactive" in either theme, with progressActive(ctx) as the default.
     */
    public static String progressActiveHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_pbactive", progressActive(ctx))
        );
    }

    /**
     * Looks up one attribute in the style from themeStyle() rather than in ctx's current theme,
     * and returns the resource id that the attribute references, or def when the style does not
     * set it.
     */
    public static int resolveTheme(Context ctx, int attr, int def) {

        int[] attrs = new int[] { attr };
        TypedArray ta = ctx.obtainStyledAttributes(ThemeColors.themeStyle(), attrs);

        // getResourceId returns the referenced id, not a colour, so callers must resolve it
        // themselves.
        int result = ta.getResourceId(0, def);

        // The framework pools TypedArray instances, so the array is recycled after the id has been
        // read and is not touched afterwards.
        ta.recycle();

        return result;
    }

    /**
     * Uses the same layering as cardMain1(), but starts from the base_toast_notification colour
     * resource, so the current theme's attributes do not affect it.
     */
    public static int iconNotification() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_toast_notification);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getNetIconNotifColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_nicon_not", value);
        }

        return value;
    }

    /**
     * Starts from the leanback attribute guidedActionsBackground, falling back to base_brand, then
     * follows the theme 1050 override order.
     */
    public static int interfaceMain1() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = resolveColorAttr(
            ctx,
            androidx.leanback.R.attr.guidedActionsBackground,
            R.color.base_brand
        );

        if (themeSetting() == 1050) {

            String hex = AppConfig.getInterfaceMainColor1();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_interfacemain1", value);
        }

        return value;
    }

    /**
     * Starts from colorEpgChoiceTitleActionBackground with base_brand_secondary as fallback.
     * interfaceMain3, progressBuffer, navButton and navButtonActive resolve the same attribute, so
     * when the theme defines it all of them start from one colour and differ only through
     * AppConfig or stored values.
     */
    public static int interfaceMain2() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = resolveColorAttr(
            ctx,
            R.attr.colorEpgChoiceTitleActionBackground,
            R.color.base_brand_secondary
        );

        if (themeSetting() == 1050) {

            String hex = AppConfig.getInterfaceMainColor2();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_interfacemain2", value);
        }

        return value;
    }

    /**
     * Returns the single style in themeStyles whatever theme number is stored.
     */
    public static int themeStyle() {

        themeSetting();

        return themeStyles[0];
    }

    /**
     * Delegates to statusWarn().
     */
    public static int statusWarn(Context ctx) {

        return statusWarn();
    }

    /**
     * toastWarn() reads this key only under theme 1050.
     */
    public static void setToastWarn(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_toast_warn", color);
    }

    /**
     * Formats cardMain3() as returned.
     */
    public static String cardMain3Hex() {

        return "#" + Integer.toHexString(
            cardMain3()
        );
    }

    /**
     * selectMain() reads this key only under theme 1050.
     */
    public static void setSelectMain(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_selectmain", color);
    }

    /**
     * Starts from colorPlayerProgress, or base_highlight if the theme lacks it.
     * getProgressDrawable draws this colour in the top layer, scaled by the primary progress.
     */
    public static int progressActive() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = resolveColorAttr(
            ctx,
            R.attr.colorPlayerProgress,
            R.color.base_highlight
        );

        if (themeSetting() == 1050) {

            String hex = AppConfig.getProgressBarActiveColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_pbactive", value);
        }

        return value;
    }

    /**
     * Formats progressActive() as returned, so a stored value shows only under theme 1050.
     */
    public static String progressActiveHex() {

        return "#" + Integer.toHexString(
            progressActive()
        );
    }

    /**
     * Turns colorNames into colour ints in the order BitmapUtils.colorHexCodes returns them. Every
     * returned string must parse with Color.parseColor, otherwise an IllegalArgumentException ends
     * the loop and no list is returned.
     */
    public static ArrayList<Integer> colorList() {

        ArrayList<Integer> colorList = new ArrayList<>();

        ArrayList<String> list = BitmapUtils.colorHexCodes(colorNames);

        for (String color : list) {
            colorList.add(Color.parseColor(color));
        }

        return colorList;
    }

    /**
     * Formats iconNotification() as returned.
     */
    public static String iconNotificationHex() {

        return "#" + Integer.toHexString(
            iconNotification()
        );
    }

    /**
     * Starts from base_toast_notification, like toastNotification and dialogNotification; under
     * theme 1050 the AppConfig status colour and then the stored key override it.
     */
    public static int statusNotification() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_toast_notification);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getStatusNotifColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_status_not", value);
        }

        return value;
    }

    /**
     * Starts from colorEpgChoiceTitleActionBackground, like interfaceMain2, but falls back to
     * base_brand_additional.
     */
    public static int interfaceMain3() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = resolveColorAttr(
            ctx,
            R.attr.colorEpgChoiceTitleActionBackground,
            R.color.base_brand_additional
        );

        if (themeSetting() == 1050) {

            String hex = AppConfig.getInterfaceMainColor3();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_interfacemain3", value);
        }

        return value;
    }

    /**
     * Reads "app_theme_color_pbmain" in either theme, with progressMain(ctx) as the default.
     */
    public static String progressMainHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_pbmain", progressMain(ctx))
        );
    }

    /**
     * Formats interfaceMain1() as returned.
     */
    public static String interfaceMain1Hex() {

        return "#" + Integer.toHexString(
            interfaceMain1()
        );
    }

    public static String interfaceMain2Hex() {

        return "#" + Integer.toHexString(
            interfaceMain2()
        );
    }

    public static String selectTextHex() {

        return "#" + Integer.toHexString(
            selectText()
        );
    }

    /**
     * Reads the stored toast-notification key in either theme, with toastNotification(ctx) as the
     * default.
     */
    public static String toastNotificationHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_toast_not", toastNotification(ctx))
        );
    }

    public static String statusDebugHex() {

        return "#" + Integer.toHexString(
            statusDebug()
        );
    }

    public static String statusNotificationHex() {

        return "#" + Integer.toHexString(
            statusNotification()
        );
    }

    /**
     * Starts from base_toast_debug, then applies the theme 1050 overrides from AppConfig and the
     * stored key.
     */
    public static int statusDebug() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_toast_debug);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getStatusDebugColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_status_debug", value);
        }

        return value;
    }

    /**
     * cardMain3() reads this key only under theme 1050.
     */
    public static void setCardMain3(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_cardmain3", color);
    }

    /**
     * Starts from base_toast_notification; under theme 1050 the AppConfig toast colour and then
     * "app_theme_color_toast_not" override it.
     */
    public static int toastNotification() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_toast_notification);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getToastNotifColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_toast_not", value);
        }

        return value;
    }

    // 1050 marks the custom theme, 0 the base theme
    public static int themeSetting() {

        // Called by every getter, so each call rereads the preferences instead of caching the
        // theme.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
            ApplicationBase.getInstance().getApplicationContext()
        );

        // A missing "app_theme" key falls back to 0 unless the flavor test below selects 1050.
        String defaultTheme = "base";

        int defaultValue = 0;

        // The default becomes 1050 only when AppConfig2.getFlavor() equals "custom", ignoring
        // case; for example "Custom" gives 1050, while "base" or any other flavor keeps 0.
        if (
            !AppConfig2.getFlavor().equalsIgnoreCase(defaultTheme) &&
            AppConfig2.getFlavor().equalsIgnoreCase("custom")
        ) {
            defaultValue = 1050;
        }

        // A stored value is preferred to the flavor default, so after saveTheme has run the flavor
        // no longer decides the theme.
        return prefs.getInt("app_theme", defaultValue);
    }

    /**
     * Starts from base_toast_warning, the same base colour as statusWarn, dialogWarn and iconWarn,
     * each of which has its own AppConfig getter and key.
     */
    public static int toastWarn() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_toast_warning);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getToastWarningColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_toast_warn", value);
        }

        return value;
    }

    /**
     * Starts from colorMenuTextActive, falling back to base_highlight, then applies the theme 1050
     * overrides.
     */
    public static int selectMain() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = resolveColorAttr(
            ctx,
            R.attr.colorMenuTextActive,
            R.color.base_highlight
        );

        if (themeSetting() == 1050) {

            String hex = AppConfig.getSelectItemColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_selectmain", value);
        }

        return value;
    }

    /**
     * Delegates to interfaceMain1(); the attribute resolves in the application context's theme,
     * not in ctx's.
     */
    public static int interfaceMain1(Context ctx) {

        return interfaceMain1();
    }

    /**
     * Starts from colorCardChannelNumberBackgroung, spelled as declared in the resources, with
     * base_brand_secondary as fallback.
     */
    public static int cardMain2() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = resolveColorAttr(
            ctx,
            R.attr.colorCardChannelNumberBackgroung,
            R.color.base_brand_secondary
        );

        if (themeSetting() == 1050) {

            String hex = AppConfig.getCardMainColor2();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_cardmain2", value);
        }

        return value;
    }

    /**
     * Reads the stored toast-warning key in either theme, with toastWarn(ctx) as the default.
     */
    public static String toastWarnHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_toast_warn", toastWarn(ctx))
        );
    }

    /**
     * iconWarn() reads this key only under theme 1050.
     */
    public static void setIconWarn(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_nicon_warn", color);
    }

    /**
     * Starts from colorCardChannelShortDetailsBackground, falling back to base_brand_additional.
     */
    public static int cardMain3() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = resolveColorAttr(
            ctx,
            R.attr.colorCardChannelShortDetailsBackground,
            R.color.base_brand_additional
        );

        if (themeSetting() == 1050) {

            String hex = AppConfig.getCardMainColor3();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_cardmain3", value);
        }

        return value;
    }

    /**
     * Reads "app_theme_color_btnsearch" in either theme; searchButton(ctx) supplies the default,
     * which already includes the accent colour.
     */
    public static String searchButtonHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_btnsearch", searchButton(ctx))
        );
    }

    /**
     * Builds a ProgressBar drawable from three colours. The ProgressBar finds layers by the ids
     * set below and gives them levels from 0 to 10000. Each ScaleDrawable narrows its width from
     * the left edge by that level; the height scale of -1 leaves the height unscaled. At level
     * 5000 a width scale of 1 draws half the track, and at level 0 nothing is drawn. The layers
     * are drawn in array order, so active covers buffer, which covers the full-width main track.
     */
    public static LayerDrawable getProgressDrawable(Context ctx) {

        // Buffer progress
        ScaleDrawable buffer = new ScaleDrawable(new ColorDrawable(progressBuffer(ctx)), Gravity.LEFT, 1, -1);

        // Main progress
        ColorDrawable main = new ColorDrawable(progressMain(ctx));

        // Active progress
        ScaleDrawable active = new ScaleDrawable(new ColorDrawable(progressActive(ctx)), Gravity.LEFT, 1, -1);

        // Progress layer
        LayerDrawable progress = new LayerDrawable(new Drawable[]{main, buffer, active});

        // Set layers
        progress.setId(0, android.R.id.background);
        // The buffer layer receives the secondary progress level; without this id the ProgressBar
        // would not scale it.
        progress.setId(1, android.R.id.secondaryProgress);
        // The active layer receives the primary progress level and is drawn on top.
        progress.setId(2, android.R.id.progress);

        return progress;
    }

    /**
     * Starts from the base_highlight colour resource, not from a theme attribute, then applies the
     * theme 1050 overrides.
     */
    public static int selectText() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_highlight);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getSelectTextColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_selecttext", value);
        }

        return value;
    }

    /**
     * Scales only the alpha channel and keeps red, green and blue. Example: 0x80FFFFFF with factor
     * 0.5 gives alpha round(128 × 0.5) = 64, that is 0x40FFFFFF. The result is not clamped, so the
     * factor must keep the product within 0 to 255 for the bits to stay in the alpha byte.
     */
    public static int withAlpha(int color, float factor) {

        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Starts from base_brand_secondary; under theme 1050 the AppConfig action-button colour and
     * then "app_theme_color_btnact" override it.
     */
    public static int actionButton() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_brand_secondary);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getButtonActColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_btnact", value);
        }

        return value;
    }

    /**
     * selectCard() reads this key only under theme 1050.
     */
    public static void setSelectCard(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_selectcard", color);
    }

    /**
     * Formats toastNotification() as returned.
     */
    public static String toastNotificationHex() {

        return "#" + Integer.toHexString(
            toastNotification()
        );
    }

    /**
     * Formats cardMain1() as returned, so under theme 0 any stored value is ignored.
     */
    public static String cardMain1Hex() {

        return "#" + Integer.toHexString(
            cardMain1()
        );
    }

    /**
     * Reads the stored status-warning key in either theme, with statusWarn(ctx) as the default.
     */
    public static String statusWarnHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_status_warn", statusWarn(ctx))
        );
    }

    /**
     * progressMain() reads this key only under theme 1050.
     */
    public static void setProgressMain(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_pbmain", color);
    }

    /**
     * Delegates to cardMain1().
     */
    public static int cardMain1(Context ctx) {

        return cardMain1();
    }

    /**
     * progressActive() reads this key only under theme 1050.
     */
    public static void setProgressActive(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_pbactive", color);
    }

    public static int circleButton(Context ctx) {

        return circleButton();
    }

    /**
     * Reads "app_theme_color_cardmain1" in either theme, with cardMain1(ctx) as the default.
     */
    public static String cardMain1Hex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_cardmain1", cardMain1(ctx))
        );
    }

    /**
     * Reads the stored warning-icon key in either theme, with iconWarn(ctx) as the default.
     */
    public static String iconWarnHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_nicon_warn", iconWarn(ctx))
        );
    }

    /**
     * Unlike most getters, the AppConfig accent colour replaces base_brand_orb_search in both
     * themes; only the stored "app_theme_color_btnsearch" override depends on theme 1050. Example:
     * under theme 0 with accent "#00FF00", the result is 0xFF00FF00.
     */
    public static int searchButton() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_brand_orb_search);

        String accent = AppConfig.getAccentColor();

        // An empty or "theme" accent keeps the resource colour; any other string must parse with
        // Color.parseColor, or the call throws.
        if (!accent.isEmpty() && !accent.equals("theme")) value = Color.parseColor(accent);

        if (themeSetting() == 1050) {

            value = PrefHelper.getInt(ctx, "app_theme_color_btnsearch", value);
        }

        return value;
    }

    /**
     * Reads the stored main-selection key in either theme, with selectMain(ctx) as the default.
     */
    public static String selectMainHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_selectmain", selectMain(ctx))
        );
    }

    public static String cardMain2Hex() {

        return "#" + Integer.toHexString(
            cardMain2()
        );
    }

    /**
     * actionButton() reads this key only under theme 1050.
     */
    public static void setActionButton(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_btnact", color);
    }

    /**
     * circleButton() reads this key only under theme 1050.
     */
    public static void setCircleButton(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_btncircle", color);
    }

    public static int iconWarn(Context ctx) {

        return iconWarn();
    }

    /**
     * Reads the stored toast-debug key in either theme, with toastDebug(ctx) as the default.
     */
    public static String toastDebugHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_toast_debug", toastDebug(ctx))
        );
    }

    /**
     * Delegates to searchButtonActive().
     */
    public static int searchButtonActive(Context ctx) {

        return searchButtonActive();
    }

    public static int statusError(Context ctx) {

        return statusError();
    }

    public static int toastWarn(Context ctx) {

        return toastWarn();
    }

    /**
     * Starts from colorOrb, falling back to base_brand_secondary. circleButtonActive starts from
     * the same colour but uses its own AppConfig getter and stored key.
     */
    public static int circleButton() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = resolveColorAttr(
            ctx,
            R.attr.colorOrb,
            R.color.base_brand_secondary
        );

        if (themeSetting() == 1050) {

            String hex = AppConfig.getButtonMenuColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_btncircle", value);
        }

        return value;
    }

    public static int toastError(Context ctx) {

        return toastError();
    }

    /**
     * cardMain1() reads this key only under theme 1050.
     */
    public static void setCardMain1(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_cardmain1", color);
    }

    /**
     * Reads the stored dialog-warning key in either theme, with dialogWarn(ctx) as the default.
     */
    public static String dialogWarnHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_dialog_warn", dialogWarn(ctx))
        );
    }

    /**
     * Reads "app_theme_color_interfacemain1" in either theme, with interfaceMain1(ctx) as the
     * default.
     */
    public static String interfaceMain1Hex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_interfacemain1", interfaceMain1(ctx))
        );
    }

    /**
     * navButton() reads this key only under theme 1050.
     */
    public static void setNavButton(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_btnnav", color);
    }

    public static String toastDebugHex() {

        return "#" + Integer.toHexString(
            toastDebug()
        );
    }

    public static int iconError(Context ctx) {

        return iconError();
    }

    public static String progressMainHex() {

        return "#" + Integer.toHexString(
            progressMain()
        );
    }

    /**
     * Starts from base_toast_error, the base colour shared with iconError, statusError and
     * dialogError.
     */
    public static int toastError() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_toast_error);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getToastErrorColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_toast_error", value);
        }

        return value;
    }

    /**
     * Starts from base_toast_error; under theme 1050 the AppConfig network-icon error colour and
     * then "app_theme_color_nicon_error" override it.
     */
    public static int iconError() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_toast_error);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getNetIconErrorColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_nicon_error", value);
        }

        return value;
    }

    public static String iconErrorHex() {

        return "#" + Integer.toHexString(
            iconError()
        );
    }

    /**
     * Starts from colorEpgChoiceTitleActionBackground, falling back to base_brand_additional.
     * getProgressDrawable uses this colour for the secondary-progress layer.
     */
    public static int progressBuffer() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = resolveColorAttr(
            ctx,
            R.attr.colorEpgChoiceTitleActionBackground,
            R.color.base_brand_additional
        );

        if (themeSetting() == 1050) {

            String hex = AppConfig.getProgressBarBufferColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_pbbuffer", value);
        }

        return value;
    }

    public static String circleButtonActiveHex() {

        return "#" + Integer.toHexString(
            circleButtonActive()
        );
    }

    /**
     * Starts from base_toast_error, then applies the AppConfig status-error colour and the stored
     * key under theme 1050.
     */
    public static int statusError() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_toast_error);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getStatusErrorColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_status_error", value);
        }

        return value;
    }

    /**
     * Starts from base_toast_warning, then applies the AppConfig status-warning colour and the
     * stored key under theme 1050.
     */
    public static int statusWarn() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_toast_warning);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getStatusWarningColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_status_warn", value);
        }

        return value;
    }

    /**
     * Starts from the base_brand_progress resource; this colour fills the whole track as the
     * background layer of getProgressDrawable.
     */
    public static int progressMain() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_brand_progress);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getProgressBarMainColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_pbmain", value);
        }

        return value;
    }

    /**
     * Starts from colorEpgChoiceTitleActionBackground with base_brand_additional as fallback, the
     * same start as navButtonActive.
     */
    public static int navButton() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = resolveColorAttr(
            ctx,
            R.attr.colorEpgChoiceTitleActionBackground,
            R.color.base_brand_additional
        );

        if (themeSetting() == 1050) {

            String hex = AppConfig.getButtonNavColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_btnnav", value);
        }

        return value;
    }

    /**
     * Starts from colorCardChannelShortDetailsSelectedBackground, falling back to
     * base_brand_selected.
     */
    public static int selectCard() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = resolveColorAttr(
            ctx,
            R.attr.colorCardChannelShortDetailsSelectedBackground,
            R.color.base_brand_selected
        );

        if (themeSetting() == 1050) {

            String hex = AppConfig.getSelectCardColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_selectcard", value);
        }

        return value;
    }

    public static int dialogNotification(Context ctx) {

        return dialogNotification();
    }

    /**
     * Starts from base_toast_warning, then applies the AppConfig network-icon warning colour and
     * "app_theme_color_nicon_warn" under theme 1050.
     */
    public static int iconWarn() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_toast_warning);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getNetIconWarningColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_nicon_warn", value);
        }

        return value;
    }

    public static String statusErrorHex() {

        return "#" + Integer.toHexString(
            statusError()
        );
    }

    /**
     * toastNotification() reads this key only under theme 1050.
     */
    public static void setToastNotification(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_toast_not", color);
    }

    public static int dialogWarn(Context ctx) {

        return dialogWarn();
    }

    /**
     * Formats statusEnterChannel() as returned.
     */
    public static String statusEnterChannelHex() {

        return "#" + Integer.toHexString(
            statusEnterChannel()
        );
    }

    /**
     * Reads the stored selection-text key in either theme, with selectText(ctx) as the default.
     */
    public static String selectTextHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_selecttext", selectText(ctx))
        );
    }

    public static String navButtonActiveHex() {

        return "#" + Integer.toHexString(
            navButtonActive()
        );
    }

    /**
     * Reads "app_theme_color_btncircle" in either theme, with circleButton(ctx) as the default.
     */
    public static String circleButtonHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_btncircle", circleButton(ctx))
        );
    }

    public static String iconWarnHex() {

        return "#" + Integer.toHexString(
            iconWarn()
        );
    }

    /**
     * Starts from the orange_soft resource, the base colour shared by the wait variants of toast,
     * dialog and network icon.
     */
    public static int statusWait() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.orange_soft);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getStatusWaitColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_status_wait", value);
        }

        return value;
    }

    public static String iconErrorHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_nicon_error", iconError(ctx))
        );
    }

    /**
     * iconWait() reads this key only under theme 1050.
     */
    public static void setIconWait(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_nicon_wait", color);
    }

    public static String dialogNotificationHex() {

        return "#" + Integer.toHexString(
            dialogNotification()
        );
    }

    /**
     * Reads the stored buffer key in either theme, with progressBuffer(ctx) as the default.
     */
    public static String progressBufferHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_pbbuffer", progressBuffer(ctx))
        );
    }

    public static String iconWaitHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_nicon_wait", iconWait(ctx))
        );
    }

    public static String progressBufferHex() {

        return "#" + Integer.toHexString(
            progressBuffer()
        );
    }

    public static String interfaceMain2Hex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_interfacemain2", interfaceMain2(ctx))
        );
    }

    public static String interfaceMain3Hex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_interfacemain3", interfaceMain3(ctx))
        );
    }

    public static String statusDebugHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_status_debug", statusDebug(ctx))
        );
    }

    public static String toastErrorHex() {

        return "#" + Integer.toHexString(
            toastError()
        );
    }

    /**
     * Reads "app_theme_color_status_enterch" in either theme, with statusEnterChannel(ctx) as the
     * default.
     */
    public static String statusEnterChannelHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_status_enterch", statusEnterChannel(ctx))
        );
    }

    public static String statusWaitHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_status_wait", statusWait(ctx))
        );
    }

    public static String navButtonHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_btnnav", navButton(ctx))
        );
    }

    /**
     * Starts from base_toast_warning, then applies the AppConfig dialog-warning colour and the
     * stored key under theme 1050.
     */
    public static int dialogWarn() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_toast_warning);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getDialogWarningColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_dialog_warn", value);
        }

        return value;
    }

    public static String toastWaitHex() {

        return "#" + Integer.toHexString(
            toastWait()
        );
    }

    public static int dialogError(Context ctx) {

        return dialogError();
    }

    /**
     * Follows the same accent rule as searchButton(): the AppConfig accent applies in both themes,
     * and only "app_theme_color_btnsearch_a" is limited to theme 1050.
     */
    public static int searchButtonActive() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_brand_orb_search);

        String accent = AppConfig.getAccentColor();

        if (!accent.isEmpty() && !accent.equals("theme")) value = Color.parseColor(accent);

        if (themeSetting() == 1050) {

            value = PrefHelper.getInt(ctx, "app_theme_color_btnsearch_a", value);
        }

        return value;
    }

    /**
     * Starts from base_toast_notification, then applies the AppConfig dialog-notification colour
     * and the stored key under theme 1050.
     */
    public static int dialogNotification() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_toast_notification);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getDialogNotifColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_dialog_not", value);
        }

        return value;
    }

    public static String dialogNotificationHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_dialog_not", dialogNotification(ctx))
        );
    }

    public static String dialogErrorHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_dialog_error", dialogError(ctx))
        );
    }

    public static String toastWaitHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_toast_wait", toastWait(ctx))
        );
    }

    public static String cardMain2Hex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_cardmain2", cardMain2(ctx))
        );
    }

    public static String statusWaitHex() {

        return "#" + Integer.toHexString(
            statusWait()
        );
    }

    public static String searchButtonActiveHex() {

        return "#" + Integer.toHexString(
            searchButtonActive()
        );
    }

    /**
     * circleButtonActive() reads this key only under theme 1050.
     */
    public static void setCircleButtonActive(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_btncircle_a", color);
    }

    public static void setInterfaceMain1(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_interfacemain1", color);
    }

    public static String iconWaitHex() {

        return "#" + Integer.toHexString(
            iconWait()
        );
    }

    public static String selectCardHex() {

        return "#" + Integer.toHexString(
            selectCard()
        );
    }

    public static String cardMain3Hex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_cardmain3", cardMain3(ctx))
        );
    }

    public static int actionButtonActive(Context ctx) {

        return actionButtonActive();
    }

    /**
     * Reads "app_theme_color_btnact" in either theme, with actionButton(ctx) as the default.
     */
    public static String actionButtonHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_btnact", actionButton(ctx))
        );
    }

    /**
     * Starts from orange_soft, then applies the AppConfig network-icon wait colour and
     * "app_theme_color_nicon_wait" under theme 1050.
     */
    public static int iconWait() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.orange_soft);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getNetIconWaitColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_nicon_wait", value);
        }

        return value;
    }

    public static String statusWarnHex() {

        return "#" + Integer.toHexString(
            statusWarn()
        );
    }

    public static String navButtonHex() {

        return "#" + Integer.toHexString(
            navButton()
        );
    }

    /**
     * Starts from base_highlight, then applies the AppConfig enter-channel colour and the stored
     * key under theme 1050.
     */
    public static int statusEnterChannel() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_highlight);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getStatusEnterChannelColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_status_enterch", value);
        }

        return value;
    }

    /**
     * Starts from orange_soft, then applies the AppConfig toast wait colour and
     * "app_theme_color_toast_wait" under theme 1050.
     */
    public static int toastWait() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.orange_soft);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getToastWaitColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_toast_wait", value);
        }

        return value;
    }

    /**
     * Starts from base_toast_debug, then applies the AppConfig toast debug colour and the stored
     * key under theme 1050.
     */
    public static int toastDebug() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_toast_debug);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getToastDebugColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_toast_debug", value);
        }

        return value;
    }

    public static String circleButtonHex() {

        return "#" + Integer.toHexString(
            circleButton()
        );
    }

    public static String dialogWaitHex() {

        return "#" + Integer.toHexString(
            dialogWait()
        );
    }

    public static String dialogWarnHex() {

        return "#" + Integer.toHexString(
            dialogWarn()
        );
    }

    public static String actionButtonHex() {

        return "#" + Integer.toHexString(
            actionButton()
        );
    }

    /**
     * Starts from base_toast_debug, then applies the AppConfig network-icon debug colour and
     * "app_theme_color_nicon_debug" under theme 1050.
     */
    public static int iconDebug() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_toast_debug);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getNetIconDebugColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_nicon_debug", value);
        }

        return value;
    }

    public static int navButton(Context ctx) {

        return navButton();
    }

    /**
     * Starts from base_toast_error, then applies the AppConfig dialog-error colour and the stored
     * key under theme 1050.
     */
    public static int dialogError() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_toast_error);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getDialogErrorColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_dialog_error", value);
        }

        return value;
    }

    public static int actionButton(Context ctx) {

        return actionButton();
    }

    public static String iconDebugHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_nicon_debug", iconDebug(ctx))
        );
    }

    /**
     * Starts from orange_soft, then applies the AppConfig dialog wait colour and
     * "app_theme_color_dialog_wait" under theme 1050.
     */
    public static int dialogWait() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.orange_soft);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getDialogWaitColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_dialog_wait", value);
        }

        return value;
    }

    public static void setDialogDebug(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_dialog_debug", color);
    }

    /**
     * Starts from colorOrb like circleButton(), but reads its own AppConfig colour and
     * "app_theme_color_btncircle_a", so idle and active can differ only under theme 1050.
     */
    public static int circleButtonActive() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = resolveColorAttr(
            ctx,
            R.attr.colorOrb,
            R.color.base_brand_secondary
        );

        if (themeSetting() == 1050) {

            String hex = AppConfig.getButtonMenuActiveColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_btncircle_a", value);
        }

        return value;
    }

    public static String iconDebugHex() {

        return "#" + Integer.toHexString(
            iconDebug()
        );
    }

    public static String dialogDebugHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_dialog_debug", dialogDebug(ctx))
        );
    }

    public static String dialogWaitHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_dialog_wait", dialogWait(ctx))
        );
    }

    public static void setStatusWait(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_status_wait", color);
    }

    public static void setToastDebug(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_toast_debug", color);
    }

    /**
     * Shares its starting colour with navButton(); it reads "app_theme_color_btnnav_a" under theme
     * 1050.
     */
    public static int navButtonActive() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = resolveColorAttr(
            ctx,
            R.attr.colorEpgChoiceTitleActionBackground,
            R.color.base_brand_additional
        );

        if (themeSetting() == 1050) {

            String hex = AppConfig.getButtonNavActiveColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_btnnav_a", value);
        }

        return value;
    }

    /**
     * Starts from base_toast_debug, then applies the AppConfig dialog-debug colour and the stored
     * key under theme 1050.
     */
    public static int dialogDebug() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_toast_debug);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getDialogDebugColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_dialog_debug", value);
        }

        return value;
    }

    public static void setInterfaceMain3(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_interfacemain3", color);
    }

    public static String dialogErrorHex() {

        return "#" + Integer.toHexString(
            dialogError()
        );
    }

    public static void setDialogWarn(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_dialog_warn", color);
    }

    public static String dialogDebugHex() {

        return "#" + Integer.toHexString(
            dialogDebug()
        );
    }

    public static String actionButtonActiveHex() {

        return "#" + Integer.toHexString(
            actionButtonActive()
        );
    }

    public static String searchButtonHex() {

        return "#" + Integer.toHexString(
            searchButton()
        );
    }

    public static void setIconError(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_nicon_error", color);
    }

    /**
     * Starts from base_highlight, unlike actionButton()'s base_brand_secondary, then applies the
     * theme 1050 overrides under "app_theme_color_btnact_a".
     */
    public static int actionButtonActive() {

        Context ctx = ApplicationBase.getInstance().getApplicationContext();

        int value = ContextCompat.getColor(ctx, R.color.base_highlight);

        if (themeSetting() == 1050) {

            String hex = AppConfig.getButtonActActiveColor();

            if (!hex.isEmpty() && !hex.equals("theme")) value = Color.parseColor(hex);

            value = PrefHelper.getInt(ctx, "app_theme_color_btnact_a", value);
        }

        return value;
    }

    public static void setDialogError(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_dialog_error", color);
    }

    public static int navButtonActive(Context ctx) {

        return navButtonActive();
    }

    public static void setStatusDebug(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_status_debug", color);
    }

    public static void setStatusError(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_status_error", color);
    }

    /**
     * Resolves attrId in ctx's current theme, following references because the last argument is
     * true, and returns the colour of the resource it points to. When the theme does not define
     * the attribute, it returns the fallback colour resource instead.
     */
    public static int resolveColorAttr(Context ctx, int attrId, int fallback) {

        TypedValue typedValue = new TypedValue();

        Resources.Theme theme = ctx.getTheme();

        if (theme.resolveAttribute(attrId, typedValue, true)) {
            // The colour is looked up by typedValue.resourceId, so the attribute has to reference
            // a colour resource rather than hold an inline colour value.
            return ctx.getResources().getColor(typedValue.resourceId);
        }

        return ctx.getResources().getColor(fallback);
    }

    public static int cardMain2(Context ctx) {

        return cardMain2();
    }

    public static int iconWait(Context ctx) {

        return iconWait();
    }

    public static int interfaceMain2(Context ctx) {

        return interfaceMain2();
    }

    public static int interfaceMain3(Context ctx) {

        return interfaceMain3();
    }

    public static int progressBuffer(Context ctx) {

        return progressBuffer();
    }

    public static int statusWait(Context ctx) {

        return statusWait();
    }

    public static void setToastError(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_toast_error", color);
    }

    public static int statusEnterChannel(Context ctx) {

        return statusEnterChannel();
    }

    public static int toastWait(Context ctx) {

        return toastWait();
    }

    public static int selectText(Context ctx) {

        return selectText();
    }

    public static int cardMain3(Context ctx) {

        return cardMain3();
    }

    public static void setIconNotification(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_nicon_not", color);
    }

    public static int statusDebug(Context ctx) {

        return statusDebug();
    }

    public static String actionButtonActiveHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_btnact_a", actionButtonActive(ctx))
        );
    }

    /**
     * Reads the stored active search key in either theme, with searchButtonActive(ctx) as the
     * default.
     */
    public static String searchButtonActiveHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_btnsearch_a", searchButtonActive(ctx))
        );
    }

    public static String circleButtonActiveHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_btncircle_a", circleButtonActive(ctx))
        );
    }

    public static void setInterfaceMain2(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_interfacemain2", color);
    }

    /**
     * Reads "app_theme_color_btnnav_a" in either theme, with navButtonActive(ctx) as the default.
     */
    public static String navButtonActiveHex(Context ctx) {

        return "#" + Integer.toHexString(
            PrefHelper.getInt(ctx, "app_theme_color_btnnav_a", navButtonActive(ctx))
        );
    }

    public static void setStatusNotification(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_status_not", color);
    }

    public static void setStatusWarn(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_status_warn", color);
    }

    public static int iconDebug(Context ctx) {

        return iconDebug();
    }

    public static void setStatusEnterChannel(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_status_enterch", color);
    }

    public static void setIconDebug(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_nicon_debug", color);
    }

    public static int dialogDebug(Context ctx) {

        return dialogDebug();
    }

    public static void setDialogWait(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_dialog_wait", color);
    }

    public static void setActionButtonActive(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_btnact_a", color);
    }

    public static int dialogWait(Context ctx) {

        return dialogWait();
    }

    public static void setDialogNotification(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_dialog_not", color);
    }

    public static void setNavButtonActive(Context ctx, int color) {

        PrefHelper.putInt(ctx, "app_theme_color_btnnav_a", color);
    }

    /**
     * For theme 0, writes every colour key with the value its getter yields under theme 0. Because
     * the theme 1050 branch of the getters treats these keys as overrides, seeding them makes a
     * later switch to 1050 show the base colours instead of AppConfig's until a setter changes a
     * key.
     */
    public static void applyDefaultColors(Context ctx, int theme) {

        // Only theme 0 is handled; 1050 or any other number leaves the stored keys unchanged.
        if (theme == 0) {

            // Attributes here resolve in ctx's theme, whereas the getters use the application
            // context, so an activity whose theme differs can seed different colours.
            PrefHelper.putInt(ctx, "app_theme_color_selectmain", resolveColorAttr(ctx, R.attr.colorMenuTextActive, R.color.base_highlight));

            PrefHelper.putInt(ctx, "app_theme_color_selectcard", resolveColorAttr(ctx, R.attr.colorCardChannelShortDetailsSelectedBackground, R.color.base_brand_selected));

            PrefHelper.putInt(ctx, "app_theme_color_selecttext", ContextCompat.getColor(ctx, R.color.base_highlight));

            PrefHelper.putInt(ctx, "app_theme_color_cardmain1", resolveColorAttr(ctx, R.attr.colorCardChannelBackground, R.color.base_brand));

            PrefHelper.putInt(ctx, "app_theme_color_cardmain2", resolveColorAttr(ctx, R.attr.colorCardChannelNumberBackgroung, R.color.base_brand_secondary));

            PrefHelper.putInt(ctx, "app_theme_color_cardmain3", resolveColorAttr(ctx, R.attr.colorCardChannelShortDetailsBackground, R.color.base_brand_additional));

            PrefHelper.putInt(ctx, "app_theme_color_interfacemain1", resolveColorAttr(ctx, androidx.leanback.R.attr.guidedActionsBackground, R.color.base_brand));

            PrefHelper.putInt(ctx, "app_theme_color_interfacemain2", resolveColorAttr(ctx, R.attr.colorEpgChoiceTitleActionBackground, R.color.base_brand_secondary));

            PrefHelper.putInt(ctx, "app_theme_color_interfacemain3", resolveColorAttr(ctx, R.attr.colorEpgChoiceTitleActionBackground, R.color.base_brand_additional));

            PrefHelper.putInt(ctx, "app_theme_color_pbmain", ContextCompat.getColor(ctx, R.color.base_brand_progress));

            PrefHelper.putInt(ctx, "app_theme_color_pbactive", resolveColorAttr(ctx, R.attr.colorPlayerProgress, R.color.base_highlight));

            PrefHelper.putInt(ctx, "app_theme_color_pbbuffer", resolveColorAttr(ctx, R.attr.colorEpgChoiceTitleActionBackground, R.color.base_brand_additional));

            // Same accent rule as searchButton(): an empty or "theme" accent keeps
            // base_brand_orb_search; any other string must parse, or Color.parseColor throws and
            // the keys written above stay stored.
            PrefHelper.putInt(ctx, "app_theme_color_btnsearch", AppConfig.getAccentColor().isEmpty() || AppConfig.getAccentColor().equals("theme") ? ContextCompat.getColor(ctx, R.color.base_brand_orb_search) : Color.parseColor(AppConfig.getAccentColor()));

            // The active search colour is seeded with the same value as the idle one.
            PrefHelper.putInt(ctx, "app_theme_color_btnsearch_a", AppConfig.getAccentColor().isEmpty() || AppConfig.getAccentColor().equals("theme") ? ContextCompat.getColor(ctx, R.color.base_brand_orb_search) : Color.parseColor(AppConfig.getAccentColor()));

            PrefHelper.putInt(ctx, "app_theme_color_btncircle", resolveColorAttr(ctx, R.attr.colorOrb, R.color.base_brand_secondary));

            // Idle and active circle buttons get one colour here, and so do the navigation pair
            // below.
            PrefHelper.putInt(ctx, "app_theme_color_btncircle_a", resolveColorAttr(ctx, R.attr.colorOrb, R.color.base_brand_secondary));

            PrefHelper.putInt(ctx, "app_theme_color_btnnav", resolveColorAttr(ctx, R.attr.colorEpgChoiceTitleActionBackground, R.color.base_brand_additional));

            PrefHelper.putInt(ctx, "app_theme_color_btnnav_a", resolveColorAttr(ctx, R.attr.colorEpgChoiceTitleActionBackground, R.color.base_brand_additional));

            PrefHelper.putInt(ctx, "app_theme_color_btnact", ContextCompat.getColor(ctx, R.color.base_brand_secondary));

            // The active action button starts from base_highlight, matching actionButtonActive(),
            // while the idle one uses base_brand_secondary.
            PrefHelper.putInt(ctx, "app_theme_color_btnact_a", ContextCompat.getColor(ctx, R.color.base_highlight));

            PrefHelper.putInt(ctx, "app_theme_color_toast_warn", ContextCompat.getColor(ctx, R.color.base_toast_warning));

            PrefHelper.putInt(ctx, "app_theme_color_toast_not", ContextCompat.getColor(ctx, R.color.base_toast_notification));

            PrefHelper.putInt(ctx, "app_theme_color_toast_error", ContextCompat.getColor(ctx, R.color.base_toast_error));

            PrefHelper.putInt(ctx, "app_theme_color_toast_debug", ContextCompat.getColor(ctx, R.color.base_toast_debug));

            // Every wait variant (toast, icon, dialog, status) is seeded from orange_soft.
            PrefHelper.putInt(ctx, "app_theme_color_toast_wait", ContextCompat.getColor(ctx, R.color.orange_soft));

            PrefHelper.putInt(ctx, "app_theme_color_nicon_warn", ContextCompat.getColor(ctx, R.color.base_toast_warning));

            PrefHelper.putInt(ctx, "app_theme_color_nicon_not", ContextCompat.getColor(ctx, R.color.base_toast_notification));

            PrefHelper.putInt(ctx, "app_theme_color_nicon_error", ContextCompat.getColor(ctx, R.color.base_toast_error));

            PrefHelper.putInt(ctx, "app_theme_color_nicon_debug", ContextCompat.getColor(ctx, R.color.base_toast_debug));

            PrefHelper.putInt(ctx, "app_theme_color_nicon_wait", ContextCompat.getColor(ctx, R.color.orange_soft));

            PrefHelper.putInt(ctx, "app_theme_color_dialog_warn", ContextCompat.getColor(ctx, R.color.base_toast_warning));

            PrefHelper.putInt(ctx, "app_theme_color_dialog_not", ContextCompat.getColor(ctx, R.color.base_toast_notification));

            PrefHelper.putInt(ctx, "app_theme_color_dialog_error", ContextCompat.getColor(ctx, R.color.base_toast_error));

            PrefHelper.putInt(ctx, "app_theme_color_dialog_debug", ContextCompat.getColor(ctx, R.color.base_toast_debug));

            PrefHelper.putInt(ctx, "app_theme_color_dialog_wait", ContextCompat.getColor(ctx, R.color.orange_soft));

            PrefHelper.putInt(ctx, "app_theme_color_status_warn", ContextCompat.getColor(ctx, R.color.base_toast_warning));

            PrefHelper.putInt(ctx, "app_theme_color_status_not", ContextCompat.getColor(ctx, R.color.base_toast_notification));

            PrefHelper.putInt(ctx, "app_theme_color_status_error", ContextCompat.getColor(ctx, R.color.base_toast_error));

            PrefHelper.putInt(ctx, "app_theme_color_status_debug", ContextCompat.getColor(ctx, R.color.base_toast_debug));

            PrefHelper.putInt(ctx, "app_theme_color_status_wait", ContextCompat.getColor(ctx, R.color.orange_soft));

            // Enter-channel status is seeded from base_highlight, as statusEnterChannel() starts
            // under theme 0.
            PrefHelper.putInt(ctx, "app_theme_color_status_enterch", ContextCompat.getColor(ctx, R.color.base_highlight));
        }
    }
}
