/*
 * Six differently named entry points for screen moments, each forwarding to AdHelper.showAd with
 * the given activity. None differ in behavior: the ad shows only when the interstitial of the
 * latest AdHelper has loaded and has not been dropped, and nothing happens otherwise.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import android.app.Activity;

import com.eldano.natureeffects.natureeffectsphotoeditor.helpers.AdHelper;

/**
 * The screens' ad moments; each shows the interstitial ad when one is loaded.
 */
public class LoadingHelper {

    public static void onScreenOpen(Activity activity) {
        AdHelper.showAd(activity);
    }

    public static void showLoading(Activity activity) {
        AdHelper.showAd(activity);
    }

    public static void show(Activity activity) {
        AdHelper.showAd(activity);
    }

    public static void showOnClick(Activity activity) {
        AdHelper.showAd(activity);
    }

    public static void onUserAction(Activity activity) {
        AdHelper.showAd(activity);
    }

    public static void onScreenDone(Activity activity) {
        AdHelper.showAd(activity);
    }
}
