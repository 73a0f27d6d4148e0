/*
 * Lenient readers over org.json objects. Each typed getter returns the caller's default when the
 * key is missing or the value can't be read, printing the stack trace instead of throwing.
 * optLocalizedString accepts either a plain string or an object of per-language strings keyed
 * "lang-<code>". readValue copies such a value into a MultiKeyValue, and its mNoKey flag chooses
 * between the default slots and the per-key slots.
 */
package app.settings;

import java.util.Iterator;

import org.json.JSONObject;

import team.anterra.player.epg.MultiKeyValue;

public class JsonUtils {
    /**
     * Any exception is caught and def comes back instead. This covers a JSONException for a value
     * that isn't a number and a NullPointerException for a null json.
     */
    public static long getLong(JSONObject json, String key, long def) {
        long ret = def;
        try {
            if (json.has(key)) {
                ret = json.getLong(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    public static int getInt(JSONObject json, String key, int def) {
        int ret = def;
        try {
            if (json.has(key)) {
                ret = json.getInt(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    public static String getString(JSONObject json, String key, String def) {
        String ret = def;
        try {
            if (json.has(key)) {
                ret = json.getString(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    public static Boolean getBoolean(JSONObject json, String key, boolean def) {
        Boolean ret = def;
        try {
            if (json.has(key)) {
                ret = json.getBoolean(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    public static String optLocalizedString(JSONObject json, String key, String defLang, String lang, String def) {
        String ret = def;
        // Only the requested language gets the "lang-" prefix. defLang is looked up exactly as
        // passed, so it must already carry the prefix, as "lang-def" does in the four-argument
        // getString.
        lang = "lang-" + lang;
        try {
            if (json.has(key)) {
                Object obj = json.get(key);
                if (obj instanceof String) {
                    ret = (String) obj;
                } else if (obj instanceof JSONObject) {
                    JSONObject froms = (JSONObject) obj;
                    if (froms.has(lang)) {
                        ret = getString(froms, lang, def);
                    } else if (froms.has(defLang)) {
                        ret = getString(froms, defLang, def);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    public static void readValue(MultiKeyValue settings, JSONObject json, String key) {
        try {
            // get throws when the key is absent, and the catch turns that into a no-op.
            Object obj = json.get(key);
            if (obj instanceof String) {
                // A plain string is stored under the literal key "null" with sticker "[null]",
                // either as the default or as a keyed value, depending on mNoKey.
                if (settings.mNoKey) {
                    settings.setDefault("null", (String) obj);
                    settings.setDefaultSticker("[null]");
                } else {
                    settings.setValue("null", (String) obj);
                    settings.setStickerValue("null", "[null]");
                }
            } else if (obj instanceof JSONObject) {
                JSONObject froms = (JSONObject) obj;
                Iterator<String> it = froms.keys();
                while (it.hasNext()) {
                    String lang = it.next();
                    if (settings.mNoKey) {
                        // In mNoKey mode every language writes the same default slot, so the entry
                        // the iterator yields last wins. Its sticker is the key without the
                        // "lang-" prefix, so "lang-en" gives "[en]".
                        settings.setDefault("lang-def", (String)froms.get(lang));
                        settings.setDefaultSticker("[" + lang.replace("lang-", "") + "]");
                    } else {
                        // A non-string value makes the cast throw, which ends the loop with the
                        // earlier entries already stored.
                        settings.setValue(lang, (String) froms.get(lang));
                        settings.setStickerValue(lang, "[" + lang.replace("lang-", "") + "]");
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public static String getString(JSONObject json, String key, String lang, String def) {
        return optLocalizedString(json, key, "lang-def", lang, def);
    }
}
