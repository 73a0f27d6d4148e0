/*
 * Array helpers that accept null: getLength reports 0 for null (otherwise via reflection), isEmpty
 * builds on it, and toIntArray unboxes Integer arrays.
 */
package app.settings;

import java.lang.reflect.Array;

public class ArrayUtils {
    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

  public static int getLength(Object array) {
    if (array == null) {
      return 0;
    }
    return Array.getLength(array);
  }

    public static boolean isEmpty(char[] array) {
        return getLength(array) == 0;
    }

    public static int[] toIntArray(Integer[] src) {
        if (src == null) {
            return null;
        }

        if (src.length == 0) {
            // Every empty input returns this same shared instance rather than a new array.
            return EMPTY_INT_ARRAY;
        }

        int[] target = new int[src.length];

        for (int i = 0; i < src.length; i++) {
            // Auto-unboxing throws NullPointerException on a null element.
            target[i] = src[i];
        }

        return target;
    }
}
