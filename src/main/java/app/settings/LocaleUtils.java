package app.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {

    /**
     * Converts string with language code to {@link Locale} instance.
     *
     * @param lang Language code in a format "en" or "en_US".
     * @return {@link Locale} instance described by specified code.
     */
    public static Locale parseLocale(String lang) {
        Locale newLoc;
        if (lang.contains("_")) {
            String[] split = lang.split("_");
            newLoc = new Locale(split[0], split[1]);
        } else {
            newLoc = new Locale(lang);
        }
        return newLoc;
    }

    /**
     * Sets locale for runtime app resources below API 26.
     *
     * @param ctx Application {@link Context}.
     */
    public static void applyAppLocale(Context ctx) {
        String language = PrefHelper.getLangOverride(ctx);
        if ((Build.VERSION.SDK_INT < 26) && (!TextUtils.isEmpty(language))) {
            try {
                Locale newLoc = parseLocale(language);

                Locale.setDefault(newLoc);

                Configuration config = ctx.getResources().getConfiguration();
                if (Build.VERSION.SDK_INT >= 24) {
                    config.setLocale(newLoc);
                } else {
                    config.locale = newLoc;
                }

                ctx.getApplicationContext().getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
            } catch (Exception e) {
                AppUtils.logError("APP LOCALE", e);
            }
        }
    }

    /**
     * On API 26 and above returns a context configured with the app language; otherwise returns the given context.
     *
     * @param ctx Application {@link Context}.
     * @return Context whose resources use the app language.
     */
    public static Context wrapContext(Context ctx) {
        String language = PrefHelper.getLangOverride(ctx);
        if ((Build.VERSION.SDK_INT >= 26) && (!TextUtils.isEmpty(language))) {
            Configuration config = ctx.getResources().getConfiguration();
            Locale.setDefault(parseLocale(language));
            config.setLocale(parseLocale(language));
            ctx = ctx.createConfigurationContext(config);
        }
        return ctx;
    }

    public static String getLocalizedString(Locale locale, int resid, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration cfg = new Configuration(context.getResources().getConfiguration());
            cfg.setLocale(locale);
            return context.createConfigurationContext(cfg).getText(resid).toString();
        } else {
            Resources res = context.getResources();
            // change locale
            Configuration conf = res.getConfiguration();
            Locale savedLocale = conf.locale;
            conf.locale = locale;
            res.updateConfiguration(conf, null);

            // retrieve resources from desired locale
            String str = res.getString(resid);

            // restore original locale
            conf.locale = savedLocale;
            res.updateConfiguration(conf, null);
            return str;
        }
    }
    public static String getLanguage(Context context) {
        if ((context != null) && (context.getResources() != null)) {
            Locale currentLocale = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                currentLocale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                currentLocale = context.getResources().getConfiguration().locale;
            }
            if (currentLocale != null) {
                return currentLocale.getLanguage();
            }
        }
        return "";
    }
}
