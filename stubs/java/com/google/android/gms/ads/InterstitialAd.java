// Stand-in for Google Mobile Ads' InterstitialAd (the ad service is not served here): no request
// is ever filled, so isLoaded() stays false, show() has nothing to show and the listener is never
// told of a closed ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
