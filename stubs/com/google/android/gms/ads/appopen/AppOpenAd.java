/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: only the
 * members that this app calls, behaving as an ad network that has no ad for this device.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
        }
    }

    /** No ad is ever filled: the failure is reported on the main looper, as a network's answer. */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
            final AppOpenAdLoadCallback callback) {
        // The context, ad unit id, request and orientation are all ignored, and no ad is ever
        // fetched, unlike the library.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAppOpenAdFailedToLoad(new LoadAdError());
            }
        });
    }

    /**
     * Reports failure at once on the calling thread, while the library shows the ad full screen.
     */
    public void show(Activity activity, FullScreenContentCallback callback) {
        callback.onAdFailedToShowFullScreenContent(new AdError());
    }
}
