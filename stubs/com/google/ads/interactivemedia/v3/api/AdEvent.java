// Stand-in for Google's IMA SDK (com.google.ads.interactivemedia.v3), which does not resolve here: the ad service
// answers every request with "no ad", so the app's no-ad path runs.
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {
    public enum AdEventType { LOADED, SKIPPED, ALL_ADS_COMPLETED, CONTENT_RESUME_REQUESTED, COMPLETED }

    public interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    private final AdEventType type;

    public AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }
}
