/*
 * Static holder for an ad SDK factory; getInstance returns null until adSdk is assigned.
 */
package app.settings;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

public final class AdSdkHolder {
    public static ImaSdkFactory adSdk;

    public static ImaSdkFactory getInstance() {
        return adSdk;
    }
}
