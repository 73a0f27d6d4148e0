package app.settings;

public class FailReason {
}
