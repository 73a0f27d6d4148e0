package app.settings;

public class ConfigKeys {

    public static final String KEY_NAVIGATION_REMOTE = "navigation_remote";
}
