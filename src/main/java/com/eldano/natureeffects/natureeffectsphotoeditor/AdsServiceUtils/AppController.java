/*
 * Keeps the running Application object in a static field set in onCreate, so getInstance returns
 * null until then.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.AdsServiceUtils;

import android.app.Application;

public class AppController extends Application {
    public static final String TAG = "AppController";
    private static AppController instance;
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }
}
