package app.settings;

public class HeaderFactory {
}
