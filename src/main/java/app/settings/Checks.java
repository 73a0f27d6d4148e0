/*
 * Argument guard that throws IllegalArgumentException, with message formatted by String.format
 * from args, when flag is false.
 */
package app.settings;

public class Checks {
    public static void check(boolean flag, String message, Object... args) {
        if (!flag) throw new IllegalArgumentException(String.format(message, args));
    }
}
