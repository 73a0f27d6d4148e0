package app.settings;

public class TextStyle {
}
