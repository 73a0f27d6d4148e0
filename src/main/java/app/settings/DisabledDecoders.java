/*
 * Holds the set of player engines a limit rule turns off, built by fromJson from the
 * "limit-rule_decoders_disable" array, checked per engine by isDisabled and joined for display by
 * describe.
 */
package app.settings;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisabledDecoders {
    public HashSet<PlayerEngine> decoders;
    public DisabledDecoders(HashSet<PlayerEngine> decoders) {
        this.decoders = decoders;
    }


    /**
     * A null set counts as no engine disabled.
     */
    public boolean isDisabled(PlayerEngine decoder) {
        return (decoders != null && decoders.contains(decoder));
    }

    /**
     * Joins the engine keys with ", ", so engines with keys a and b give "a, b"; the HashSet's
     * iteration order sets the order.
     */
    public String describe() {
        StringBuilder builder = new StringBuilder();
        for (PlayerEngine decoder: decoders) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(decoder.getKey());
        }
        return builder.toString();
    }

    /**
     * Returns null when the key is missing, the array is empty, no key maps to an engine through
     * byKey (unknown keys are dropped) or reading fails, so a non-null result always holds at
     * least one engine.
     */
    public static DisabledDecoders fromJson(JSONObject json) {

        try {
            if (json.has("limit-rule_decoders_disable")) {
                JSONArray decoders = json.getJSONArray("limit-rule_decoders_disable");
                if (decoders.length() > 0) {
                    HashSet<PlayerEngine> decoders_engines = new HashSet<>();
                    for (int i = 0; i < decoders.length(); i++) {
                        String key = (decoders.getString(i));
                        PlayerEngine engine = PlayerEngine.byKey(key, null);
                        if (engine != null) {
                            decoders_engines.add(engine);
                        }
                    }
                    if (decoders_engines.size() > 0) {
                        return new DisabledDecoders(decoders_engines);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


}
