package app.settings;

// Display constants of the build-info screen (SettingsMenuFragment).
public class Constants {
    // Font colour of the rows of a module or source that the build leaves off
    public static final String DISABLED_STYLE = "gray";
}
