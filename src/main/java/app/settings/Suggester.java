/*
 * Returns suggestion strings for the given input text.
 */
package app.settings;

import java.util.List;

public interface Suggester {
    List<String> suggest(String text);
}
