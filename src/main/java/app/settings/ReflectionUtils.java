/*
 * Reads a named field declared on the instance's runtime class, returning null on any failure;
 * inherited fields are not found.
 */
package app.settings;

import java.lang.reflect.Field;

public class ReflectionUtils {
    public static Object getField(Object instance, String fieldName) {
        try {
            Field field = instance.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
