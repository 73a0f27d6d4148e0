// Stand-in for Google's IMA SDK (com.google.ads.interactivemedia.v3), which does not resolve here: the ad service
// answers every request with "no ad", so the app's no-ad path runs.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public class AdDisplayContainer {
    public void setAdContainer(ViewGroup container) {
    }
}
