/*
 * Keeps the running Application in a static field for other code to reach, and keeps one static
 * interstitial ad that loadAdmobInterstitial replaces and starts loading on each call.
 */
package com.melvalia.facewarp.timewarpscan.main;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The application: keeps its instance for the screens and the interstitial that the edit screen
 * shows after a save.
 */
public class BaseApp extends Application {

    private static BaseApp instance;
    public static InterstitialAd mInterstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until the system has called this.
        instance = this;
    }

    public static BaseApp getInstance() {
        return instance;
    }

    public void loadAdmobInterstitial() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
