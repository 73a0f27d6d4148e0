package app.settings;

// Makes sure the remote configuration source exists before the build flags are read.
public final class Startup {
    public static void ensureStarted() {
        ConfigSource.current();
    }
}
