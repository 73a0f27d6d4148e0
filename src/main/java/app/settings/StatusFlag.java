package app.settings;

// Remote "status" feature switch.
public class StatusFlag {
    public boolean enabled;
}
