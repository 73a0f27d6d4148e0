/*
 * Builds, from every locale the runtime offers, a map from three-letter ISO language code to the
 * locale's language code, and looks codes up in it; unknown, null or empty input gives "".
 */
package app.settings;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

public class LanguageMap {
    public HashMap<String, String> languageCodes;

    public LanguageMap() {
        load();
    }

    // Maps ISO 639-2 (three-letter) codes to the two-letter language codes.
    public final void load() {
        languageCodes = new HashMap<>();

        for (Locale locale : Locale.getAvailableLocales()) {
            String l1 = locale.getLanguage();
            String l2 = "";

            try {
                // getISO3Language throws when a locale has no three-letter code; l2 then stays ""
                // and the locale is skipped.
                l2 = locale.getISO3Language();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(l1) && !TextUtils.isEmpty(l2))
                languageCodes.put(l2, l1);
        }
    }

    public String getLanguage(String language) {
        if (!TextUtils.isEmpty(language)) {
            String value = languageCodes.get(language);
            if (!TextUtils.isEmpty(value))
                return value;
        }

        return "";
    }
}
