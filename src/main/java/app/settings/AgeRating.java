/*
 * Maps rating keywords found in text to an AgeRating constant and builds a small badge view for
 * one rating. detect and detectFromText ask the universal matcher first, then each locale matcher
 * in array order, and stop at the first non-null result. buildView picks the locale matcher whose
 * name equals the stored locale preference (ignoring case), or the universal matcher if none does.
 * It then shows a drawable when that matcher has an image id for this rating, and otherwise a
 * colored text label. Colors come from two static resource ids, and every size is a fixed ratio of
 * the size passed in.
 */
package app.settings;

import android.content.Context;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public enum AgeRating {
    from0,
    from6,
    from12,
    from14,
    from13,
    from16,
    from17,
    from18,
    from21;

    /**
     * Matcher with an empty name. getNames lists it first under the code "", and getAgeLimitSystem
     * falls back to it when no locale name matches. Its rating and label arrays are both nine
     * entries long.
     */
    public static KeywordMatcher sAgeUniversal = new KeywordMatcher("", false, R.string.def,
            new AgeRating[]{AgeRating.from0, AgeRating.from12, AgeRating.from13, AgeRating.from14,
                    AgeRating.from16, AgeRating.from17, AgeRating.from18, AgeRating.from21, AgeRating.from6},
            new String[]{"0+", "12+", "13+", "14+", "16+", "17+", "18+", "21+", "6+"}, null);

    /**
     * Order matters: detect and detectFromText return the result of the first entry that matches,
     * so an earlier locale wins over a later one for the same text. Only the ua entry passes
     * drawable ids, so it is the only one that can make buildView show an image.
     */
    public static KeywordMatcher[] sAgeLocales = new KeywordMatcher[]{
            new KeywordMatcher("ru", false, R.string.agelimit_ru,
                    new AgeRating[]{AgeRating.from0, AgeRating.from6, AgeRating.from12, AgeRating.from16, AgeRating.from18},
                    null, null),
            new KeywordMatcher("ua", false, R.string.agelimit_ua,
                    new AgeRating[]{AgeRating.from12, AgeRating.from16, AgeRating.from18},
                    null,
                    new int[]{R.drawable.ic_agelimit_ua_12,
                            R.drawable.ic_agelimit_ua_16,
                            R.drawable.ic_agelimit_ua_18}),
            new KeywordMatcher("kz", true, R.string.agelimit_kz,
                    new AgeRating[]{AgeRating.from0, AgeRating.from12, AgeRating.from14, AgeRating.from16,
                            AgeRating.from18, AgeRating.from21},
                    new String[]{"\u041a", "\u0411\u0410", "\u041114", "\u041516", "\u041518", "\u041d\u0410"},
                    null),
            new KeywordMatcher("us", true, R.string.agelimit_us,
                    new AgeRating[]{AgeRating.from13, AgeRating.from17, AgeRating.from17},
                    new String[]{"PG13", "R", "NC13"},
                    null),
    };

    static {
        // These plain assignments may come before the declarations below. Since the fields have no
        // initializers of their own, nothing overwrites these values later.
        sBaseTextColor = R.color.age_text;
        sBackgroundColor = R.color.age_background;
    }

    /**
     * Color resource ids, not colors; getTextColor and getBackgroundColor resolve them against a
     * Context.
     */
    public static int sBaseTextColor;
    public static int sBackgroundColor;

    /**
     * Uses getAgeRatingByKeyword, whereas detectFromText uses findAgeRating. Returns null when no
     * matcher yields a rating.
     */
    public static AgeRating detect(String text) {
        AgeRating result = sAgeUniversal.getAgeRatingByKeyword(text);
        if (result == null) {
            for (KeywordMatcher matcher : sAgeLocales) {
                result = matcher.getAgeRatingByKeyword(text);
                if (result != null) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the rating from the first description that yields one, or null when none does or no
     * arguments are given. The inner call resolves to the more specific single-String overload, so
     * it does not recurse into this method.
     */
    public static AgeRating detectFromText(String... descriptions) {
        AgeRating result = null;
        for (String description : descriptions) {
            result = detectFromText(description);
            if (result != null) {
                break;
            }
        }
        return result;
    }

    public static AgeRating detectFromText(String description) {
        AgeRating result = sAgeUniversal.findAgeRating(description);
        if (result == null) {
            for (KeywordMatcher matcher : sAgeLocales) {
                result = matcher.findAgeRating(description);
                if (result != null) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the universal matcher when lang is null or empty, or when no locale name equals it
     * ignoring case.
     */
    private KeywordMatcher getAgeLimitSystem(String lang) {
        KeywordMatcher sys = sAgeUniversal;

        if (!TextUtils.isEmpty(lang)) {
            for (KeywordMatcher locale : sAgeLocales) {
                if (locale.name.equalsIgnoreCase(lang)) {
                    sys = locale;
                    break;
                }
            }
        }
        return sys;
    }

    /**
     * Returns two parallel arrays whose first slot is the universal matcher. With the four locales
     * above, codes is {"", "ru", "ua", "kz", "us"} and values holds the matching name strings at
     * the same indexes.
     */
    public static Pair<String[], String[]> getNames(Context context) {
        String[] codes = new String[sAgeLocales.length + 1];
        String[] values = new String[sAgeLocales.length + 1];

        codes[0] = "";
        values[0] = context.getResources().getString(sAgeUniversal.priority);

        for (int i = 0; i < sAgeLocales.length; i++) {
            codes[i + 1] = sAgeLocales[i].name;
            values[i + 1] = context.getResources().getString(sAgeLocales[i].priority);
        }

        return Pair.create(codes, values);
    }

    /**
     * The incoming name is always overwritten. It becomes the display name at the index of the
     * stored locale code, or the not_define string if any exception is thrown, for example an
     * out-of-range index.
     */
    public static String getNameAgelimit(Context context, String name) {
        Pair<String[], String[]> names;
        try {
            names = getNames(context);
            String localeSystem = PrefHelper.getLocaleSystem(context);
            int index = AppUtils.indexOf(names.first, localeSystem, 0);
            name = names.second[index];
        } catch (Exception e) {
            name = context.getString(R.string.not_define);
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Falls back to the universal label when this locale's text for the rating is null or empty.
     */
    private String getLocaleValue(KeywordMatcher locale, String localeSystem) {
        String value = locale.getText(this);

        if (TextUtils.isEmpty(value)) {
            value = sAgeUniversal.getText(this);
        }
        return value;
    }

    public static int getBackgroundColor(Context context) {
        return context.getResources().getColor(sBackgroundColor);
    }

    public static int getTextColor(Context context) {
        return context.getResources().getColor(sBaseTextColor);
    }

    /**
     * Truncates toward zero: size 40 gives a margin of 12, and size 25 gives 7 rather than 7.5.
     */
    public static int getExternalMargin(int size) {
        return (int) (size * 0.3);
    }

    /**
     * Used as the left and right padding of the text badge: size 50 gives 5 pixels per side.
     */
    public static int getInternalPadding(int size) {
        return (int) (size * 0.1);
    }

    /**
     * The image is a square whose side equals size, since getCorrectImageHeight returns size
     * unchanged. Synchronization locks this enum constant.
     */
    public synchronized View buildImageView(Context context, int resource, int size) {
        /* Настроим размеры */
        int imageSize = getCorrectImageHeight(size);

        /* Создадим изображение */
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(AppCompatResources.getDrawable(context, resource));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setPadding(0, 0, 0, 0);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));

        return imageView;
    }

    /**
     * For size 50, the text is 26 px (26.5 truncated), the badge is 60 px wide with 5 px side
     * padding, and the top margin is a fixed 4 px regardless of size.
     */
    public View buildTextView(Context context, String text, int size) {
        TextView textView = new TextView(context);

        textView.setText(text);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getCorrectTextHeight(size));
        int halfPadding = getInternalPadding(size);
        textView.setPadding(halfPadding, 0, halfPadding, 0);
        textView.setTextColor(getTextColor(context));
        textView.setBackgroundColor(getBackgroundColor(context));
        textView.setGravity(Gravity.CENTER);
        ViewStyler.applyStyle(textView, ViewStyler.FontStyle.condenced_bold);

        float width = size * 1.2f;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) width, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 4, 0, 0);
        textView.setLayoutParams(lp);

        return textView;
    }

    /**
     * placeholder may be null, as rebuildView passes. When given, its right padding is set to 30%
     * of size.
     */
    public View buildView(Context context, ViewGroup placeholder, int size) {
        String localeSystem = PrefHelper.getLocaleSystem(context);

        KeywordMatcher system = getAgeLimitSystem(localeSystem);
        if (placeholder != null) {
            placeholder.setPadding(0, 0, getExternalMargin(size), 0);
        }
        Integer imageResource = system.getId(this);
        if (imageResource != null) {
            return buildImageView(context, imageResource, size);
        } else {
            String value = getLocaleValue(system, localeSystem);
            return buildTextView(context, value, size);
        }
    }

    public static int getCorrectImageHeight(int size) {
        return size * 1;
    }

    public static int getCorrectTextHeight(int size) {
        double result = (double) size * 0.53;
        return (int) result;
    }

    public String getUniversalValue() {
        return sAgeUniversal.getText(this);
    }

    /**
     * Wraps the badge and titleText in a new RelativeLayout. The badge is centered vertically with
     * a right margin of size/3, and the title sits to its right. The generated id is required for
     * the RIGHT_OF rule. titleText must have no parent yet, or addView throws. dp is 1, so size
     * passes through unchanged.
     */
    public View rebuildView(Context context, TextView titleText, int size) {
        RelativeLayout c = new RelativeLayout(context);
        float dp = 1;
        View view = buildView(context, null, (int) (dp * size));
        view.setId(View.generateViewId());

        RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        playParams.addRule(RelativeLayout.CENTER_VERTICAL);
        playParams.rightMargin = size / 3;
        playParams.topMargin = 0;
        playParams.bottomMargin = 0;
        view.setLayoutParams(playParams);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleParams.addRule(RelativeLayout.RIGHT_OF, view.getId());
        titleParams.topMargin = 0;
        titleParams.bottomMargin = 0;
        titleText.setLayoutParams(titleParams);

        titleText.setIncludeFontPadding(false);
        titleText.setLineSpacing(0.0f, 1f);

        c.addView(view);
        c.addView(titleText);

        return c;
    }
}
