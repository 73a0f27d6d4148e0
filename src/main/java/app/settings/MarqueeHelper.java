package app.settings;

public class MarqueeHelper {
}
