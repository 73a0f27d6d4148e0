/*
 * Declares one method that turns a base URL string into another string.
 */
package app.settings;

public interface StringTransformer {
    String transform(String baseUrl);
}
