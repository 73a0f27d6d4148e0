/*
 * Shared string-array constants for the settings package: update source addresses, color name
 * lists, connectivity check addresses, an empty array and two single-entry name lists.
 */
package app.settings;

public final class AppConstants {

    // Server
    public static final String[] UPDATE_URLS = {
            "http://updates.example/source-template.txt",
            "http://updates.example/source-release.txt",
    };

    /**
     * This array and the one below hold the same nine names in the same order, but they are
     * separate array objects, so writing into one leaves the other unchanged.
     */
    public static final String[] COLOR_NAMES = {"white", "black", "red", "orange", "yellow", "green", "blue", "indigo", "violet"};
    public static final String[] THEME_COLOR_NAMES = {"white", "black", "red", "orange", "yellow", "green", "blue", "indigo", "violet"};

    // Check connectivity URLS
    public static final String[] CONNECTIVITY_CHECK_URLS = new String[]{"http://clients1.google.com/generate_204", "http://g.cn/generate_204"};

    /**
     * A shared zero-length array for callers that need an empty String[] without allocating one.
     */
    public static final String[] EMPTY_STRINGS = new String[]{};

    public static final String[] TOLKUN_NAMES = new String[]{"tolkun"};

    public static final String[] TOLKUN_NAMES_ALT = new String[]{"tolkun"};

}
