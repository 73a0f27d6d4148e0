// Stand-in for Google's IMA SDK (com.google.ads.interactivemedia.v3), which does not resolve here: the ad service
// answers every request with "no ad", so the app's no-ad path runs.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdsLoader {
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        // no ad is ever loaded
    }

    /** Answers, as the ad service does when it has nothing to show, with a "no ad" error. */
    public void requestAds(AdsRequest request) {
        AdErrorEvent event = new AdErrorEvent(new AdError("No ad for " + request.getAdTagUrl()));
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) listener.onAdError(event);
        });
    }
}
