package app.settings;

// The build configuration; its settings are those of AppConfig2.
public class AppConfig extends AppConfig2 {
}
