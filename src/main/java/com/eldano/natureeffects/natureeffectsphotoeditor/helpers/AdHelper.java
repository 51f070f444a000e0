package com.eldano.natureeffects.natureeffectsphotoeditor.helpers;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Interstitial ad of the screen that made the latest helper; the static calls show or drop it.
 */
public class AdHelper {

    private static InterstitialAd interstitialAd;

    public AdHelper(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void showAd(Context context) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /** Drops the ad, so none shows after the screen is left. */
    public static void hideAd(Context context) {
        interstitialAd = null;
    }
}
