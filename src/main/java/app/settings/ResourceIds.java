/*
 * Fixed integer identifiers as public constants; epg_categories is set in the static initializer.
 */
package app.settings;

public final class ResourceIds {

    public static final int epg_categories;
    public static final int deinterlace_list = 2130903040;
    public static final int deinterlace_value = 2130903041;

    static {
        epg_categories = 2130903042;
    }
}
