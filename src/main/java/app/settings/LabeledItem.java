/*
 * Serializable content item of ContentType.TYPE that pairs a display label with an integer value.
 */
package app.settings;

import java.io.Serializable;

public class LabeledItem extends ContentItem2 implements Serializable {

   public String label;
   public int value;

   public LabeledItem(String label, int value) {
      super(ContentType.TYPE);
      this.label = label;
      this.value = value;
   }

   public String getLabel() {
      return label;
   }

   public int getValue() {
      return value;
   }

}
