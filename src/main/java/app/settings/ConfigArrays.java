package app.settings;

// String lists of the build configuration (none is set in this build).
public final class ConfigArrays {
    public static final String[] stringArray1 = AppConstants.EMPTY_STRINGS;
    public static final String[] stringArray2 = AppConstants.EMPTY_STRINGS;
    public static final String[] stringArray3 = AppConstants.EMPTY_STRINGS;
    public static final String[] stringArray4 = AppConstants.EMPTY_STRINGS;
    public static final String[] stringArray5 = AppConstants.EMPTY_STRINGS;
    public static final String[] stringArray6 = AppConstants.EMPTY_STRINGS;
    public static final String[] ad = AppConstants.EMPTY_STRINGS;
}
