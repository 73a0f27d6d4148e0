package app.settings;

public class FontUtils extends FontUtils2 {
}
