package app.settings;

// The build configuration (AppConfig) under the name its screen uses.
public class VisibilityPrefs extends AppConfig {
}
