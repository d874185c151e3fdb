/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: only the
 * members that this app calls, behaving as an ad network that has no ad for this device.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Never filled: it stays unloaded, and show() has nothing to show. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /**
     * The request is ignored, while the library's loadAd starts a fetch.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
