// Stand-in for Google's IMA SDK (com.google.ads.interactivemedia.v3), which does not resolve here: the ad service
// answers every request with "no ad", so the app's no-ad path runs.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    public AdError(String message) {
        super(message);
    }
}
