package app.settings;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Splits "key=value" items joined by a separator (the native engine's "vw=720,vh=576,...") into pairs;
 * limit is split's limit for each item (2: the value may hold '=').
 */
public class KeyValueParser {
    public final String text;
    public final String separator;
    public final int limit;

    public KeyValueParser(String text, String separator, int limit) {
        this.text = text;
        this.separator = separator;
        this.limit = limit;
    }

    public ArrayList<Pair<String, String>> parse() {
        ArrayList<Pair<String, String>> pairs = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return pairs;
        }
        for (String item : text.split(Pattern.quote(separator))) {
            String[] parts = item.split("=", limit);
            String key = parts[0].trim();
            if (!key.isEmpty()) {
                pairs.add(Pair.create(key, parts.length > 1 ? parts[1].trim() : ""));
            }
        }
        return pairs;
    }

    // A number of the engine's text; 0 where it holds none
    public static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
