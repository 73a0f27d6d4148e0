// Stand-in for Google's IMA SDK (com.google.ads.interactivemedia.v3), which does not resolve here: the ad service
// answers every request with "no ad", so the app's no-ad path runs.
// No AdsManager is ever handed out, as no ad is ever loaded.
package com.google.ads.interactivemedia.v3.api;

public class AdsManager {
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
    }

    public void init() {
    }

    public void start() {
    }

    public void destroy() {
    }
}
