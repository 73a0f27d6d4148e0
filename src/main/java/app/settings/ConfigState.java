package app.settings;

// Remote configuration values.
public class ConfigState {
    public Features features = new Features();

    public static class Features {
        public StatusFlag status;
    }
}
