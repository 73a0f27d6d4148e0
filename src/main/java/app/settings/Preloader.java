package app.settings;

public class Preloader {

    /**
     * preload has an empty body, so calling it does nothing.
     */
    public static void preload() {
    }
}
