package app.settings;

// The build configuration (AppConfig) under the name the settings screens use for the marks
// the build puts on setting titles (InterfaceSettingsFragment: setMarked, StringUtils.buildTitle).
public class SettingsMarks extends AppConfig {
}
