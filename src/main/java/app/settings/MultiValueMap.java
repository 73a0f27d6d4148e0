/*
 * Groups values by key, keeping every value put for a key in insertion order, duplicates included.
 */
package app.settings;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiValueMap<K, V> {
    public HashMap<K, ArrayList<V>> map = new HashMap();

    public void put(K k, V v) {
        ArrayList<V> list;
        if (this.map.containsKey(k)) {
            list = this.map.get(k);
        } else {
            list = new ArrayList();
            this.map.put(k, list);
        }
        list.add(v);
    }

    /**
     * Returns the live list, or null for a key never put.
     */
    public ArrayList<V> get(K k) {
        return this.map.get(k);
    }
}
