/*
 * Parses a voice-search limit from JSON. parse returns a disabled rule only when the key is
 * present and true; a missing or false key, a non-boolean value or a null object gives null.
 */
package app.settings;

import org.json.JSONObject;

public class VoiceSearchRule {

   public boolean disabled = false;

   public VoiceSearchRule(boolean disabled) {
      this.disabled = disabled;
   }

   public static VoiceSearchRule parse(JSONObject object) {
      try {
         if (object.has("limit-rule_voicesearch_disable")) {
            boolean voiceSearchDisable = object.getBoolean("limit-rule_voicesearch_disable");
            if (voiceSearchDisable) {
               return new VoiceSearchRule(true);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

}
