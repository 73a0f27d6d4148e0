package app.settings;

public class ViewStyles {
}
