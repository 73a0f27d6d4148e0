/*
 * Holds a request method code and an ordered list of key/value pairs.
 */
package app.settings;

import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;

public class RequestParams implements Serializable {

   public int method;
   public ArrayList<Pair<String, String>> params;

   public RequestParams(int method) {
      setMethod(method);
   }

   public void setMethod(int method) {

      this.method = method;
      // Replaces the list, so changing the method drops any params already added.
      this.params = new ArrayList<Pair<String, String>>();
   }

   public void addParam(String key, String value) {

      // value must be non-null; it is stored trimmed.
      params.add(Pair.create(key, value.trim()));
   }
}
