package app.settings;

public class TextFormatter {
}
