package app.settings;

public final class AdSdkHolder {
    public static AdSdk adSdk;

    public static AdSdk getInstance() {
        return adSdk;
    }
}
